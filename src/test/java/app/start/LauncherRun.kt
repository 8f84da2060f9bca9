/*
 * LauncherRun starts a real BackendStub instance and publishes its URL in the "backend.url" system
 * property. It seeds a tutor, a student and a parent whose child is that student. It resolves the
 * launcher activity from the package manager and launches it as the home screen would. Once the
 * login container has children, it prints every visible, non-blank text by walking the window's
 * view tree depth first.
 */
package app.start

import android.content.Intent
import android.graphics.Rect
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import app.testing.waitUntil
import co.iron.psvql.R
import org.robolectric.RuntimeEnvironment
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import stubs.backend.BackendStub

/**
 * The start command (README): starts the backend's stand-in with a tutor, a student and a parent,
 * launches the manifest's launcher activity as Android would and prints the texts of the visible
 * views. Not part of the test run.
 */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w411dp-h891dp")
class LauncherRun {

    @Test
    fun start() {
        val backend = BackendStub.start()
        // This is set before the activity starts, so anything that reads "backend.url" during
        // start-up sees this stub.
        System.setProperty("backend.url", backend.url())
        backend.addUser(BackendStub.TUTOR, "Tina Tutor", "9876543210", "tina@example.com")
        val student = backend.addUser(BackendStub.STUDENT, "Sam Student", "9123456780", null)
        backend.addUser(BackendStub.PARENT, "Pat Parent", "9012345678", null).children.add(student)
        val context = RuntimeEnvironment.getApplication()
        // The intent is built from the merged manifest's launcher entry, so the test always
        // follows whichever activity that is.
        val launch = context.packageManager.getLaunchIntentForPackage(context.packageName)!!
        // asSubclass throws if the launcher activity is not a FragmentActivity.
        val activityClass = Class.forName(launch.component!!.className).asSubclass(FragmentActivity::class.java)
        val activity = Robolectric.buildActivity(activityClass, launch.addCategory(Intent.CATEGORY_LAUNCHER)).setup().get()
        // Children in login_container mean the login sheet has been added, so there is something
        // to print.
        waitUntil("the login sheet") { activity.findViewById<ViewGroup>(R.id.login_container).childCount > 0 }
        println("== ${activityClass.simpleName}")
        printTexts(activity.window.decorView)
    }

    private fun printTexts(view: View) {
        // Pages of a pager that lie off the screen are left out, as a user doesn't see them.
        if (!view.isShown || !view.getGlobalVisibleRect(Rect())) return
        if (view is TextView && view.text.isNotBlank()) println(view.text)
        if (view is ViewGroup) (0 until view.childCount).forEach { printTexts(view.getChildAt(it)) }
    }
}
