package app.ui.common.share

import co.classplus.app.data.model.login_signup_otp.OrganizationDetails
import rebus.permissionutils.PermissionEnum

/** What a share dialog opened from the tests tab asks of the screen. */
interface TestActionCallbacks {
    fun checkPermissions(vararg permissions: String?): Array<PermissionEnum>
    fun showRefreshing()
    fun hideRefreshing()
    fun getOrganizationDetails(): OrganizationDetails?
}
