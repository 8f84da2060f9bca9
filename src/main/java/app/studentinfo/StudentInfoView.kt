/*
 * Presenter callbacks set and clear the loader, deliver the loaded sections and ask for a reload.
 * The default bodies below turn each SectionListener request into the matching own-named method,
 * so onSectionToggle(2) becomes expandItem(2).
 */
package app.studentinfo

import app.ui.base.BaseMvpView
import co.classplus.app.data.model.studentprofile.info.InfoAdapterModel
import co.classplus.app.data.model.studentprofile.info.InfoItemModel
import co.classplus.app.data.model.studentprofile.info.InfoResponseModel

/**
 * The profile's info tab. The screen answers the sections' requests (SectionListener) under its
 * own names; each request reaches the one of the same meaning.
 */
interface StudentInfoView : BaseMvpView, SectionListener {
    fun loadInfo()
    fun onInfoLoaded(infoResponseModel: InfoResponseModel)
    /**
     * The presenter calls this after a parent is removed successfully.
     */
    fun reloadInfo()
    /**
     * The presenter pairs setLoading(false) with stopLoading(false) for the info load, and
     * setLoading(true) with stopLoading(true) when removing a parent.
     */
    fun setLoading(isLoading: Boolean)
    fun stopLoading(isDialog: Boolean)
    fun onSectionEdit(item: InfoAdapterModel, position: Int)
    fun expandItem(position: Int)
    fun onDownloadClicked(sectionPosition: Int, item: InfoItemModel)
    fun openUserProfile(id: Int)
    fun onAddParentClicked()
    fun contactUser(type: String, contact: String?)
    fun onChatClicked(infoItemModel: InfoItemModel)
    fun onMoreInfoClicked(infoItemModel: InfoItemModel)

    // The screen's own (its base fragment's) progress dialog answers these.
    override fun showProgressDialog()
    override fun hideProgressDialog()

    /**
     * Overriding one of these SectionListener methods in the screen bypasses its forward, so the
     * own-named method no longer sees that request.
     */
    override fun onEditSection(item: InfoAdapterModel, position: Int) = onSectionEdit(item, position)
    override fun onSectionToggle(position: Int) = expandItem(position)
    override fun onDocumentUpload(parentPosition: Int, item: InfoItemModel) = onDownloadClicked(parentPosition, item)
    override fun onInfoItemSelected(id: Int) = openUserProfile(id)
    override fun onAddParent() = onAddParentClicked()
    override fun onContactAction(type: String, value: String?) = contactUser(type, value)
    override fun openParentChat(item: InfoItemModel) = onChatClicked(item)
    override fun showParentDetails(item: InfoItemModel) = onMoreInfoClicked(item)
}
