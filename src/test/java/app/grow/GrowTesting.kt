/*
 * Shared helpers for the grow tests: they log a tutor in, open the grow screen on a chosen tab
 * with an optional category, and build tags, posters and videos with fixed, predictable fields
 * that the tests assert against.
 */
package app.grow

import android.content.Intent
import androidx.recyclerview.widget.RecyclerView
import co.classplus.app.ui.tutor.grow.common.MarketingCollateralActivity
import app.testing.logIn
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import stubs.backend.BackendStub

/** Logs a tutor in through the stand-in, as the OTP screen does. */
fun logInTutor(backend: BackendStub, mobile: String = "9876543210") {
    // The user must exist before logIn looks it up by mobile. The default number is the one the
    // video test reads back with backend.user.
    backend.addUser(BackendStub.TUTOR, "Tina Tutor", mobile, null)
    backend.logIn(mobile)
}

/** The grow screen as the deep link opens it (SCREEN_MARKETING_COLLATERAL, paramOne, paramTwo). */
fun openGrowScreen(screenPosition: String, categoryInfo: String = ""): MarketingCollateralActivity =
    Robolectric.buildActivity(
        MarketingCollateralActivity::class.java,
        Intent(RuntimeEnvironment.getApplication(), MarketingCollateralActivity::class.java)
            .putExtra("PARAM_SCREEN_POSITION", screenPosition)
            .putExtra("PARAM_CATEGORY_INFO", categoryInfo)
    ).setup().get()

fun tag(id: Int, category: String, name: String) = BackendStub.Tag().also {
    it.id = id
    it.category = category
    it.displayName = name
}

fun poster(backend: BackendStub, id: Int, tagId: Int) = BackendStub.Poster().also {
    it.id = id
    it.tagId = tagId
    it.type = "festival"
    // The image URL is files/poster<id>.png on the backend, so a test must store bytes under that
    // name in backend.files for the fetch to succeed.
    it.templateImage = backend.url() + "files/poster$id.png"
    it.heading = "Heading $id"
    it.title1 = "Admissions open"
    it.tip_1 = "Small batches"
}

fun video(id: Int, category: String?, name: String) = BackendStub.Video().also {
    it.id = id
    it.category = category
    it.name = name
    it.videoUrl = "http://127.0.0.1:9/video$id.mp4"
}

/**
 * A list without an adapter counts as empty, so waitUntil polls can run before the screen sets
 * one.
 */
fun RecyclerView.itemCount() = adapter?.itemCount ?: 0
