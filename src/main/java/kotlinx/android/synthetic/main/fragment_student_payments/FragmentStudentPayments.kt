/*
 * Declares Fragment extension properties for fragment_student_payments; rv_payements matches its
 * layout id as spelled.
 */
package kotlinx.android.synthetic.main.fragment_student_payments

import android.view.View
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import co.iron.psvql.R

// The views of fragment_student_payments, looked up in a fragment's view.

val Fragment.rv_payements: RecyclerView
    get() = requireView().findViewById(R.id.rv_payements)

val Fragment.swipe_refresh_layout: SwipeRefreshLayout
    get() = requireView().findViewById(R.id.swipe_refresh_layout)

/**
 * empty_view is typed View.
 */
val Fragment.empty_view: View
    get() = requireView().findViewById(R.id.empty_view)
