/*
 * Rows and sections call these on the screen; StudentInfoView implements each one by forwarding it
 * to its own-named method, so screens need not implement these directly.
 */
package app.studentinfo

import co.classplus.app.data.model.studentprofile.info.InfoAdapterModel
import co.classplus.app.data.model.studentprofile.info.InfoItemModel

/** What the sections of a profile's info tab and their fields ask of the screen. */
interface SectionListener {
    fun onEditSection(item: InfoAdapterModel, position: Int)
    fun onSectionToggle(position: Int)
    fun onDocumentUpload(parentPosition: Int, item: InfoItemModel)
    fun onInfoItemSelected(id: Int)
    fun onAddParent()
    fun onContactAction(type: String, value: String?)
    fun openParentChat(item: InfoItemModel)
    fun showParentDetails(item: InfoItemModel)
}
