/*
 * Lists a batch's students in pages so that a new homework can be given to all of them or to some.
 * The batch code from the intent goes to the presenter, and the presenter returns pages through
 * showStudents. A page is requested when the list can no longer scroll down, the presenter is not
 * loading and the presenter reports more pages. The select-all checkbox and the adapter keep each
 * other in step: a tap selects or clears every row, and the adapter's selection callback sets the
 * box.
 */
package co.classplus.app.ui.tutor.batchdetails.homework.createupdate.create

import android.os.Bundle
import android.widget.CheckBox
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.homework.selection.HomeworkStudentsView
import app.homework.selection.StudentSelectionAdapter
import app.homework.selection.StudentSelectionPresenter
import co.classplus.app.data.model.base.StudentBaseModel
import co.classplus.app.ui.base.BaseActivity
import co.iron.psvql.R
import javax.inject.Inject

/**
 * Adding a homework to a batch, opened from its homework tab with the batch's code: the batch's
 * students, page by page, to give it to (all, or some).
 */
class AddHomeworkActivity : BaseActivity(), HomeworkStudentsView, StudentSelectionAdapter.SelectionListener {

    @Inject
    lateinit var presenter: StudentSelectionPresenter<HomeworkStudentsView>

    lateinit var adapter: StudentSelectionAdapter
        private set
    private lateinit var selectAll: CheckBox
    private var batchCode = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        activityComponent.inject(this)
        setContentView(R.layout.activity_add_homework)
        // The view is attached before the first load call at the end of onCreate, so the presenter
        // has a view to return the first page to.
        presenter.onAttach(this)
        // A missing code becomes an empty string, which is then passed to every load call.
        batchCode = intent.getStringExtra("PARAM_BATCH_CODE").orEmpty()
        findViewById<TextView>(R.id.tv_total_students).text =
            getString(R.string.students_in_batch, intent.getIntExtra("PARAM_TOTAL_STU", 0))
        adapter = StudentSelectionAdapter(ArrayList())
        adapter.setListener(this)
        val list = findViewById<RecyclerView>(R.id.rv_students)
        list.layoutManager = LinearLayoutManager(this)
        list.adapter = adapter
        list.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                // canScrollVertically(1) is false once the list reaches its end. The loading and
                // hasMore checks keep repeated scroll events from starting duplicate or useless
                // requests.
                if (!recyclerView.canScrollVertically(1) && !presenter.isLoading() && presenter.hasMore()) {
                    presenter.loadBatchStudents(batchCode, false, null)
                }
            }
        })
        selectAll = findViewById(R.id.cb_select_all)
        selectAll.setOnClickListener { adapter.selectAll(selectAll.isChecked) }
        // The first page is requested with clear set to true, so it replaces the adapter's empty
        // list.
        presenter.loadBatchStudents(batchCode, true, null)
    }

    override fun onDestroy() {
        // Detaching before super stops the presenter from calling back into a screen that is being
        // destroyed.
        presenter.onDetach()
        super.onDestroy()
    }

    override fun showProgress() {}

    override fun showStudents(clear: Boolean, students: ArrayList<StudentBaseModel>) {
        // A cleared result replaces the rows, and any later page is appended after the existing
        // ones.
        if (clear) adapter.setStudents(students) else adapter.addStudents(students)
    }

    override fun onSelectionChanged(studentsSelected: Boolean) {
        // The box follows the adapter's selection report, so the box and the adapter's selection
        // change together.
        selectAll.isChecked = studentsSelected
    }
}
