/*
 * Declares Fragment extension properties for fragment_user_profile, each looked up through
 * requireView on every read. This means they can be read only while the fragment has a view.
 */
package kotlinx.android.synthetic.main.fragment_user_profile

import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.viewpager.widget.ViewPager
import co.iron.psvql.R
import com.google.android.material.floatingactionbutton.FloatingActionButton
import com.google.android.material.tabs.TabLayout

// The views of fragment_user_profile, looked up in a fragment's view.

val Fragment.profilePicture: ImageView
    get() = requireView().findViewById(R.id.profilePicture)

/**
 * ediProfilePicture is an ImageView separate from profilePicture.
 */
val Fragment.ediProfilePicture: ImageView
    get() = requireView().findViewById(R.id.ediProfilePicture)

val Fragment.userName: TextView
    get() = requireView().findViewById(R.id.userName)

val Fragment.profileTabs: TabLayout
    get() = requireView().findViewById(R.id.profileTabs)

/**
 * The TabLayout and the ViewPager are only looked up here; nothing in this file links them.
 */
val Fragment.viewPagerProfileTabs: ViewPager
    get() = requireView().findViewById(R.id.viewPagerProfileTabs)

val Fragment.fabUserProfile: FloatingActionButton
    get() = requireView().findViewById(R.id.fabUserProfile)
