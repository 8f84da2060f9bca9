/*
 * Each property below looks up its view from the fragment's current view on every read, so it must
 * not be read when the fragment has no view.
 */
package kotlinx.android.synthetic.main.fragment_dynamic_cards

import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import co.iron.psvql.R

// The views of fragment_dynamic_cards, looked up in a fragment's view.

val Fragment.searchView: View
    get() = requireView().findViewById(R.id.searchView)

val Fragment.searchOverlayButton: View
    get() = requireView().findViewById(R.id.searchOverlayButton)

/**
 * et_search is typed as plain View, so reading or setting its text needs a cast.
 */
val Fragment.et_search: View
    get() = requireView().findViewById(R.id.et_search)

val Fragment.recyclerView: RecyclerView
    get() = requireView().findViewById(R.id.recyclerView)

val Fragment.swipe_refresh_layout: SwipeRefreshLayout
    get() = requireView().findViewById(R.id.swipe_refresh_layout)

val Fragment.ll_footer: LinearLayout
    get() = requireView().findViewById(R.id.ll_footer)

val Fragment.tv_heading_text: TextView
    get() = requireView().findViewById(R.id.tv_heading_text)

/**
 * tv_emblem is nullable, so a layout without this id gives null instead of failing, and every
 * caller must handle that null.
 */
val Fragment.tv_emblem: TextView?
    get() = requireView().findViewById(R.id.tv_emblem)

val Fragment.img_footer: ImageView
    get() = requireView().findViewById(R.id.img_footer)

/**
 * fixed_content is nullable in the same way as tv_emblem.
 */
val Fragment.fixed_content: View?
    get() = requireView().findViewById(R.id.fixed_content)
