/*
 * Covers the edge cases of a student tapping a study material file. setUp logs a student in and
 * seeds one file, chart.png, whose link points at the stub's files path. tapTheFile opens the
 * material list and taps that row. Each test arranges the downloads folder or the stub's files map
 * beforehand, then checks the intent started, whether the file was fetched and what was saved.
 */
package app.ui.material

import android.content.Intent
import android.os.Environment
import androidx.recyclerview.widget.RecyclerView
import app.profile.nextStarted
import app.profile.nextStartedWhere
import app.profile.rows
import app.testing.TestBackend
import app.testing.logIn
import app.testing.waitUntil
import co.classplus.app.ui.common.freeresources.FreeResourcesActivity
import co.classplus.app.ui.common.pdfview.PdfViewerActivity
import co.classplus.app.utils.AppConstants
import co.iron.psvql.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowToast
import stubs.backend.BackendStub
import java.io.File

/** Opening a study material file: one already downloaded, a name taken in the downloads, a link that gives no file. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w411dp-h1600dp")
class StudyMaterialCasesTest {

    private lateinit var backend: BackendStub

    @Before
    fun setUp() {
        backend = TestBackend.fresh()
        logIn(backend, AppConstants.ROLE_TYPE.STUDENT.value, "Sam Student", "9123456780")
        // files has no entry for chart.png unless a test adds one, which is the case the last test
        // relies on.
        backend.addMaterialFile(0, "chart.png", backend.url() + "files/chart.png", "Tina Tutor")
    }

    private fun tapTheFile(): FreeResourcesActivity {
        val screen = Robolectric.buildActivity(FreeResourcesActivity::class.java).setup().get()
        val list = screen.findViewById<RecyclerView>(R.id.rv_material)
        waitUntil("the material") { list.adapter?.itemCount == 1 }
        list.rows()[0].performClick()
        return screen
    }

    private fun downloads(name: String) =
        File(org.robolectric.RuntimeEnvironment.getApplication().getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS), "Free Study Material/$name")

    @Test
    fun aFileAlreadyDownloadedOpensWithoutFetching() {
        // A one-byte file already at the path is enough for the screen to open it instead of
        // downloading.
        downloads("chart.png").apply { parentFile!!.mkdirs() }.writeBytes(byteArrayOf(7))
        val screen = tapTheFile()
        assertEquals("chart.png", screen.nextStartedWhere("the file") { it.action == Intent.ACTION_VIEW }.intent.data!!.lastPathSegment)
        // No GET for the file reached the stub.
        assertFalse(backend.requests().contains("GET files/chart.png"))
    }

    @Test
    fun aNameTakenInTheDownloadsIsSavedUnderANumberedName() {
        backend.files["chart.png"] = byteArrayOf(1, 2)
        // A directory named chart.png takes the name, so the download cannot use it and is saved
        // as chart (1).png instead.
        downloads("chart.png").mkdirs()
        val screen = tapTheFile()
        assertEquals("chart (1).png", screen.nextStartedWhere("the file") { it.action == Intent.ACTION_VIEW }.intent.data!!.lastPathSegment)
        assertEquals(listOf<Byte>(1, 2), downloads("chart (1).png").readBytes().toList())
    }

    @Test
    fun aLinkThatGivesNoFileOpensInTheViewer() {
        // With no bytes behind the link, the download fails; the link then opens in the PDF viewer
        // and a failure toast is shown.
        val screen = tapTheFile()
        val viewer = screen.nextStarted(PdfViewerActivity::class.java).intent
        assertEquals(backend.url() + "files/chart.png", viewer.getStringExtra("PARAM_DOC_URL"))
        assertEquals("Download failed, please try again", ShadowToast.getTextOfLatestToast())
    }
}
