/*
 * Adapter position 0 is always the filter header and position n shows tests[n − 1], so the header
 * appears even when there are no tests. The list belongs to the caller, so clearItems empties it
 * for the caller too.
 */
package app.student.performance.filter

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import co.classplus.app.data.model.student.dashboard.StudentBatchTest
import co.iron.psvql.R

/**
 * The performance tab's list: the filter header (the tests' count, a dot while filters are
 * applied) and then one row per test; courseMode shows each test's course instead of its batch.
 */
class PerformanceAdapter(
    private val context: Context?,
    private val tests: ArrayList<StudentBatchTest>,
    private val courseMode: Boolean,
    private val onFilterClick: (position: Int) -> Unit
) : RecyclerView.Adapter<TestViewHolder>() {

    interface PerformanceItemListener

    interface TestClickListener {
        fun onTestClick(test: StudentBatchTest?)
    }

    private var filtersApplied = false
    private var itemListener: PerformanceItemListener? = null
    private var testClickListener: TestClickListener? = null

    fun setPerformanceItemListener(listener: PerformanceItemListener) {
        itemListener = listener
    }

    fun setTestClickListener(listener: TestClickListener) {
        testClickListener = listener
    }

    /**
     * Rebinds only the header, the one row the flag affects.
     */
    fun setFiltersApplied(applied: Boolean) {
        filtersApplied = applied
        notifyItemChanged(0)
    }

    fun clearItems() {
        tests.clear()
        notifyDataSetChanged()
    }

    /**
     * One more than the number of tests, for the header: 3 tests give 4 items.
     */
    override fun getItemCount() = tests.size + 1

    override fun getItemViewType(position: Int) = if (position == 0) HEADER else TEST

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): TestViewHolder {
        val layout = if (viewType == HEADER) R.layout.item_performance_filter_header else R.layout.item_performance_test
        val view = LayoutInflater.from(parent.context).inflate(layout, parent, false)
        // The wrapper reads testClickListener at click time, so a listener set after the rows were
        // created still gets their taps; with no listener set, taps do nothing.
        return TestViewHolder(view, viewType, courseMode, object : TestClickListener {
            override fun onTestClick(test: StudentBatchTest?) {
                testClickListener?.onTestClick(test)
            }
        })
    }

    override fun onBindViewHolder(holder: TestViewHolder, position: Int) {
        if (position == 0) {
            // The header's count is the size of the whole list, formatted by the string resource.
            val title = holder.itemView.context.getString(R.string.performance_tests_count, tests.size)
            holder.bindFilterHeader(title, onFilterClick, filtersApplied)
        } else {
            // Shifted by one for the header, so position 2 binds tests[1]; the adapter's context,
            // possibly null, goes to the holder.
            holder.bind(tests[position - 1], context)
        }
    }

    private companion object {
        const val HEADER = 0
        const val TEST = 1
    }
}
