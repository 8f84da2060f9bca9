/*
 * Only getOrganizationDetails must be implemented; the refresh hooks do nothing unless a screen
 * overrides them.
 */
package app.ui.common.share

import co.classplus.app.data.model.login_signup_otp.OrganizationDetails

/**
 * A screen that shares its items (a test, a video): the org whose name and icon go with the share,
 * and its refresh indicator while the share is made.
 */
interface TestActionCallbacks {
    fun showRefreshing() {}
    fun hideRefreshing() {}
    fun getOrganizationDetails(): OrganizationDetails?
}
