/*
 * Binds one editable profile field row in a RecyclerView, showing either an input area (text,
 * country spinner, radio choices, date) or a document-upload area depending on the field type.
 * Typing, a radio choice, a spinner choice or a picked date is each reported through the
 * constructor's callback with the holder's current adapter position and the value as a string;
 * only the date path passes true as the third argument. Re-upload opens a bottom sheet built once
 * in init, whose document and image choices check permissions through EditUserProfile and then
 * either ask for them or open the file picker. populateCountrySpinner and populateRadioButtons
 * rebuild their options from a JSON array of objects on every bind.
 */
package app.ui.editprofile.info

import android.Manifest
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.HorizontalScrollView
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.Spinner
import android.widget.TextView
import androidx.appcompat.widget.AppCompatButton
import androidx.appcompat.widget.AppCompatEditText
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.appcompat.widget.LinearLayoutCompat
import androidx.recyclerview.widget.RecyclerView
import app.main.core.ui.common.pickers.datepicker.DatePickerFragment
import app.deeplink.DateUtils2
import co.classplus.app.ClassplusApplication
import co.classplus.app.ui.common.edituserprofile.EditUserProfile
import co.classplus.app.utils.AppConstants
import co.iron.psvql.R
import com.google.android.material.bottomsheet.BottomSheetDialog
import droidninja.filepicker.models.sort.SortingTypes
import droidninja.filepicker.FilePickerBuilder
import java.util.Calendar
import java.util.Locale
import org.json.JSONArray

/**
 * The callback receives the position read at event time, so after a move it reports the row's
 * current place, and RecyclerView.NO_POSITION (-1) when the holder is no longer bound.
 */
class ProfileFieldViewHolder(
    root: View,
    private val listener: InfoFieldListener,
    private val editUserProfile: EditUserProfile,
    viewHolderLister: (position: Int, value: String, fromDatePicker: Boolean) -> Unit
) : RecyclerView.ViewHolder(root), View.OnClickListener {

    val listIcon = root.findViewById<AppCompatImageView>(R.id.list_icon)

    val titleView = root.findViewById<AppCompatTextView>(R.id.title)

    val valueInput = root.findViewById<AppCompatEditText>(R.id.value)

    val mandatoryView = root.findViewById<AppCompatTextView>(R.id.mandatoryTitle)

    val documentUploadButton = root.findViewById<AppCompatButton>(R.id.documentUploadButton)

    val reuploadView = root.findViewById<AppCompatTextView>(R.id.reupload)

    val deleteView = root.findViewById<AppCompatTextView>(R.id.delete)

    val inputLayout: LinearLayoutCompat = root.findViewById(R.id.inputLayout)

    val countrySpinner: Spinner = root.findViewById(R.id.spinner)

    private val countryCodeLayout: LinearLayoutCompat = root.findViewById(R.id.countryCodeLayout)

    private val documentUploadLayout = root.findViewById<LinearLayoutCompat>(R.id.documentUploadLayout)

    val radioLayout = root.findViewById<HorizontalScrollView>(R.id.radioLayout)

    private val radioGroup = root.findViewById<RadioGroup>(R.id.radio)

    val datePickerView = root.findViewById<AppCompatTextView>(R.id.datePicker)

    /**
     * Assigned by setupAttachBottomSheet from init, so it is set before any click can reach
     * onClick.
     */
    lateinit var bottomSheetDialog: BottomSheetDialog

    val callback = viewHolderLister

    init {
        // TextWatcher also fires for programmatic text changes, so setting the text while binding
        // reports that text through the callback as well.
        valueInput.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {

            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                callback(adapterPosition, s.toString(), false)
            }
        })

        // A cleared group reports checkedId -1, for which findViewById returns null, so no
        // callback is made in that case.
        radioGroup.setOnCheckedChangeListener { _, checkedId ->
            root.findViewById<RadioButton>(checkedId)?.text?.toString()?.let { selectedOption ->

                callback(
                    adapterPosition,
                    selectedOption,
                    false
                )
            }
        }

        reuploadView.setOnClickListener(this)
        datePickerView.setOnClickListener(this)
        deleteView.setOnClickListener(this)
        // Must run here rather than lazily, because the reupload click shows the dialog and would
        // otherwise hit an uninitialized lateinit property.
        setupAttachBottomSheet()
    }


    /**
     * Both layouts are hidden first, so after the call exactly one is visible; a null or any other
     * type shows the input layout.
     */
    fun updateVisibilityForType(type: String?) {
        inputLayout.visibility = View.GONE
        documentUploadLayout.visibility = View.GONE

        if (type == AppConstants.USER_INFO.DOCUMENT_UPLOAD.value) {
            documentUploadLayout.visibility = View.VISIBLE
        } else {
            inputLayout.visibility = View.VISIBLE
        }
    }

    /**
     * Storage permission alone guards the document picker; when it is missing, the picker is not
     * opened here and only the permission request with documentPermissionRequestCode is made.
     */
    fun requestStoragePermission() {
        editUserProfile.hideKeyboard()
        if (editUserProfile.isPermissionGranted(Manifest.permission.WRITE_EXTERNAL_STORAGE).not()) {
            editUserProfile.askPermissions(
                EditUserProfile.documentPermissionRequestCode,
                *editUserProfile.getPresenter().getPermissionEnums(Manifest.permission.WRITE_EXTERNAL_STORAGE)
            )
        } else {
            openFilePicker()
        }
    }


    /**
     * If either camera or storage permission is missing, both are requested together under
     * imagePermissionRequestCode; only when both are granted does the photo picker open.
     */
    fun requestCameraAndStoragePermission() {
        editUserProfile.hideKeyboard()
        if (editUserProfile.isPermissionGranted(Manifest.permission.WRITE_EXTERNAL_STORAGE).not() ||
            editUserProfile.isPermissionGranted(Manifest.permission.CAMERA).not()
        ) {
            editUserProfile.askPermissions(
                EditUserProfile.imagePermissionRequestCode,
                *editUserProfile.getPresenter().getPermissionEnums(
                    Manifest.permission.CAMERA,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE
                )
            )
        } else {
            openCameraFilePicker()
        }
    }

    /**
     * Limited to one file with document support on; the adapter position is passed to pickFile so
     * the result can be matched to this row.
     */
    fun openFilePicker() {
        FilePickerBuilder.getInstance()
            .setMaxCount(1)
            .setActivityTheme(R.style.FilePickerTheme)
            .enableDocSupport(true)
            .sortDocumentsBy(SortingTypes.NAME)
            .pickFile(editUserProfile, adapterPosition)
    }

    fun openCameraFilePicker() {
        FilePickerBuilder.getInstance()
            .setMaxCount(1)
            .setActivityTheme(R.style.FilePickerTheme)
            .sortDocumentsBy(SortingTypes.NAME)
            .pickPhoto(editUserProfile, adapterPosition)
    }


    /**
     * The sheet's doc, image and cancel rows all route to this holder's onClick, which tells them
     * apart by view id.
     */
    fun setupAttachBottomSheet() {
        bottomSheetDialog = BottomSheetDialog(editUserProfile)
        val view = LayoutInflater.from(itemView.context)
            .inflate(R.layout.layout_bottom_sheet_attach, null)
        val audio = view.findViewById<TextView>(R.id.tv_attach_audio)
        val doc = view.findViewById<TextView>(R.id.tv_attach_doc)
        val image = view.findViewById<TextView>(R.id.tv_attach_image)
        val cancel = view.findViewById<TextView>(R.id.tv_cancel)
        audio.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_audiotrack, 0, 0, 0)
        doc.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_doc_black, 0, 0, 0)
        image.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_image_black, 0, 0, 0)
        doc.setOnClickListener(this)
        image.setOnClickListener(this)
        cancel.setOnClickListener(this)
        bottomSheetDialog.setContentView(view)
    }

    /**
     * Text that is not a JSON array makes the JSONArray constructor throw JSONException; each
     * element must be an object with a "value" string.
     */
    fun populateCountrySpinner(json: String?, selectedValue: String?, selectionKey: String?) {
        val jsonArray = JSONArray(json)
        val items = mutableListOf<String>()
        var selectedIndex = 0
        var savedFound = false

        // An entry equal to the saved value is preselected; otherwise the last "indian" entry is
        // preselected.
        if (jsonArray.length() > 0) {
            for (i in 0 until jsonArray.length()) {
                val item = jsonArray.getJSONObject(i)
                val value = item.getString("value")
                if (value == selectedValue) {
                    selectedIndex = i
                    savedFound = true
                } else if (!savedFound && value.lowercase(Locale.getDefault()) == "indian") {
                    selectedIndex = i
                }
                items.add(value)
            }
        }

        // Built with the application context rather than the row's context.
        val adapter = ArrayAdapter(
            ClassplusApplication.appContext,
            android.R.layout.simple_spinner_dropdown_item,
            items.toList()
        )
        countrySpinner.adapter = adapter
        countrySpinner.setSelection(selectedIndex)

        countrySpinner.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
            // Reports the label at the chosen position of the list captured in this bind.
            override fun onItemSelected(parent: AdapterView<*>, view: View?, position: Int, id: Long) {
                callback(
                    adapterPosition,
                    items.get(position),
                    false
                )

            }

            override fun onNothingSelected(parent: AdapterView<*>) {
            }
        }
    }

    /**
     * Removing old buttons first stops a recycled holder from adding its options on top of the
     * previous row's.
     */
    fun populateRadioButtons(json: String?, selectedValue: String?) {
        val jsonArray = JSONArray(json)
        val itemCount = jsonArray.length()
        radioGroup.removeAllViews()
        if (itemCount > 0) {
            // Buttons from any earlier bind are removed above, so a recycled holder shows only
            // this row's options.
            for (i in 0 until itemCount) {
                val item = jsonArray.getJSONObject(i)
                val radioButton = RadioButton(radioGroup.context)
                radioButton.text = item.getString("label")
                // Ids are kept distinct between adapter positions
                radioButton.id = (i + adapterPosition * 10)
                // The label and the saved value are compared in lower case with Locale.ENGLISH, so
                // "Male" matches "male"; a null selectedValue checks nothing.
                radioButton.isChecked =
                    item.getString("label").lowercase(Locale.ENGLISH) == selectedValue?.lowercase(Locale.ENGLISH)
                radioGroup.addView(radioButton)
            }
        }

    }

    /**
     * Handles clicks from both the row views and the bottom sheet, dispatching by view id; any
     * other id does nothing.
     */
    override fun onClick(view: View?) {
        when (view?.id) {
            R.id.reupload -> {
                bottomSheetDialog.show()
            }

            R.id.tv_attach_doc -> {
                // The sheet is dismissed before the permission check, so a permission prompt or
                // the picker is not shown over it.
                bottomSheetDialog.dismiss()

                requestStoragePermission()
            }

            R.id.tv_attach_image -> {
                bottomSheetDialog.dismiss()
                requestCameraAndStoragePermission()
            }

            R.id.tv_cancel -> {
                bottomSheetDialog.dismiss()
            }

            R.id.datePicker -> {

                val datePickerFragment = DatePickerFragment()
                val from = Calendar.getInstance()
                // The Kotlin index setter calls Calendar.set(year, month, day, hour, minute,
                // second), and month 0 is January, so the earliest date is 1 January 1900 at
                // 00:00:00.
                from[1900, 0, 1, 0, 0] = 0
                datePickerFragment.setMinDate(from.timeInMillis)
                // The latest selectable date is the current moment, so future dates are excluded.
                val to = System.currentTimeMillis()
                datePickerFragment.setMaxDate(to)
                datePickerFragment.setOnDateSetListener { year, month, dayOfMonth ->
                    val selectedCal = Calendar.getInstance()
                    // Calendar months are zero-based, and the listener's month is passed to
                    // Calendar.set unchanged.
                    selectedCal.set(year, month, dayOfMonth)
                    // The date is formatted with the pattern held in the
                    // date_format_day_month_year_slash string resource.
                    val parsedDate: String =
                        DateUtils2.formatDate(
                            selectedCal.time,
                            view!!.resources.getString(R.string.date_format_day_month_year_slash)
                        )
                    callback(
                        adapterPosition,
                        parsedDate,
                        true
                    )

                }
                // Shown through the activity's supportFragmentManager, so the picker is tied to
                // the activity and not to the RecyclerView row.
                datePickerFragment.show(editUserProfile.supportFragmentManager, DatePickerFragment.TAG)

            }

            R.id.delete -> {
                // Removal is left to the listener; this holder only reports which position was
                // tapped.
                listener.onDeleteClicked(adapterPosition)

            }

            else -> {

            }
        }
    }
}
