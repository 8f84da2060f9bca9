/*
 * One Robolectric test follows a student on their own profile. It opens UserProfileActivity
 * through the deeplink router on a tall screen and waits for the name. It picks "Upload Photo"
 * from the change-photo sheet, answers the picker with a small file, and checks both the stored
 * upload and the image call the backend received. It then picks "Delete Photo" and checks that the
 * image URL sent is empty and the screen's result is OK.
 */
package app.profile.user

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.view.View
import android.widget.TextView
import app.bottomsheet.BottomSheetFragment
import app.deeplink.DeeplinkRouter
import app.testing.TestBackend
import app.testing.logIn
import app.testing.waitUntil
import co.classplus.app.data.model.common.deeplink.DeeplinkModel
import co.classplus.app.ui.common.userprofile.UserProfileActivity
import co.classplus.app.utils.AppConstants
import co.iron.psvql.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowLooper
import org.robolectric.shadows.ShadowToast
import java.io.File

/** The user's own profile: a picture picked, uploaded and set, then removed. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w411dp-h1600dp")
class ProfilePictureTest {

    @Test
    fun aStudentUploadsAPictureAndRemovesIt() {
        val backend = TestBackend.fresh()
        val student = logIn(backend, AppConstants.ROLE_TYPE.STUDENT.value, "Sam Student", "9123456780")
        val app = RuntimeEnvironment.getApplication()
        // Both permissions are granted up front, so no permission request comes between the sheet
        // and the picker.
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.CAMERA)
        // buildIntent returns a nullable intent; the !! makes the test fail here if the router
        // does not handle "SCREEN_PROFILE".
        val intent = DeeplinkRouter.buildIntent(app, DeeplinkModel().apply { screen = "SCREEN_PROFILE" })!!
        val screen = Robolectric.buildActivity(UserProfileActivity::class.java, intent).setup().get()
        // The cast fails at once if the container holds any other fragment.
        val profile = screen.supportFragmentManager.findFragmentById(R.id.fl_user_profile) as UserProfileFragment
        waitUntil("the profile") { profile.requireView().findViewById<TextView>(R.id.userName).text.toString() == "Sam Student" }

        // choose taps the edit icon, then finds the sheet by its "CHANGE_PHOTO_TAG" tag. It treats
        // the sheet's root as a group of TextView rows and clicks the row whose text equals the
        // option; first throws if no row matches. Idling after each click lets the sheet appear
        // and its action run.
        fun choose(option: String) {
            profile.requireView().findViewById<View>(R.id.ediProfilePicture).performClick()
            ShadowLooper.idleMainLooper()
            val sheet = profile.childFragmentManager.findFragmentByTag("CHANGE_PHOTO_TAG") as BottomSheetFragment.OptionsSheet
            val rows = sheet.requireView() as android.view.ViewGroup
            (0 until rows.childCount).map { rows.getChildAt(it) as TextView }.first { it.text == option }.performClick()
            ShadowLooper.idleMainLooper()
        }

        choose("Upload Photo")
        // This is the activity the screen started for a result, which must be a GET_CONTENT
        // picker.
        val picker = shadowOf(screen).nextStartedActivityForResult
        assertEquals(Intent.ACTION_GET_CONTENT, picker.intent.action)
        // A 2048-byte file in the cache stands for the picked photo; its size is compared later
        // with what the backend stored.
        val photo = File(app.cacheDir, "me.jpg").apply { writeBytes(ByteArray(2048) { it.toByte() }) }
        // The result goes back to the screen as the picker's would, with the file URI in the
        // "SELECTED_PHOTOS" list.
        shadowOf(screen).receiveResult(picker.intent, Activity.RESULT_OK,
            Intent().putParcelableArrayListExtra("SELECTED_PHOTOS", arrayListOf(Uri.fromFile(photo))))
        waitUntil("the picture set") { backend.lastBody("v2/users/${student.id}/profile/image") != null }
        val uploaded = backend.lastBody("v2/users/${student.id}/profile/image")!!.get("imageUrl").asString
        // The last path segment of the sent imageUrl is the key of the backend's stored file, so
        // all 2048 bytes must have arrived.
        assertEquals(2048, backend.files[uploaded.substringAfterLast('/')]!!.size)
        waitUntil("the message") { ShadowToast.getTextOfLatestToast() == "Profile picture updated" }
        assertEquals(uploaded, student.imageUrl)

        choose("Delete Photo")
        waitUntil("the picture removed") { ShadowToast.getTextOfLatestToast() == "Profile picture removed" }
        // Removal uses the same endpoint with an empty imageUrl, and the screen sets RESULT_OK for
        // whoever opened it.
        assertEquals("", backend.lastBody("v2/users/${student.id}/profile/image")!!.get("imageUrl").asString)
        assertEquals(Activity.RESULT_OK, shadowOf(screen).resultCode)
    }
}
