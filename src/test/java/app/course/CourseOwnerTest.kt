/*
 * Robolectric tests of the course detail screen as its owning tutor sees it, run against a
 * BackendStub that setUp seeds before every test with course 7, one coupon tied to it and two
 * sign-ups. Each test starts the screen through open() or openLink() and then waits with waitUntil
 * before reading or tapping views, because the screen's data arrives from backend calls after
 * setup() returns. The checks cover what the screen shows and what the backend received: request
 * bodies, recorded notices, the course list and the request log. rows() and text() read a list's
 * bound rows, which exist only after the list has been measured and laid out.
 */
package app.course

import android.app.Activity
import android.content.Intent
import android.view.View
import android.widget.Button
import android.widget.CheckBox
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.RecyclerView
import app.store.logIn
import app.testing.TestBackend
import app.testing.waitUntil
import app.deeplink.DeeplinkRouter
import co.classplus.app.ClassplusApplication
import co.classplus.app.data.model.common.deeplink.DeeplinkModel
import co.classplus.app.ui.common.videostore.batchdetail.OnlineBatchDetailActivity
import co.classplus.app.ui.tutor.signups.SignUpsActivity
import co.iron.psvql.R
import com.google.android.material.tabs.TabLayout
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLooper
import org.robolectric.shadows.ShadowToast
import stubs.backend.BackendStub

/** Shows a RecyclerView's rows as a test reads them. */
fun RecyclerView.rows(): List<View> {
    // Width is exactly 1080 px, while a height spec of 0 is UNSPECIFIED, so the list measures with
    // no height bound before it is laid out in a 1080 by 4000 box.
    measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), 0)
    layout(0, 0, 1080, 4000)
    // childCount counts only the rows that layout attached, so rows below 4000 px are not returned
    // even when the adapter holds them.
    return (0 until childCount).map { getChildAt(it) }
}

/**
 * Looks up the TextView by id within this row; a row without that id fails the test with an
 * exception rather than giving empty text.
 */
fun View.text(id: Int) = findViewById<TextView>(id).text.toString()

/** A course's page as its owner (a tutor) opens it from the store: its coupons, recommending it, publishing, featuring, deleting it, its tabs. */
@RunWith(RobolectricTestRunner::class)
class CourseOwnerTest {

    // Assigned in setUp before each test, so every test seeds and reads its own backend.
    private lateinit var backend: BackendStub

    @Before
    fun setUp() {
        backend = TestBackend.fresh()
        // The tutor logs in before any course data is seeded; later tests look this same user up
        // by mobile to compare ids.
        backend.logIn(BackendStub.TUTOR, "9876543210")
        backend.courses.add(BackendStub.Course().apply {
            // Course id 7 is the id that open() passes as PARAM_COURSE_ID and that openLink()
            // passes as paramOne. Its two restrictions show as three overview rows, with a divider
            // between them.
            id = 7; name = "Physics"; price = 500f; restrictions.add("Valid for 6 months"); restrictions.add("No downloads")
        })
        // courseIds holds 7, so this coupon belongs to the course; its amount of 50 is the "₹ 50
        // off" that the coupon row shows.
        backend.coupons.add(BackendStub.Coupon().apply { code = "SAVE50"; name = "Fifty off"; amount = 50f; courseIds.add(7) })
        // Only this sign-up is marked new, and the app-downloads test expects a visible badge on
        // its row.
        backend.signups.add(BackendStub.Signup().apply { id = 21; name = "Asha"; mobile = "9000000001"; isNew = 1 })
        backend.signups.add(BackendStub.Signup().apply { id = 22; name = "Ravi"; mobile = "9000000002" })
    }

    private fun open(): OnlineBatchDetailActivity {
        val activity = Robolectric.buildActivity(OnlineBatchDetailActivity::class.java,
            Intent(RuntimeEnvironment.getApplication(), OnlineBatchDetailActivity::class.java)
                .putExtra("PARAM_COURSE_NAME", "Physics").putExtra("PARAM_COURSE_ID", 7)).setup().get()
        // The coupon list getting an adapter is the sign that the screen has loaded; every test
        // that uses open() relies on this wait before touching views.
        waitUntil("the course's coupons") { activity.findViewById<RecyclerView>(R.id.rv_coupon_overview).adapter != null }
        return activity
    }

    @Test
    fun theOwnerSeesTheCoursesCouponsAndRestrictionsBetweenDividers() {
        val activity = open()
        // single() fails unless exactly one coupon row is bound, which matches the one coupon
        // seeded for course 7.
        val coupon = activity.findViewById<RecyclerView>(R.id.rv_coupon_overview).rows().single()
        assertEquals("Fifty off", coupon.text(R.id.couponName))
        assertEquals("₹ 50 off", coupon.text(R.id.couponVaidity))
        assertEquals("REMOVE", coupon.text(R.id.couponAction))
        // Tapping the action toggles the coupon at once: the label and the toast change before any
        // redraw.
        coupon.findViewById<TextView>(R.id.couponAction).performClick()
        assertEquals("Assign", coupon.text(R.id.couponAction))
        assertEquals("Coupon code removed", ShadowToast.getTextOfLatestToast())
        // drawn again, the coupon keeps the state it was toggled to
        activity.findViewById<RecyclerView>(R.id.rv_coupon_overview).adapter!!.notifyItemChanged(0)
        // Runs the queued rebind, so the rows() call that follows lays out the redrawn row.
        ShadowLooper.idleMainLooper()
        val redrawn = activity.findViewById<RecyclerView>(R.id.rv_coupon_overview).rows().single()
        assertEquals("ASSIGN", redrawn.text(R.id.couponAction))
        redrawn.findViewById<TextView>(R.id.couponAction).performClick()
        assertEquals("Coupon code assigned", ShadowToast.getTextOfLatestToast())
        // The last GraphQL body sends the course id as the string "7" and offset 0, which asks for
        // the first page.
        val variables = backend.lastBody("graphql").getAsJsonObject("variables")
        assertEquals("7", variables.get("courseId").asString)
        assertEquals(0, variables.get("offset").asInt)

        // The restrictions list fills separately from the coupons, so it gets its own wait.
        waitUntil("the overview") { activity.findViewById<RecyclerView>(R.id.rv_restrictions).adapter != null }
        val restrictions = activity.findViewById<RecyclerView>(R.id.rv_restrictions).rows()
        // The two seeded restrictions give three rows: a restriction, then the divider at index 1
        // with id ll_container, then "No downloads" at index 2.
        assertEquals(3, restrictions.size)
        assertEquals("No downloads", restrictions[2].text(R.id.tv_view_restriction_title))
        assertEquals(R.id.ll_container, restrictions[1].id)
    }

    @Test
    fun recommendingPicksUsersFromTheSignUpsAndShowsThemAsCapsules() {
        val activity = open()
        activity.findViewById<Button>(R.id.btn_recommend).performClick()
        // Peeking leaves the request in place and gives its intent and request code, and both are
        // reused below.
        val request = shadowOf(activity).peekNextStartedActivityForResult()
        assertEquals(SignUpsActivity::class.java.name, request.intent.component?.className)

        // The sign-ups screen is built from a copy of that intent, so it opens for picking, with
        // row selection and a Done button.
        val signUps = Robolectric.buildActivity(SignUpsActivity::class.java, Intent(request.intent)).setup().get()
        val list = signUps.findViewById<RecyclerView>(R.id.rv_signups)
        waitUntil("the sign-ups") { (list.adapter?.itemCount ?: 0) == 2 }
        // Picks the second of the two seeded sign-ups, so the page should then show one capsule
        // with that name.
        list.rows()[1].performClick()
        signUps.findViewById<Button>(R.id.btn_done).performClick()
        val result = shadowOf(signUps)
        assertEquals(Activity.RESULT_OK, result.resultCode)

        // The page gets the picked users back as its result.
        Activity::class.java.getDeclaredMethod("onActivityResult", Int::class.java, Int::class.java, Intent::class.java)
            .apply { isAccessible = true }.invoke(activity, request.requestCode, Activity.RESULT_OK, result.resultIntent)
        val capsules = activity.findViewById<RecyclerView>(R.id.rv_recipients)
        // Reads the recipient capsules after the result call made through reflection; removing the
        // only capsule must leave the adapter with no items.
        assertEquals(listOf("Ravi"), capsules.rows().map { it.text(R.id.tv_name) })
        capsules.rows()[0].findViewById<View>(R.id.iv_remove).performClick()
        assertEquals(0, capsules.adapter?.itemCount)
    }

    @Test
    fun theOwnerUnpublishesTheCourseAndThePageOffersToPublishItAgain() {
        val publish = open().findViewById<Button>(R.id.btn_publish)
        // The course starts out published, so the button first reads "Unpublish"; the test waits
        // for that label before tapping.
        waitUntil("the overview") { publish.text == "Unpublish" }
        publish.performClick()
        waitUntil("the course reloaded") { publish.text == "Publish" }
        assertEquals("Course unpublished", ShadowToast.getTextOfLatestToast())
        // The status request sends 0 to unpublish, and the button flips only after the course
        // loads again.
        assertEquals(0, backend.lastBody("v2/course/status").get("status").asInt)
    }

    @Test
    fun markingTheCourseFeaturedShowsTheBackendsMessageAndTheFlagComesBack() {
        val featured = open().findViewById<Button>(R.id.btn_featured)
        waitUntil("the overview") { featured.text == "Mark featured" }
        featured.performClick()
        waitUntil("the course reloaded") { featured.text == "Remove from featured" }
        // The dialog shows the backend's message with an "Okay" button; single() fails if any
        // other AlertDialog is showing.
        val dialog = ShadowDialog.getShownDialogs().filterIsInstance<AlertDialog>().single()
        assertEquals("Course marked as featured", dialog.findViewById<TextView>(android.R.id.message)!!.text.toString())
        assertEquals("Okay", dialog.getButton(AlertDialog.BUTTON_POSITIVE).text.toString())
    }

    @Test
    fun deletingTheCourseClosesThePageAndTakesItFromTheStore() {
        val activity = open()
        activity.findViewById<Button>(R.id.btn_delete_course).performClick()
        // Deleting finishes the activity, and the empty course list shows that the delete request
        // reached the backend.
        waitUntil("the page to close") { activity.isFinishing }
        assertEquals("Course deleted", ShadowToast.getTextOfLatestToast())
        assertTrue(backend.courses.isEmpty())
    }

    @Test
    fun anExpiredTokenIsRefreshedAndTheOverviewShows() {
        // Tokens expire before the screen opens, so its first calls must go through a token
        // refresh before the price can show.
        backend.expireTokens()
        val activity = open()
        waitUntil("the overview") { activity.findViewById<TextView>(R.id.tv_course_price).text.isNotEmpty() }
        // A price of 500 with no coupon applied formats as "₹ 500 (₹ 0 off)".
        assertEquals("₹ 500 (₹ 0 off)", activity.findViewById<TextView>(R.id.tv_course_price).text.toString())
        // The request log keeps each entry as its method and path, so the refresh appears as this
        // one POST.
        assertTrue(backend.requests().contains("POST v2/users/token/refresh"))
    }

    @Test
    fun theAppDownloadsScreenListsSignUpsWithoutSelecting() {
        // Opened with a plain intent and no extras, the sign-ups screen only lists; the selection
        // checkboxes and the Done button stay gone.
        val signUps = Robolectric.buildActivity(SignUpsActivity::class.java,
            Intent(RuntimeEnvironment.getApplication(), SignUpsActivity::class.java)).setup().get()
        val list = signUps.findViewById<RecyclerView>(R.id.rv_signups)
        waitUntil("the sign-ups") { (list.adapter?.itemCount ?: 0) == 2 }
        val first = list.rows()[0]
        assertEquals("Asha", first.text(R.id.tv_name))
        // The first row is the sign-up seeded with isNew = 1, so its badge shows.
        assertEquals(View.VISIBLE, first.findViewById<View>(R.id.rl_badge).visibility)
        assertEquals(View.GONE, first.findViewById<CheckBox>(R.id.cb_select).visibility)
        assertEquals(View.GONE, signUps.findViewById<View>(R.id.btn_done).visibility)
    }

    /** The course's announcements as their link opens them, once the empty list shows. */
    /** The course's page as a link to the screen opens it. */
    private fun openLink(screen: String): OnlineBatchDetailActivity = Robolectric.buildActivity(OnlineBatchDetailActivity::class.java,
        DeeplinkRouter.buildIntent(RuntimeEnvironment.getApplication(),
            DeeplinkModel().apply { this.screen = screen; paramOne = "7"; paramTwo = "Physics" })).setup().get()

    private fun openAnnouncements(): OnlineBatchDetailActivity {
        val page = openLink("COURSE_ANNOUNCEMENTS")
        // An empty announcement list shows tv_no_announcements, and its becoming visible marks the
        // linked tab as loaded.
        waitUntil("the empty list") { page.findViewById<TextView>(R.id.tv_no_announcements).visibility == View.VISIBLE }
        return page
    }

    @Test
    fun theOwnerNotifiesTheCoursesAnnouncementsFromItsLink() {
        val page = openAnnouncements()
        val none = page.findViewById<TextView>(R.id.tv_no_announcements)
        assertEquals("No announcements yet", none.text.toString())

        page.findViewById<Button>(R.id.btn_notify).performClick()
        waitUntil("the result") { ShadowToast.getTextOfLatestToast() == "Students notified" }
        // The notice must name course 7 and the logged-in tutor's id; single() also requires that
        // exactly one notice was sent.
        assertEquals(7, backend.noticesSent.single().get("courseId").asInt)
        assertEquals(backend.user("9876543210").id, backend.noticesSent.single().get("ownerId").asInt)
    }

    @Test
    fun aNotifyWithAnExpiredTokenRefreshesTheSessionWithoutAFailure() {
        val page = openAnnouncements()
        val dataManager = ClassplusApplication.instance.appComponent.dataManager()
        // This is the token held before expiry, so a different value later means the refresh
        // stored a new one.
        val expired = dataManager.accessToken
        backend.expireTokens()

        // a failure in the replay would reach the thread's handler, which on a device ends the app
        val crashes = mutableListOf<Throwable>()
        // The handler collects throwables instead of ending the run, so the assertion below can
        // report every one caught during the click and the replay.
        Thread.currentThread().setUncaughtExceptionHandler { _, e -> crashes.add(e) }
        try {
            page.findViewById<Button>(R.id.btn_notify).performClick()
            waitUntil("the refreshed session") { dataManager.accessToken != expired }
            // Drains the callbacks queued by the replayed request, so any failure in them reaches
            // crashes before the check.
            ShadowLooper.idleMainLooper()
        } finally {
            // Cleared in finally, so later code on this thread does not keep the collecting
            // handler, even when the wait times out.
            Thread.currentThread().uncaughtExceptionHandler = null
        }
        assertEquals(emptyList<Throwable>(), crashes)
    }

    @Test
    fun theCoursesLiveClassesPageOnByTheirOwnOffsetPastAFullPageOfCoupons() {
        // Nineteen more coupons give course 7 twenty coupons in all, counting the one seeded in
        // setUp.
        for (i in 2..20) backend.coupons.add(BackendStub.Coupon().apply { code = "SAVE$i"; name = "Off $i"; amount = i.toFloat(); courseIds.add(7) })
        val tutor = backend.user("9876543210")
        // Adds 25 live classes one day apart (86,400,000 ms each). The first page shows 20, and
        // scrolling to index 19 must load the last 5, paged by the live list's own offset rather
        // than by the coupons' offset.
        for (i in 1..25) backend.addLiveSession(100 + i, "Live $i", tutor).apply { addProperty("courseId", 7); addProperty("scheduleTime", 86_400_000L * i) }
        // With LIVE among the course's tabs, the COURSE_LIVE_CLASSES link has a tab to select.
        backend.courses[0].tabs = arrayListOf("LIVE")
        val page = openLink("COURSE_LIVE_CLASSES")
        val lives = page.findViewById<RecyclerView>(R.id.rv_lives)
        waitUntil("the first page of live classes") { lives.adapter?.itemCount == 20 }
        lives.scrollToPosition(19)
        waitUntil("all the live classes") { lives.adapter?.itemCount == 25 }
    }

    @Test
    fun thePagesTabsAreTheCoursesInItsOrderAndALinkSelectsItsTab() {
        // Three tabs are configured, but the page shows Overview, Updates and Live, so STUDENTS
        // gives no tab here and Overview comes first.
        backend.courses[0].tabs = arrayListOf("UPDATES", "STUDENTS", "LIVE")
        val page = openLink("COURSE_LIVE_CLASSES")
        val tabs = page.findViewById<TabLayout>(R.id.tab_layout)
        waitUntil("the tabs") { tabs.tabCount > 0 }
        assertEquals(listOf("Overview", "Updates", "Live"), (0 until tabs.tabCount).map { tabs.getTabAt(it)!!.text.toString() })
        // The live-classes link selects Live at position 2, which shows the live list and hides
        // the overview's scroll view.
        assertEquals(2, tabs.selectedTabPosition)
        assertEquals(View.VISIBLE, page.findViewById<View>(R.id.rv_lives).visibility)
        assertEquals(View.GONE, page.findViewById<View>(R.id.sv_overview).visibility)

        // Tapping Updates adds its fragment into fl_updates, and the test waits for that before
        // checking which views show.
        tabs.getTabAt(1)!!.view.performClick()
        waitUntil("the updates") { page.supportFragmentManager.findFragmentById(R.id.fl_updates) != null }
        assertEquals(View.VISIBLE, page.findViewById<View>(R.id.fl_updates).visibility)
        assertEquals(View.GONE, page.findViewById<View>(R.id.rv_lives).visibility)
    }
}
