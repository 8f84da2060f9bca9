package app.download

import android.app.Activity
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.deeplink.DeeplinkRouter
import app.testing.waitUntil
import co.classplus.app.data.model.common.deeplink.DeeplinkModel
import co.classplus.app.ui.common.offline.manager.OfflineVideoDownloadService
import co.classplus.app.ui.common.videostore.batchdetail.ContentActivity
import co.classplus.app.ui.common.offline.download.OfflineDownloadActivity
import co.classplus.app.ui.common.offline.player.OnlineExoPlayerActivity
import co.iron.psvql.R
import com.google.android.exoplayer2.offline.DownloadService
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.android.controller.ActivityController
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ServiceController
import org.robolectric.shadows.ShadowNetworkCapabilities
import stubs.backend.BackendStub

/** A video of the stand-in's course, served from the test's bytes as files/NAME. */
fun video(backend: BackendStub, id: Int, name: String, file: String, bytes: ByteArray? = ByteArray(48 * 1024) { it.toByte() }) =
    BackendStub.Content().apply {
        this.id = id.toString(); this.name = name; type = 1; url = backend.url() + "files/" + file
        bytes?.let { backend.files[file] = it }
    }

/**
 * The download service as Android runs it: one instance, started again with each intent the app
 * sent it. Each test has a new application, so the service's per-class link to the previous
 * test's download manager is dropped first.
 */
class DownloadServiceRunner {
    private var controller: ServiceController<OfflineVideoDownloadService>? = null
    private var startId = 0

    init {
        // The phone is online: its network has validated internet, as the downloads require
        val cm = RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager::class.java)
        val caps = ShadowNetworkCapabilities.newInstance()
        shadowOf(caps).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
        shadowOf(caps).addCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED)
        shadowOf(cm).setNetworkCapabilities(cm.activeNetwork, caps)
        DownloadService::class.java.getDeclaredField("downloadManagerHelpers").apply { isAccessible = true }
            .let { (it.get(null) as MutableMap<*, *>).clear() }
    }

    fun run() {
        val app = shadowOf(RuntimeEnvironment.getApplication())
        while (true) {
            val intent = app.nextStartedService ?: return
            if (intent.component?.className != OfflineVideoDownloadService::class.java.name) continue
            val c = controller ?: Robolectric.buildService(OfflineVideoDownloadService::class.java, intent).create()
            controller = c
            c.withIntent(intent).startCommand(0, ++startId)
        }
    }

    fun stop() {
        controller?.destroy()
    }
}

/** Opens a course's content as a CONTENT_DETAILS link does, and waits for its items. */
fun openContent(courseId: Int): ContentActivity {
    val intent = DeeplinkRouter.buildIntent(RuntimeEnvironment.getApplication(),
        DeeplinkModel().apply { screen = "CONTENT_DETAILS"; paramOne = "0"; paramTwo = courseId.toString() })!!
    val activity = Robolectric.buildActivity(ContentActivity::class.java, intent).setup().get()
    waitUntil("the course's content") { activity.rows(R.id.rv_course_content).isNotEmpty() }
    return activity
}

/** The rows of a list, laid out on a tall screen. */
fun Activity.rows(listId: Int): List<View> {
    val list = findViewById<RecyclerView>(listId)
    list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
        View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.AT_MOST))
    list.layout(0, 0, 1080, list.measuredHeight)
    return (0 until list.childCount).map { list.getChildAt(it) }
}

fun View.text(id: Int) = findViewById<TextView>(id).text.toString()

/** The row of the content list named so. */
fun ContentActivity.row(name: String): View =
    rows(R.id.rv_course_content).first { it.text(R.id.tv_content_name) == name }

/** Opens the downloaded videos as a SCREEN_OFFLINE_DOWNLOAD link does. */
fun openOffline(): OfflineDownloadActivity = Robolectric.buildActivity(OfflineDownloadActivity::class.java,
    DeeplinkRouter.buildIntent(RuntimeEnvironment.getApplication(), DeeplinkModel().apply { screen = "SCREEN_OFFLINE_DOWNLOAD" })!!)
    .setup().get()

/** Opens a video in the player as an EXO_PLAYER_VIDEOS link does. */
fun openPlayer(video: BackendStub.Content): OnlineExoPlayerActivity = playerScreen(video).get()

fun playerScreen(video: BackendStub.Content): ActivityController<OnlineExoPlayerActivity> = Robolectric.buildActivity(OnlineExoPlayerActivity::class.java,
    DeeplinkRouter.buildIntent(RuntimeEnvironment.getApplication(),
        DeeplinkModel().apply { screen = "EXO_PLAYER_VIDEOS"; paramOne = video.url })!!)
    .setup()
