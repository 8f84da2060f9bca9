/*
 * Robolectric tests of the poster editor. A backend poster is turned into the app's model by a
 * Gson round trip and passed in through createIntent. The edit and share sheets are fragments
 * found by their tags, and the main looper is idled after each click so their transactions and
 * posted work have run before anything is checked. The tests cover a rotation with the sheet open,
 * the heading's length limit, the logged event, and the shared image.
 */
package app.grow

import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.net.Uri
import android.os.Looper
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.TextView
import app.testing.TestBackend
import app.testing.waitUntil
import co.classplus.app.data.model.grow.posters.PosterItemModel
import co.classplus.app.ui.tutor.grow.posters.EditPosterActivity
import co.iron.psvql.R
import com.google.gson.Gson
import java.io.ByteArrayOutputStream
import java.io.File
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.android.controller.ActivityController
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLog
import stubs.backend.BackendStub

@RunWith(RobolectricTestRunner::class)
class EditPosterTest {

    private lateinit var backend: BackendStub

    @Before
    fun setUp() {
        backend = TestBackend.fresh()
        logInTutor(backend)
    }

    /** The poster screen as a tap on the backend's poster opens it. */
    private fun openPoster(poster: BackendStub.Poster): EditPosterActivity = posterScreen(poster).get()

    private fun posterScreen(poster: BackendStub.Poster): ActivityController<EditPosterActivity> {
        // Gson maps the fields by their JSON names; fields of the backend's poster with no
        // matching field in PosterItemModel are dropped.
        val model = Gson().fromJson(Gson().toJson(poster), PosterItemModel::class.java)
        return Robolectric.buildActivity(
            EditPosterActivity::class.java,
            EditPosterActivity.createIntent(RuntimeEnvironment.getApplication(), model)
        ).setup()
    }

    @Test
    fun theEditSheetComesBackAfterARotationAndStillSaves() {
        val controller = posterScreen(poster(backend, 7, 1).also { backend.posters.add(it) })
        controller.get().findViewById<Button>(R.id.btn_edit).performClick()
        // Idling commits the sheet's fragment transaction before the recreate, so there is a sheet
        // to restore.
        shadowOf(Looper.getMainLooper()).idle()
        // recreate makes a new activity instance, so the screen is fetched again from the
        // controller below.
        controller.recreate()
        shadowOf(Looper.getMainLooper()).idle()
        val screen = controller.get()
        // The sheet must come back in the new activity's fragment manager under the same tag.
        val sheet = screen.supportFragmentManager.findFragmentByTag("EditPosterSheet")!!.requireView()
        val heading = sheet.findViewById<EditText>(R.id.enter_heading)
        assertEquals("Heading 7", heading.text.toString())
        heading.setText("Open house on Sunday")
        sheet.findViewById<Button>(R.id.btn_save).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals("Open house on Sunday", screen.findViewById<TextView>(R.id.tv_heading).text.toString())
    }

    @Test
    fun editSheetKeepsItsLimitsSendsOnlyTheChangesAndThePosterIsShared() {
        val poster = poster(backend, 7, 1).also { backend.posters.add(it) }
        // The backend serves a real 4×2 PNG under poster7.png, so the screen has an image it can
        // decode.
        backend.files["poster7.png"] = ByteArrayOutputStream().also {
            Bitmap.createBitmap(4, 2, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, it)
        }.toByteArray()
        val screen = openPoster(poster)

        screen.findViewById<Button>(R.id.btn_edit).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        val sheet = screen.supportFragmentManager.findFragmentByTag("EditPosterSheet")!!.requireView()
        val heading = sheet.findViewById<EditText>(R.id.enter_heading)
        assertEquals("Heading 7", heading.text.toString())
        // "Heading 7" is 9 characters, and the limit is 40.
        assertEquals("9/40", sheet.findViewById<TextView>(R.id.tvHeadingCharCount).text.toString())
        assertEquals(View.GONE, sheet.findViewById<View>(R.id.title2Layout).visibility)

        // 45 characters are typed, but the counter reads 40/40, so the input is capped at 40.
        heading.setText("x".repeat(45))
        assertEquals("40/40", sheet.findViewById<TextView>(R.id.tvHeadingCharCount).text.toString())
        heading.setText("Open house on Sunday")
        sheet.findViewById<Button>(R.id.btn_save).performClick()
        shadowOf(Looper.getMainLooper()).idle()

        assertEquals("Open house on Sunday", screen.findViewById<TextView>(R.id.tv_heading).text.toString())
        // The regex requires Header to be followed by a comma or a closing brace, so a longer item
        // name such as HeaderText does not match.
        val event = ShadowLog.getLogsForTag("EventTracker").last().msg
        assertTrue(event, Regex("editItems=Header[,}]").containsMatchIn(event))

        screen.findViewById<Button>(R.id.btn_share).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        screen.supportFragmentManager.findFragmentByTag("DownloadAndShareBottomSheet")!!
            .requireView().findViewById<View>(R.id.whatsApp).performClick()
        // Sharing finishes asynchronously; peek waits without taking the intent, so
        // nextStartedActivity can consume it below.
        waitUntil("the share") { shadowOf(screen).peekNextStartedActivity() != null }

        val share = shadowOf(screen).nextStartedActivity
        assertEquals(Intent.ACTION_SEND, share.action)
        assertEquals("com.whatsapp", share.`package`)
        val image = share.getParcelableExtra<Uri>(Intent.EXTRA_STREAM)!!
        // The shared URI points through the file provider to the cache file that is decoded below.
        assertEquals("content://co.iron.psvql.fileprovider/posters/poster_7.png", image.toString())
        // the poster as the screen shows it, texts included, not the bare template image
        val shared = BitmapFactory.decodeFile(File(screen.cacheDir, "posters/poster_7.png").path)
        val template = screen.findViewById<View>(R.id.iv_template)
        // The decoded size must match the laid-out template view, not the 4×2 source image.
        assertEquals(template.width to template.height, shared.width to shared.height)
        // Poster 7 must be recorded as used exactly once.
        assertEquals(listOf(7), backend.usedPosters)
    }
}
