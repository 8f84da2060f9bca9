/*
 * Passes the permission names straight to the session view model and returns the PermissionEnum
 * values it gives back, for the pickers to request.
 */
package app.ui.practicetest.upload

import androidx.lifecycle.ViewModel
import app.ui.base.SessionViewModel
import javax.inject.Inject
import rebus.permissionutils.PermissionEnum

/** The practice-test form's view model: the permissions its pickers ask for. */
class PracticeTestViewModel @Inject constructor(private val base: SessionViewModel) : ViewModel() {

    fun getPermissions(vararg permissions: String): Array<PermissionEnum> = base.getPermissionEnums(*permissions)
}
