/*
 * Hosts the video store fragment by itself in a frame built in code, opening it on the tab named
 * by PARAM_TAB_CATEGORY_ID. The fragment is added once, on a fresh start. On every start it is
 * found again by TAG_STORE and told to load, unless it has a request pending.
 */
package co.classplus.app.ui.common.videostore.courseListing

import android.os.Bundle
import android.widget.FrameLayout
import app.videostore.VideoStoreFragment
import co.classplus.app.ui.base.BaseActivity

/**
 * Courses: the video store (its tabs of courses, with search), opened on the tab of
 * "PARAM_TAB_CATEGORY_ID" as a store tab's search or a course list link opens it.
 */
class CourseListingActivity : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(FrameLayout(this).apply { id = CONTAINER })
        // After recreation the fragment manager brings back the store itself, so it is added only
        // on a fresh start.
        if (savedInstanceState == null) {
            // A missing tab id becomes an empty string, so the store still opens.
            val store = VideoStoreFragment.newInstance(intent.getStringExtra(PARAM_TAB_CATEGORY_ID) ?: "")
            // commitNow adds the fragment straight away, so onStart's lookup by TAG_STORE finds
            // it.
            supportFragmentManager.beginTransaction().replace(CONTAINER, store, TAG_STORE).commitNow()
        }
    }

    override fun onStart() {
        super.onStart()
        // Made for one tab rather than for its own loading, the store loads once its view is
        // made, as a pager loads the tab it shows.
        (supportFragmentManager.findFragmentByTag(TAG_STORE) as? VideoStoreFragment)
            ?.takeIf { !it.isPendingRequest }?.onPermissionsDenied()
    }

    companion object {
        const val PARAM_QUERY_PARAM = "PARAM_QUERY_PARAM"
        const val PARAM_TAB_CATEGORY_ID = "PARAM_TAB_CATEGORY_ID"
        const val PARAM_TAB_CATEGORY_NAME = "PARAM_TAB_CATEGORY_NAME"
        const val TAG_STORE = "VideoStoreFragment"
        /**
         * onCreate gives this id to both the frame and the replace call, so the two always point
         * at the same container.
         */
        private const val CONTAINER = android.R.id.content + 3
    }
}
