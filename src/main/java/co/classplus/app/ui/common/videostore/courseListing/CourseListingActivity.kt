package co.classplus.app.ui.common.videostore.courseListing

import app.ui.bare.BareActivity

/**
 * Courses: a bare screen that shows its title.
 */
class CourseListingActivity : BareActivity() {

    companion object {
        const val PARAM_QUERY_PARAM = "PARAM_QUERY_PARAM"
        const val PARAM_TAB_CATEGORY_ID = "PARAM_TAB_CATEGORY_ID"
        const val PARAM_TAB_CATEGORY_NAME = "PARAM_TAB_CATEGORY_NAME"
    }
}
