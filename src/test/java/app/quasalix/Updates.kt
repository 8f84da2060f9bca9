/*
 * Helpers for course-update tests. update builds a content item. openUpdates opens the screen
 * through the deeplink router and can wait until the first page shows rows or the empty layout.
 * rows lays the list out at 1080 wide and up to 20000 tall, so every loaded row is created as a
 * child. When there is no list, rows returns an empty list, which lets the wait end on the empty
 * layout instead.
 */
package app.quasalix

import android.app.Activity
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.deeplink.DeeplinkRouter
import app.testing.waitUntil
import co.classplus.app.data.model.common.deeplink.DeeplinkModel
import co.classplus.app.ui.common.videostore.batchdetail.OnlineBatchDetailActivity
import co.iron.psvql.R
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import stubs.backend.BackendStub

/** A content update of the stand-in's course. */
fun update(id: Int, name: String, type: Int, init: BackendStub.Content.() -> Unit = {}) =
    BackendStub.Content().apply { this.id = id.toString(); this.name = name; this.type = type; init() }

/** Opens the course's updates as a COURSE_UPDATES link does, and waits for the first page. */
fun openUpdates(courseId: Int, name: String, wait: Boolean = true): OnlineBatchDetailActivity {
    val intent = DeeplinkRouter.buildIntent(RuntimeEnvironment.getApplication(),
        DeeplinkModel().apply { screen = "COURSE_UPDATES"; paramOne = courseId.toString(); paramTwo = name })!!
    val activity = Robolectric.buildActivity(OnlineBatchDetailActivity::class.java, intent).setup().get()
    // With wait set to false, the activity returns right after setup, before any rows load.
    if (wait) waitUntil("the updates") {
        (activity.rows().isNotEmpty() || activity.findViewById<View>(R.id.layout_empty)?.visibility == View.VISIBLE) }
    return activity
}

/** The update rows shown, laid out on a tall screen. */
fun Activity.rows(): List<View> {
    val list = findViewById<RecyclerView>(R.id.rv_updates) ?: return emptyList()
    list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
        View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.AT_MOST))
    list.layout(0, 0, 1080, list.measuredHeight)
    return (0 until list.childCount).map { list.getChildAt(it) }
}

/**
 * first throws NoSuchElementException when no row carries the name.
 */
fun Activity.row(name: String): View =
    rows().first { it.findViewById<TextView>(R.id.tv_content_name).text.toString() == name }

fun Activity.text(id: Int) = findViewById<TextView>(id).text.toString()
