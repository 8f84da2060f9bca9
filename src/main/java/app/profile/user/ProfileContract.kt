/*
 * Callbacks of the profile presenter: the profile's tabs, which may be null, and the picture
 * either uploaded, with its link, or removed.
 */
package app.profile.user

import app.ui.base.BaseMvpView
import co.classplus.app.data.model.studentprofile.TabsResponseModel

/** A user's profile screen: whose it is with its tabs, and the picture changed or removed. */
interface ProfileContract : BaseMvpView {
    fun showProfile(tabsResponse: TabsResponseModel.TabsResponse?)
    fun onImageUploaded(url: String)
    fun onImageRemoved()
}
