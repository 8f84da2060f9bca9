/*
 * Declares Fragment extension properties for fragment_courses_tab, each resolved with requireView
 * and findViewById on every read, with no caching.
 */
package kotlinx.android.synthetic.main.fragment_courses_tab

import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import co.iron.psvql.R

val Fragment.rv_courses: RecyclerView get() = requireView().findViewById(R.id.rv_courses)
val Fragment.iv_filter: ImageView get() = requireView().findViewById(R.id.iv_filter)
val Fragment.iv_sortType: ImageView get() = requireView().findViewById(R.id.iv_sortType)
val Fragment.tv_sort_type: TextView get() = requireView().findViewById(R.id.tv_sort_type)
val Fragment.dot_view: View get() = requireView().findViewById(R.id.dot_view)
/**
 * rv_courses and swipe_refresh_layout share their names and ids with properties in other packages
 * here. The import a fragment chooses decides which declaration it uses.
 */
val Fragment.swipe_refresh_layout: SwipeRefreshLayout get() = requireView().findViewById(R.id.swipe_refresh_layout)
val Fragment.tv_course_count: TextView get() = requireView().findViewById(R.id.tv_course_count)
val Fragment.ll_header: LinearLayout get() = requireView().findViewById(R.id.ll_header)
/**
 * ll_no_content and ll_no_connection are separate views, so changing the visibility of one leaves
 * the other as it was.
 */
val Fragment.ll_no_content: LinearLayout get() = requireView().findViewById(R.id.ll_no_content)
val Fragment.ll_no_connection: LinearLayout get() = requireView().findViewById(R.id.ll_no_connection)
val Fragment.tv_no_connection_msg: TextView get() = requireView().findViewById(R.id.tv_no_connection_msg)
