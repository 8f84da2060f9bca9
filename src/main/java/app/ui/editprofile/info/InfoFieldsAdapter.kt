/*
 * Binds a list of profile info items to editable rows, one ProfileFieldViewHolder per item. For
 * each row it picks the input type, the enabled state and which widget to show from the item's
 * type code. The adapter owns the subSections list and changes it in place: the holder reports
 * edits through the lambda built in onCreateViewHolder, which writes the new value into the item
 * at that position and then notifies the listener. Because onBindViewHolder reads the same item
 * objects, later binds and the document button's click handler see the updated value.
 */
package app.ui.editprofile.info

import android.text.InputType
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.URLUtil

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView

import app.deeplink.ImageLoader

import co.classplus.app.ClassplusApplication
import co.classplus.app.data.model.studentprofile.info.InfoItemModel
import co.classplus.app.ui.common.edituserprofile.EditUserProfile
import co.classplus.app.utils.AppConstants

import co.iron.psvql.R

import java.io.File

/**
 * subSections is kept by reference and edited in place, so the caller's list reflects user edits;
 * listener and editUserProfile are passed on to every holder created.
 */
class InfoFieldsAdapter(private val subSections: ArrayList<InfoItemModel>, val listener: InfoFieldListener, private val editUserProfile: EditUserProfile) :
    RecyclerView.Adapter<ProfileFieldViewHolder>() {


    override fun onBindViewHolder(holder: ProfileFieldViewHolder, position: Int) {
        val item = subSections[position]

        with(holder) {
            titleView.text = item.subSectionName
            valueInput.setText(item.value)

            mandatoryView.visibility = if (item.isMandatory == AppConstants.STATUS.YES.value) View.VISIBLE else View.GONE
            datePickerView.text = item.value
            datePickerView.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_calendar, 0)

            // Called before the type switch, so any visibility the branches below set is written
            // last and wins for this row.
            holder.updateVisibilityForType(item.type)

            ImageLoader.loadImage(listIcon, item.iconUrl, ContextCompat.getDrawable(holder.itemView.context, R.drawable.ic_edit))

            // Only 0 disables the field; any other value, including 1, enables it and gives it the
            // outlined background.
            if (item.isValueEditable == 0) {
                valueInput.isEnabled = false
                valueInput.setBackgroundResource(R.drawable.shape_rectangle_disabled)
            } else {
                valueInput.isEnabled = true
                valueInput.setBackgroundResource(R.drawable.shape_rectangle_gray_outline_r2)
            }

            // Both dimensions are read from the application resources and truncated to whole
            // pixels.
            val hspacing = ClassplusApplication.instance.resources.getDimension(R.dimen.ayp_16dp).toInt()
            val vSpacing = ClassplusApplication.instance.resources.getDimension(R.dimen.ayp_12dp).toInt()

            // Padding is applied after setBackgroundResource because setting a background drawable
            // can replace the view's padding with the drawable's own padding.
            valueInput.setPadding(hspacing, vSpacing, hspacing, vSpacing)



            when (item.type) {
                AppConstants.USER_INFO.DOCUMENT_UPLOAD.value -> {

                    // A value counts as a document when it is a valid URL or names a file that
                    // exists on the device, such as a server link or a locally picked path.
                    val isDocumentUrlValid = URLUtil.isValidUrl(item.value) || File(item.value.toString()).exists()
                    holder.documentUploadButton.text = ClassplusApplication.instance.getString(if (isDocumentUrlValid) R.string.view_file else R.string.upload)
                    // A button with a viewable document stays enabled even for read-only items;
                    // with nothing to view, it is enabled only when isValueEditable is exactly 1.
                    holder.documentUploadButton.isEnabled = isDocumentUrlValid || item.isValueEditable == 1
                    // INVISIBLE rather than GONE keeps the delete and re-upload views' space in
                    // the row.
                    if (item.value.isNullOrEmpty() || item.isValueEditable != 1) {
                        holder.deleteView.visibility = View.INVISIBLE
                        holder.reuploadView.visibility = View.INVISIBLE
                    } else {
                        holder.deleteView.visibility = View.VISIBLE
                        holder.reuploadView.visibility = View.VISIBLE
                    }
                    holder.documentUploadButton.setOnClickListener {
                        // The check runs again at click time instead of reusing
                        // isDocumentUrlValid, because the value-change callback can replace
                        // item.value after this bind. No document opens the upload bottom sheet,
                        // while an existing one is handed to the listener.
                        if (item.value.isNullOrEmpty() || !(URLUtil.isValidUrl(item.value) || File(item.value.toString()).exists())) {
                            holder.bottomSheetDialog.show()
                        } else {
                            listener.onViewFileClicked(item)
                        }
                    }
                }
                AppConstants.USER_INFO.RADIO.value -> {
                    // Read-only radio items keep the text input layout and skip the radio group.
                    if (item.isValueEditable == 1) {
                        holder.inputLayout.visibility = View.GONE
                        holder.radioLayout.visibility = View.VISIBLE
                        holder.populateRadioButtons(item.options, item.value)
                    }

                }
                AppConstants.USER_INFO.EMAIL.value -> {
                    holder.valueInput.inputType = InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS
                }
                AppConstants.USER_INFO.DATE.value -> {
                    // Date items show datePickerView, already filled with the value and a calendar
                    // icon above, in place of the text input.
                    holder.inputLayout.visibility = View.GONE
                    holder.datePickerView.visibility = View.VISIBLE
                }
                AppConstants.USER_INFO.NUMBER.value -> {
                    holder.valueInput.inputType = InputType.TYPE_CLASS_NUMBER
                }
                AppConstants.USER_INFO.PERCENT.value -> {
                    holder.valueInput.inputType = InputType.TYPE_CLASS_NUMBER or InputType.TYPE_NUMBER_FLAG_DECIMAL
                }
                AppConstants.USER_INFO.MOBILE.value -> {
                    holder.valueInput.inputType = InputType.TYPE_CLASS_NUMBER
                }
                AppConstants.USER_INFO.DROP_DOWN.value -> {
                    holder.inputLayout.visibility = View.GONE
                    holder.countrySpinner.visibility = View.VISIBLE
                    holder.populateCountrySpinner(item.options, item.value, item.subSectionName)

                }
                else -> {
                    // Any type not listed above falls back to plain text input.
                    holder.valueInput.inputType = InputType.TYPE_CLASS_TEXT
                }
            }
        }
    }

    override fun getItemCount(): Int = subSections.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ProfileFieldViewHolder {
        val v =
            LayoutInflater.from(parent.context).inflate(R.layout.item_info_field_edit, parent, false)
        // The holder passes a position, the new value and a stroke colour. The lambda acts only
        // when result is not the same String object as the stored value, because the comparison is
        // by reference.
        return ProfileFieldViewHolder(v, listener, editUserProfile) { pos, result, strokeColor ->
            if (subSections[pos].value !== result) {
                val tempVal = subSections[pos].value
                subSections[pos].value = result
                // A previous value that points to a file is kept
                tempVal?.also {
                    // Example: stored "notes.pdf" and result "abc" set the value back to
                    // "notes.pdf". The match is case-sensitive, so "NOTES.PDF" would be replaced.
                    if (it.endsWith(".jpg") || it.endsWith(".jpeg") ||
                        it.endsWith(".png") ||
                        it.endsWith(".pdf") ||
                        it.endsWith(".doc") ||
                        it.endsWith(".ppt") ||
                        it.endsWith(".xls") ||
                        it.endsWith(".txt") ||
                        it.endsWith(".gif") ||
                        it.endsWith(".m4a") ||
                        it.endsWith(".mp4")
                    ) {
                        subSections[pos].value = tempVal
                    }
                }
                // Fires after every accepted change, even when the file rule above restored the
                // old value.
                listener.onValueChanged(pos, subSections[pos], strokeColor)
            }
        }
    }
}
