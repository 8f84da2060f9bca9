/*
 * Shows a batch's students, or its requests to join, in pages of PAGE_SIZE from the data manager's
 * batch-students call. The offset, hasMore and loading fields drive paging: a page adds to the
 * list and advances the offset, and the scroll listener asks for more only at the end of the list.
 * setJoinRequestsMode switches the mode, cancels any request still running and restarts from the
 * first page when the view exists. Requests are held in a CompositeDisposable that is cleared when
 * the view is destroyed. The inner adapter reads the fragment's own list directly.
 */
package co.classplus.app.ui.tutor.batchdetails.students

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.deeplink.ImageLoader
import co.classplus.app.ClassplusApplication
import co.classplus.app.data.model.base.StudentBaseModel
import co.classplus.app.ui.common.userprofile.UserProfileActivity
import co.classplus.app.utils.AppConstants
import co.iron.psvql.R
import io.reactivex.disposables.CompositeDisposable

/**
 * The students tab of a tutor's batch ("PARAM_BATCH_CODE"): its students, or in join-requests mode
 * its requests to join, page by page from the batch-students call; a row opens the student's
 * profile.
 */
class StudentsFragment : Fragment() {

    /** What the tab's host does for it. */
    interface OnFragmentInteractionListener

    /**
     * Holds every page loaded so far; the adapter reads this list directly, and a cleared load
     * empties it.
     */
    private val students = ArrayList<StudentBaseModel>()
    private val disposables = CompositeDisposable()
    private var joinRequestsMode = false
    /**
     * Counts the rows already received, which is also where the next page starts.
     */
    private var offset = 0
    /**
     * Becomes false as soon as a page arrives with fewer than PAGE_SIZE rows.
     */
    private var hasMore = true
    /**
     * Set when a request starts and reset by both its success and its error, so the scroll
     * listener never starts a second request while one is running.
     */
    private var loading = false

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.fragment_students, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // Read from the arguments, which setJoinRequestsMode keeps up to date, so a recreated
        // fragment starts in the latest mode.
        joinRequestsMode = requireArguments().getBoolean(PARAM_JOIN_REQUESTS)
        view.findViewById<RecyclerView>(R.id.rv_students).apply {
            layoutManager = LinearLayoutManager(context)
            adapter = StudentsAdapter()
            addOnScrollListener(object : RecyclerView.OnScrollListener() {
                override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                    if (!recyclerView.canScrollVertically(1) && !loading && hasMore) load(false)
                }
            })
        }
        // Each new view starts again from the first page.
        load(true)
    }

    /** Shows the batch's requests to join (true) or its students (false), from the first page. */
    fun setJoinRequestsMode(show: Boolean) {
        // The mode is also written into the arguments, so it survives the fragment being
        // recreated.
        requireArguments().putBoolean(PARAM_JOIN_REQUESTS, show)
        joinRequestsMode = show
        // Cancels any request still running, so a page from the old mode is not added to the new
        // list.
        disposables.clear()
        // Before the view exists nothing is loaded here; onViewCreated then loads in the new mode.
        if (view != null) load(true)
    }

    private fun load(clear: Boolean) {
        // A cleared load starts again at offset 0 with paging re-enabled.
        if (clear) {
            offset = 0
            hasMore = true
        }
        val component = (requireActivity().application as ClassplusApplication).appComponent
        val dataManager = component.dataManager()
        // Join-requests mode asks for the REQUESTED type and the normal mode for the CURRENT type.
        val type = if (joinRequestsMode) AppConstants.BATCH_STUDENT_TYPE.REQUESTED else AppConstants.BATCH_STUDENT_TYPE.CURRENT
        loading = true
        disposables.add(dataManager.fetchBatchStudents(dataManager.token, requireArguments().getString(PARAM_BATCH_CODE),
            AppConstants.STATUS.YES.value, type.value, PAGE_SIZE, offset, null)
            .subscribeOn(component.schedulerProvider().io())
            .observeOn(component.schedulerProvider().ui())
            .subscribe({ response ->
                loading = false
                // A response without a student list counts as an empty page.
                val page = response.studentsList?.students.orEmpty()
                if (clear) students.clear()
                students.addAll(page)
                // For example, two full pages leave the offset at 40, where the third request
                // starts.
                offset += page.size
                // A full page of 20 leaves paging on; a page of 7 marks the end of the list.
                hasMore = page.size == PAGE_SIZE
                // The view can be gone by the time the response arrives, so both updates are
                // skipped when it is null.
                view?.findViewById<RecyclerView>(R.id.rv_students)?.adapter?.notifyDataSetChanged()
                // The empty message appears only when nothing at all has been loaded, not whenever
                // a page comes back empty.
                view?.findViewById<View>(R.id.tv_empty)?.visibility = if (students.isEmpty()) View.VISIBLE else View.GONE
            }, { loading = false }))
    }

    override fun onDestroyView() {
        // Cancels any request still running, so no result arrives for a view that no longer
        // exists.
        disposables.clear()
        super.onDestroyView()
    }

    private inner class StudentsAdapter : RecyclerView.Adapter<StudentsAdapter.Holder>() {

        inner class Holder(view: View) : RecyclerView.ViewHolder(view) {
            val name: TextView = view.findViewById(R.id.name)
            val number: TextView = view.findViewById(R.id.number)
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
            Holder(LayoutInflater.from(parent.context).inflate(R.layout.coupon_studentlist_item, parent, false))

        override fun onBindViewHolder(holder: Holder, position: Int) {
            val student = students[position]
            holder.name.text = student.name
            holder.number.text = student.mobile
            // Each row shows the student's photo from its image URL.
            ImageLoader.loadImage(holder.itemView.findViewById(R.id.iv_photo), student.imageUrl)
            holder.itemView.setOnClickListener {
                // The profile screen gets the student's id as a string.
                startActivity(Intent(context, UserProfileActivity::class.java)
                    .putExtra(UserProfileActivity.EXTRA_USER_ID, student.id.toString()))
            }
        }

        override fun getItemCount() = students.size
    }

    companion object {
        /**
         * Used as the students tab's key and as this fragment's tag in the batch screen.
         */
        const val TAG = "STUDENTS"
        private const val PARAM_BATCH_CODE = "PARAM_BATCH_CODE"
        /**
         * Uses the same string as the batch screen's PARAM_OPEN_TAB_JOIN extra.
         */
        private const val PARAM_JOIN_REQUESTS = "PARAM_OPEN_TAB_JOIN"
        /**
         * Each request asks for 20 rows, and a page with fewer rows marks the end.
         */
        private const val PAGE_SIZE = 20

        /**
         * A null batch code is stored as it is and later sent unchanged with every request.
         */
        fun newInstance(batchCode: String?, joinRequestsMode: Boolean) = StudentsFragment().apply {
            arguments = Bundle().apply {
                putString(PARAM_BATCH_CODE, batchCode)
                putBoolean(PARAM_JOIN_REQUESTS, joinRequestsMode)
            }
        }
    }
}
