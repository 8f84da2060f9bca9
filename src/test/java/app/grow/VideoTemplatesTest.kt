/*
 * Opens the video templates tab on one category and checks three things: only that category's
 * template is listed, tapping it starts the video player, and the my-videos banner leads to a list
 * of the tutor's own videos, where each row can be played. The backend holds two categories, one
 * template for each, and two videos owned by different users.
 */
package app.grow

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.testing.TestBackend
import app.testing.waitUntil
import co.classplus.app.ui.tutor.grow.videos.GrowVideoPlayActivity
import co.classplus.app.ui.tutor.grow.videos.MyVideosActivity
import co.iron.psvql.R
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import stubs.backend.BackendStub

@RunWith(RobolectricTestRunner::class)
class VideoTemplatesTest {

    private lateinit var backend: BackendStub

    @Before
    fun setUp() {
        backend = TestBackend.fresh()
        logInTutor(backend)
    }

    @Test
    fun templatesOfTheLinkedCategoryPlayAndMyVideosOpenFromTheBanner() {
        backend.videoCategories.add(tag(0, "festival", "Festivals"))
        // Both categories use id 0, so the screen tells them apart by their category string.
        backend.videoCategories.add(tag(0, "exam", "Exams"))
        backend.videoTemplates.add(video(1, "festival", "Diwali wishes"))
        backend.videoTemplates.add(video(2, "exam", "Exam tips"))
        val me = backend.user("9876543210")
        // Only the video whose userId matches the logged-in tutor should appear in the tutor's
        // list.
        backend.myVideos.add(video(10, null, "My Diwali video").also { it.userId = me.id })
        backend.myVideos.add(video(11, null, "Another tutor's video").also { it.userId = me.id + 1 })
        // The emblem's subheader fills the banner's subheading.
        backend.videoEmblem = BackendStub.Emblem().also { it.header = "My videos"; it.subHeader = "Made by you" }

        // The category info exam selects the second category, so only one of the two templates is
        // listed.
        val screen = openGrowScreen("1", "exam")
        val templates = screen.findViewById<RecyclerView>(R.id.rvTemplates)
        waitUntil("the templates") { templates.itemCount() == 1 }
        val item = templates.findViewHolderForAdapterPosition(0)!!.itemView
        assertEquals("Exam tips", item.findViewById<TextView>(R.id.tv_template_name).text.toString())
        assertEquals("Made by you", screen.findViewById<TextView>(R.id.tvSubHeading).text.toString())

        item.performClick()
        val play = shadowOf(screen).nextStartedActivity
        assertEquals(GrowVideoPlayActivity::class.java.name, play.component!!.className)
        // The player is built from the started intent itself, so the title it shows comes from
        // what that intent carries.
        val player = Robolectric.buildActivity(GrowVideoPlayActivity::class.java, play).setup().get()
        assertEquals("Exam tips", player.findViewById<TextView>(R.id.tv_video_title).text.toString())

        val banner = screen.findViewById<View>(R.id.clMyVideosPoster)
        assertEquals(View.VISIBLE, banner.visibility)
        banner.performClick()
        val myVideosIntent = shadowOf(screen).nextStartedActivity
        assertEquals(MyVideosActivity::class.java.name, myVideosIntent.component!!.className)
        val myVideos = Robolectric.buildActivity(MyVideosActivity::class.java, myVideosIntent).setup().get()
        val list = myVideos.findViewById<RecyclerView>(R.id.rv_my_videos)
        // A single row means the other user's video was left out.
        waitUntil("my videos") { list.itemCount() == 1 }
        val row = list.findViewHolderForAdapterPosition(0)!!.itemView
        assertEquals("My Diwali video", row.findViewById<TextView>(R.id.tv_video_desc).text.toString())
        row.findViewById<View>(R.id.play).performClick()
        // The play button in a my-videos row starts the same player screen.
        assertEquals(GrowVideoPlayActivity::class.java.name, shadowOf(myVideos).nextStartedActivity.component!!.className)
    }
}
