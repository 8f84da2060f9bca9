/*
 * Declares Fragment extension properties for fragment_dynamic_store, found through requireView on
 * every read.
 */
package kotlinx.android.synthetic.main.fragment_dynamic_store

import android.view.View
import android.widget.LinearLayout
import androidx.fragment.app.Fragment
import androidx.viewpager.widget.ViewPager
import co.iron.psvql.R
import com.google.android.material.tabs.TabLayout

// The views of fragment_dynamic_store, looked up in a fragment's view.

val Fragment.tabs: TabLayout
    get() = requireView().findViewById(R.id.tabs)

val Fragment.viewPager: ViewPager
    get() = requireView().findViewById(R.id.viewPager)

val Fragment.ll_retry_layout: LinearLayout
    get() = requireView().findViewById(R.id.ll_retry_layout)

/**
 * b_retry and b_offline are typed View, so only View members are reachable without a cast.
 */
val Fragment.b_retry: View
    get() = requireView().findViewById(R.id.b_retry)

val Fragment.b_offline: View
    get() = requireView().findViewById(R.id.b_offline)
