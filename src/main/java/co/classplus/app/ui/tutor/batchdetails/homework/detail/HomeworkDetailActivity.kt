/*
 * Shows the students of one homework for the status chosen in a two-item filter, in pages, and
 * sends the chosen students for approval. The filter's choice sets the presenter's status and
 * restarts the list from the first page. Pages come back through showHomeworkDetails, and the
 * scroll listener asks for further pages. An approval sends the selected and unselected ids
 * together with the select-all flag, then marks the result OK and reloads the current status from
 * the first page.
 */
package co.classplus.app.ui.tutor.batchdetails.homework.detail

import android.app.Activity
import android.os.Bundle
import android.widget.CheckBox
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.homework.filter.StatusFilterAdapter
import app.homework.selection.HomeworkStudentsView
import app.homework.selection.StudentSelectionAdapter
import app.homework.selection.StudentSelectionPresenter
import co.classplus.app.data.model.base.StudentBaseModel
import co.classplus.app.data.model.homework.AssignmentStudentData
import co.classplus.app.data.model.homework.StatusFilterModel
import co.classplus.app.ui.base.BaseActivity
import co.classplus.app.utils.AppConstants
import co.iron.psvql.R
import javax.inject.Inject

/**
 * A tutor's homework ("PARAM_HOMEWORK_ID"), opened from the batch's homework tab: its students of
 * the status chosen in the filter, page by page; those picked (all or some) are approved.
 */
class HomeworkDetailActivity : BaseActivity(), HomeworkStudentsView, StudentSelectionAdapter.SelectionListener,
    StatusFilterAdapter.FilterListener {

    @Inject
    lateinit var presenter: StudentSelectionPresenter<HomeworkStudentsView>

    lateinit var adapter: StudentSelectionAdapter
        private set
    private lateinit var filters: ArrayList<StatusFilterModel>
    private lateinit var selectAll: CheckBox
    /**
     * Holds -1 until onCreate reads the PARAM_HOMEWORK_ID extra, and stays -1 when that extra is
     * missing.
     */
    private var homeworkId = -1

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        activityComponent.inject(this)
        setContentView(R.layout.activity_homework_detail)
        presenter.onAttach(this)
        homeworkId = intent.getIntExtra("PARAM_HOMEWORK_ID", -1)
        // The list order fixes the filter positions: 0 is submitted and 1 is approved, and
        // onFilterSelected indexes this list by position.
        filters = arrayListOf(filter("submitted", R.string.status_submitted), filter("approved", R.string.status_approved))
        val filterAdapter = StatusFilterAdapter(filters, this)
        findViewById<RecyclerView>(R.id.rv_status_filter).also {
            it.layoutManager = LinearLayoutManager(this)
            it.adapter = filterAdapter
        }
        adapter = StudentSelectionAdapter(ArrayList())
        adapter.setListener(this)
        val list = findViewById<RecyclerView>(R.id.rv_students)
        list.layoutManager = LinearLayoutManager(this)
        list.adapter = adapter
        list.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                // Asks for the next page only at the end of the list, while no load is running and
                // the presenter reports more pages.
                if (!recyclerView.canScrollVertically(1) && !presenter.isLoading() && presenter.hasMore()) {
                    presenter.loadHomeworkStudents(homeworkId, false, null)
                }
            }
        })
        selectAll = findViewById(R.id.cb_select_all)
        selectAll.setOnClickListener { adapter.selectAll(selectAll.isChecked) }
        findViewById<android.view.View>(R.id.bt_approve).setOnClickListener {
            // Both id lists are copied into new ArrayLists, and the select-all flag is sent with
            // them, so the presenter gets the selection as it stands at the tap.
            presenter.approveStudents(homeworkId, ArrayList(adapter.getSelectedIds()), ArrayList(adapter.getUnselectedIds()),
                adapter.isAllSelected(), AppConstants.STATUS.NO.value)
        }
        // onCreate makes no load call of its own; onFilterSelected is where this screen starts the
        // first page.
        filterAdapter.selectItem(0)
    }

    private fun filter(key: String, text: Int) = StatusFilterModel().apply {
        this.key = key
        value = getString(text)
    }

    override fun onDestroy() {
        presenter.onDetach()
        super.onDestroy()
    }

    /** Another status: its students from the first page, none picked. */
    override fun onFilterSelected(position: Int) {
        // The status is set before the load, so the first page is fetched for the newly chosen
        // status.
        presenter.status = filters[position].key
        // Clearing the selection stops students picked under one status from being approved after
        // a switch.
        adapter.selectAll(false)
        presenter.loadHomeworkStudents(homeworkId, true, null)
    }

    override fun showProgress() {}

    /**
     * Does nothing, because this screen's pages arrive through showHomeworkDetails.
     */
    override fun showStudents(clear: Boolean, students: ArrayList<StudentBaseModel>) {}

    override fun showHomeworkDetails(clear: Boolean, data: AssignmentStudentData?) {
        // A null response or a null student list leaves the rows unchanged.
        val students = data?.students ?: return
        if (clear) adapter.setStudents(students) else adapter.addStudents(students)
    }

    /** The approved students leave the list of their old status. */
    override fun showApproveSuccess() {
        // The result is set before the reload, so the opener gets RESULT_OK even if the user
        // leaves afterwards.
        setResult(Activity.RESULT_OK)
        adapter.selectAll(false)
        // Reloads the current status from the first page, with nothing selected.
        presenter.loadHomeworkStudents(homeworkId, true, null)
    }

    override fun onSelectionChanged(studentsSelected: Boolean) {
        selectAll.isChecked = studentsSelected
    }
}
