/*
 * Follows a student through the material list with one folder and two files seeded in the backend
 * stub, and checks each kind of row by what a tap starts. The folder reopens FreeResourcesActivity
 * for that folder, and the PDF goes to PdfViewerActivity by its URL. The PNG is downloaded into
 * the app's downloads folder and handed to a viewer with ACTION_VIEW. Started activities are taken
 * from the intent queue in order and are not launched.
 */
package app.ui.material

import android.content.Intent
import android.os.Environment
import android.widget.TextView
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
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import java.io.File

/** A student's study material: a folder opened, a PDF in the viewer, another file downloaded and opened. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w411dp-h1600dp")
class StudyMaterialTest {

    @Test
    fun aStudentOpensAFolderAPdfAndDownloadsAFile() {
        val backend = TestBackend.fresh()
        logIn(backend, AppConstants.ROLE_TYPE.STUDENT.value, "Sam Student", "9123456780")
        val folder = backend.addMaterialFolder(0, "Physics", "Tina Tutor")
        backend.addMaterialFile(0, "Syllabus.pdf", backend.url() + "files/syllabus.pdf", "Tina Tutor")
        // Bytes for chart.png let its download succeed; syllabus.pdf needs none because the viewer
        // is given its URL.
        backend.files["chart.png"] = byteArrayOf(1, 2, 3)
        backend.addMaterialFile(0, "chart.png", backend.url() + "files/chart.png", "Tina Tutor")

        val screen = Robolectric.buildActivity(FreeResourcesActivity::class.java).setup().get()
        val list = screen.findViewById<RecyclerView>(R.id.rv_material)
        // There are three rows: the folder first, then the files in the order they were added.
        waitUntil("the material") { list.adapter?.itemCount == 3 }
        val rows = list.rows()
        assertEquals("Physics", rows[0].findViewById<TextView>(R.id.tv_folder_name).text.toString())
        assertEquals(listOf("Syllabus.pdf", "chart.png"), rows.drop(1).map { it.findViewById<TextView>(R.id.tv_attachment_name).text.toString() })

        rows[0].performClick()
        val opened = screen.nextStarted(FreeResourcesActivity::class.java).intent
        // The folder's id from the stub is passed as PARAM_ID; a default of 0 makes an absent
        // extra fail the assert.
        assertEquals(folder.get("id").asInt, opened.getIntExtra("PARAM_ID", 0))
        assertEquals("Physics", opened.getStringExtra("PARAM_FOLDER_NAME"))

        rows[1].performClick()
        assertEquals(backend.url() + "files/syllabus.pdf",
            screen.nextStarted(PdfViewerActivity::class.java).intent.getStringExtra("PARAM_DOC_URL"))

        rows[2].performClick()
        // The image is opened through ACTION_VIEW with the MIME type image/png.
        val view = screen.nextStartedWhere("the file") { it.action == Intent.ACTION_VIEW }.intent
        assertEquals("image/png", view.type)
        assertEquals("chart.png", view.data!!.lastPathSegment)
        val saved = File(screen.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS), "Free Study Material/chart.png")
        // The saved copy holds exactly the three bytes the stub served.
        assertEquals(listOf<Byte>(1, 2, 3), saved.readBytes().toList())
    }
}
