/*
 * Helpers for profile tests. openTab launches UserProfileActivity for a user and polls until the
 * named tab's fragment has a view. rows forces a fixed layout on a RecyclerView and returns its
 * child views. nextStarted and nextStartedWhere drain the shadow's queue of started activities
 * until one matches.
 */
package app.profile

import android.content.Intent
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import app.profile.user.base.BaseFragment
import co.classplus.app.ui.common.userprofile.UserProfileActivity
import co.iron.psvql.R
import android.app.Activity
import app.testing.waitUntil
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowActivity
import org.robolectric.shadows.ShadowLooper
import stubs.backend.BackendStub

/**
 * Opens the user's profile as the app does (UserProfileActivity with "EXTRA_USER_ID" and the tab's
 * name): the profile screen loads the profile and builds its tabs; gives that tab once it shows.
 */
inline fun <reified F : BaseFragment> openTab(owner: BackendStub.User, tabName: String): F {
    // The user's id is passed as a String extra, not an Int.
    val screen = Robolectric.buildActivity(UserProfileActivity::class.java,
        Intent().putExtra("EXTRA_USER_ID", owner.id.toString()).putExtra("EXTRA_TAB_NAME", tabName)).setup().get()
    // The tab is searched for inside the child fragments of the fragment in fl_user_profile. The
    // lambda is re-evaluated on every poll because the tabs exist only after the profile loads,
    // and a tab counts only once its view exists.
    val tab = {
        screen.supportFragmentManager.findFragmentById(R.id.fl_user_profile)?.childFragmentManager?.fragments
            ?.filterIsInstance<F>()?.firstOrNull { it.view != null }
    }
    waitUntil("the $tabName tab") { tab() != null }
    return tab()!!
}

/** The rows of a list as laid out now. */
fun RecyclerView.rows(): List<View> {
    // Idling the main looper first lets pending adapter updates land. The forced layout is 1080
    // wide and at most 4000 tall, which caps how many rows can be returned.
    ShadowLooper.idleMainLooper()
    measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.AT_MOST))
    layout(0, 0, 1080, 4000)
    return (0 until childCount).map { getChildAt(it) }
}

/** The next screen this one started (for a result or not) of that class, skipping others. */
fun Activity.nextStarted(cls: Class<*>) = nextStartedWhere(cls.simpleName) { it.component?.className == cls.name }

/** The next screen started that matches, skipping others. */
fun Activity.nextStartedWhere(what: String, matches: (Intent) -> Boolean): ShadowActivity.IntentForResult {
    var found: ShadowActivity.IntentForResult? = null
    waitUntil("$what to open") {
        // Each poll pops started intents off the queue, so non-matching ones are consumed and
        // lost. An empty queue breaks out, and waitUntil then tries again later.
        while (found == null) {
            val next = shadowOf(this).nextStartedActivityForResult ?: break
            if (matches(next.intent)) found = next
        }
        found != null
    }
    return found!!
}
