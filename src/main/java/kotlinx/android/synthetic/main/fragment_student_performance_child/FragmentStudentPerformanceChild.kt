/*
 * Declares Fragment extension properties for fragment_student_performance_child, each found again
 * through requireView on every read.
 */
package kotlinx.android.synthetic.main.fragment_student_performance_child

import android.view.View
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import co.iron.psvql.R

// The views of fragment_student_performance_child, looked up in a fragment's view.

val Fragment.swipe_refresh_layout: SwipeRefreshLayout
    get() = requireView().findViewById(R.id.swipe_refresh_layout)

val Fragment.recyclerView: RecyclerView
    get() = requireView().findViewById(R.id.recyclerView)

val Fragment.empty_view: View
    get() = requireView().findViewById(R.id.empty_view)
