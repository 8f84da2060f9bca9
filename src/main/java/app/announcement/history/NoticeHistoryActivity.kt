/*
 * Shows a batch's notice history in a RecyclerView fed by NoticeHistoryViewModel's live data.
 * onCreate reads the batch code, wires up the list and its scroll listener, observes results, and
 * asks for the first page. Each successful page is appended to the activity's items list, with
 * date rows added by the view model, and the adapter is told to redraw. loadMore asks for further
 * pages while the view model reports more and no load is in progress.
 */
package app.announcement.history

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.ui.base.ApiError
import app.ui.base.CallbackViewModelFactory
import co.classplus.app.data.model.notices.history.NoticeHistoryItem
import co.classplus.app.ui.base.BaseActivity
import co.classplus.app.ui.base.Status
import co.iron.psvql.R
import javax.inject.Inject

/**
 * A batch's announcements, newest first, under the day they were sent; the next page loads when
 * the list is scrolled to its end.
 */
class NoticeHistoryActivity : BaseActivity() {

    @Inject
    lateinit var vmFactory: CallbackViewModelFactory

    lateinit var viewModel: NoticeHistoryViewModel
    private val items = ArrayList<NoticeHistoryItem>()
    /**
     * The adapter is lazy because it needs viewModel, which is only set in onCreate. It must not
     * be touched before then.
     */
    private val adapter by lazy { NoticeAdapter(items, viewModel) }
    private var batchCode: String? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Injection must run before the view model is built, because vmFactory is only set by
        // inject.
        activityComponent.inject(this)
        setContentView(R.layout.activity_notice_history)
        // If the extra is missing, batchCode stays null and no page is ever requested, neither
        // here nor from loadMore.
        batchCode = intent.getStringExtra(PARAM_BATCH_CODE)
        viewModel = ViewModelProvider(this, vmFactory).get(NoticeHistoryViewModel::class.java)
        val list = findViewById<RecyclerView>(R.id.rv_notices)
        list.layoutManager = LinearLayoutManager(this)
        list.adapter = adapter
        list.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                // canScrollVertically(1) turns false once the list can't move further down, so
                // reaching the end asks for the next page. This fires on every scroll callback at
                // the end; loadMore's checks stop repeat requests.
                if (!recyclerView.canScrollVertically(1)) loadMore()
            }
        })
        viewModel.getHistoryLiveData().observe(this) { res ->
            val error = findViewById<TextView>(R.id.tv_notice_error)
            when (res.status) {
                Status.SUCCESS -> {
                    error.visibility = View.GONE
                    val page = res.data ?: arrayListOf()
                    // The new page goes through insertDateSeparators along with the current last
                    // row, and the result is appended. Rows already shown are never rebuilt.
                    items.addAll(viewModel.insertDateSeparators(false, items.lastOrNull(), page))
                    adapter.notifyDataSetChanged()
                    // The empty message shows only when no rows have arrived at all. It does not
                    // show when a later page comes back empty.
                    findViewById<View>(R.id.tv_no_notices).visibility = if (items.isEmpty()) View.VISIBLE else View.GONE
                }
                Status.ERROR -> {
                    // The API's own message is used when the error carries one, otherwise the
                    // generic some_error string. Rows already loaded stay in the list.
                    error.text = (res.error as? ApiError)?.exception?.errorMessage ?: getString(R.string.some_error)
                    error.visibility = View.VISIBLE
                }
                else -> {}
            }
        }
        batchCode?.let { viewModel.loadHistory(it) }
    }

    /** The next page, when the last one was full and none is on its way. */
    fun loadMore() {
        val code = batchCode ?: return
        // isLoading is set here, before the request, so scroll callbacks that arrive during the
        // request don't start a second one.
        if (viewModel.hasMore && !viewModel.isLoading) {
            viewModel.isLoading = true
            viewModel.loadHistory(code)
        }
    }

    /** The rows of announcements as this screen draws them; the course page draws its announcements with it too. */
    class NoticeAdapter(private val items: List<NoticeHistoryItem>, private val viewModel: NoticeHistoryViewModel) :
        RecyclerView.Adapter<RecyclerView.ViewHolder>() {
        override fun getItemCount() = items.size

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder =
            object : RecyclerView.ViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_notice_history, parent, false)) {}

        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            val item = items[position]
            val text = holder.itemView.findViewById<TextView>(R.id.tv_notice_text)
            val by = holder.itemView.findViewById<TextView>(R.id.tv_notice_by)
            // Visibility is set in both branches because holders are recycled. A holder that
            // showed a date row may next show an announcement, and the other way round.
            if (item.isDate) {
                text.text = viewModel.getDateText(item.time)
                by.visibility = View.GONE
            } else {
                text.text = item.description
                by.text = viewModel.formatByTutorLine(item.time, item.tutorName.orEmpty())
                by.visibility = View.VISIBLE
            }
        }
    }

    companion object {
        const val PARAM_BATCH_CODE = "PARAM_BATCH_CODE"

        /**
         * The batch code may be null; the screen then requests nothing.
         */
        fun createIntent(context: Context, batchCode: String?): Intent =
            Intent(context, NoticeHistoryActivity::class.java).putExtra(PARAM_BATCH_CODE, batchCode)
    }
}
