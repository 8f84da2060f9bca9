/*
 * Each field row reports through this by its position in the list; fromDatePicker marks a value
 * that was set through the date picker.
 */
package app.ui.editprofile.info

import co.classplus.app.data.model.studentprofile.info.InfoItemModel

/**
 * What the edit-profile screen does when a field changes, a file is to be viewed or deleted.
 */
interface InfoFieldListener {
    fun onValueChanged(position: Int, item: InfoItemModel, fromDatePicker: Boolean)
    fun onViewFileClicked(item: InfoItemModel)
    fun onDeleteClicked(position: Int)
}
