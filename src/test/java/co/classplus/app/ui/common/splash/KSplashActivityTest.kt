/*
 * Checks that the splash pager shows its first slide's title and subtitle on launch, and its third
 * slide once the pager moves to position 2. Each slide is found among the activity's fragments by
 * its position and read through its binding.
 */
package co.classplus.app.ui.common.splash

import androidx.viewpager.widget.ViewPager
import app.login.otp.SplashSlideFragment
import co.iron.psvql.R
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowLooper

@RunWith(RobolectricTestRunner::class)
class KSplashActivityTest {

    @Test
    fun showsTheFirstAndTheLastSlide() {
        val activity = Robolectric.buildActivity(KSplashActivity::class.java).setup().get()

        // Finds the attached SplashSlideFragment at that position and pairs its title and subtitle
        // text; first throws NoSuchElementException when no attached slide has that position.
        fun slide(position: Int) = activity.supportFragmentManager.fragments
            .filterIsInstance<SplashSlideFragment>().first { it.position == position }
            .binding.let { it.title.text.toString() to it.subtitle.text.toString() }

        assertEquals("Welcome to Iron Classes" to "Your classes, tests and courses in one place", slide(0))

        activity.findViewById<ViewPager>(R.id.view_pager).currentItem = 2
        // Runs what the pager posted to the main looper for the new position, so slide 2's
        // fragment is attached before slide(2) looks for it.
        ShadowLooper.idleMainLooper()
        assertEquals("Stay connected" to "Announcements, live classes and chats with your tutor", slide(2))
    }
}
