/*
 * Presents a bottom sheet where the user edits a poster's heading, titles and tips plus an
 * organisation name and WhatsApp number, then returns the edits through EditListener. The create
 * factory packs every input into the arguments Bundle, and the lazy properties read them back from
 * it. onViewCreated pre-fills and shows or hides each field according to EditableFields, attaches
 * length limits with live counters, and then expands the sheet. On Save, the sheet first logs
 * which fields changed and only then writes the trimmed text into the model, dismisses itself and
 * calls the listener.
 */
package app.tutor.grow.posteredit

import android.os.Build
import android.os.Bundle
import android.text.Editable
import android.text.InputFilter
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.TextView
import app.common.core.data.analytics.EventTracker
import app.ui.base.BaseDialogFragment
import co.classplus.app.data.model.grow.posters.PosterItemModel
import co.classplus.app.ui.tutor.grow.posters.EditPosterActivity
import co.iron.psvql.R
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import kotlinx.android.synthetic.main.bottom_sheet_edit_poster.*

class EditPosterSheet : BaseDialogFragment() {

    // Read from the arguments, so the framework can recreate the sheet after a configuration change.
    val posterItemModel by lazy { requireArguments().getSerializable(PARAM_POSTER) as PosterItemModel }
    // The default "" applies only when the key is absent. The lazy read throws if the sheet was
    // built without arguments, so instances should come from create.
    private val orgName by lazy { requireArguments().getString(PARAM_ORG_NAME, "") }
    private val phone by lazy { requireArguments().getString(PARAM_PHONE, "") }
    // Each show flag on this object decides whether its field is visible in bindFields.
    private val editableFields by lazy { requireArguments().getSerializable(PARAM_FIELDS) as EditPosterActivity.EditableFields }

    /** Callback invoked when the user taps Save. */
    fun interface EditListener {
        /**
         * posterItem is the same model instance that onSaveClick has just updated in place. org
         * and whatsapp are the trimmed field texts.
         */
        fun onPosterEdited(posterItem: PosterItemModel, org: String, whatsapp: String)
    }

    // This is not kept in the arguments, so it is null after the framework recreates the sheet,
    // and Save then only tracks and dismisses.
    var listener: EditListener? = null

    companion object {
        fun create(
                posterItemModel: PosterItemModel,
                orgName: String,
                phone: String,
                editableFields: EditPosterActivity.EditableFields,
        ): EditPosterSheet =
                EditPosterSheet().apply {
                    // The keys written here must match the ones the lazy properties read back.
                    arguments = Bundle().apply {
                        putSerializable(PARAM_POSTER, posterItemModel)
                        putString(PARAM_ORG_NAME, orgName)
                        putString(PARAM_PHONE, phone)
                        putSerializable(PARAM_FIELDS, editableFields)
                    }
                }

        private const val PARAM_POSTER = "PARAM_POSTER"
        private const val PARAM_ORG_NAME = "PARAM_ORG_NAME"
        private const val PARAM_PHONE = "PARAM_PHONE"
        private const val PARAM_FIELDS = "PARAM_FIELDS"
    }

    override fun onCreateView(
            inflater: LayoutInflater,
            container: ViewGroup?,
            savedInstanceState: Bundle?,
    ): View = inflater.inflate(R.layout.bottom_sheet_edit_poster, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        bindFields()
        bindButtons()
        expandBottomSheet(view)
    }

    // ── Field binding ──────────────────────────────────────────────────────
    private fun bindFields() {
        // Fields with a character counter
        bindField(
                posterItemModel.heading,
                enter_heading,
                headingLayout,
                tvHeadingCharCount,
                editableFields.showHeading
        )
        // Each call pairs a model value with its EditText, wrapper layout, counter and show flag.
        // The same counters are wired to their limits further down.
        bindField(posterItemModel.title1, enter_title1, title1Layout, tvText1, editableFields.showTitle1)
        bindField(posterItemModel.title2, enter_title2, title2Layout, tvText2, editableFields.showTitle2)
        bindField(posterItemModel.title3, enter_title3, title3Layout, tvText3, editableFields.showTitle3)
        bindField(posterItemModel.tip_1, enter_tip1, tips1Layout, tipText1, editableFields.showTip1)
        bindField(posterItemModel.tip_2, enter_tip2, tips2Layout, tipText2, editableFields.showTip2)
        bindField(posterItemModel.tip_3, enter_tip3, tips3Layout, tipText3, editableFields.showTip3)
        bindField(posterItemModel.tip_4, enter_tip4, tips4Layout, tipText4, editableFields.showTip4)

        // Organisation name and WhatsApp number: their counters are not toggled
        bindOptionalField(orgName, enter_org, orgLayout, editableFields.showOrgName)
        // The phone field reuses this helper, so its counter tvWhatsAppNo keeps its layout
        // visibility even when the field is hidden.
        bindOptionalField(phone, enter_whatsapp, whatsAppLayout, editableFields.showWhatsApp)

        // Limits
        bindCharLimit(enter_heading, tvHeadingCharCount, 40)
        // This runs after the setText calls above, so each counter starts from the length of the
        // pre-filled text.
        bindCharLimit(enter_title1, tvText1, 50)
        bindCharLimit(enter_title2, tvText2, 50)
        bindCharLimit(enter_title3, tvText3, 50)
        bindCharLimit(enter_tip1, tipText1, 50)
        bindCharLimit(enter_tip2, tipText2, 50)
        bindCharLimit(enter_tip3, tipText3, 50)
        bindCharLimit(enter_tip4, tipText4, 50)
        bindCharLimit(enter_org, tvOrgName, 35)
        bindCharLimit(enter_whatsapp, tvWhatsAppNo, 23)
    }

    /**
     * Binds a field: pre-populates it from [value] and shows or hides the EditText,
     * its wrapper layout and its counter based on [visible].
     */
    private fun bindField(
            value: String?,
            field: EditText,
            layout: View,
            counter: TextView,
            visible: Boolean
    ) {
        // The layout, the field and the counter are all switched together so a hidden field leaves
        // no empty box or stray counter. A hidden field still holds its value, which Save keeps.
        field.setText(value)
        // Visibility is set on all three views every time, so a binding can switch a field from
        // hidden to shown.
        if (visible) {
            field.visibility = View.VISIBLE
            layout.visibility = View.VISIBLE
            counter.visibility = View.VISIBLE
        } else {
            layout.visibility = View.GONE
            field.visibility = View.GONE
            counter.visibility = View.GONE
        }
    }

    /**
     * Binds a field without a counter: pre-populates it with [value], and shows it when
     * [visible] is true, otherwise hides it and its wrapper layout.
     */
    private fun bindOptionalField(value: String?, field: EditText, layout: View, visible: Boolean) {
        field.setText(value)
        if (visible) {
            field.visibility = View.VISIBLE
            layout.visibility = View.VISIBLE
        } else {
            layout.visibility = View.GONE
            field.visibility = View.GONE
        }
    }

    // ── Button actions ─────────────────────────────────────────────────────

    private fun bindButtons() {
        btn_save.setOnClickListener { onSaveClick(it) }
    }

    // The order of the steps matters: trackEdit compares the model's old values with the field
    // text, so it must run before the with block overwrites them.
    private fun onSaveClick(@Suppress("UNUSED_PARAMETER") view: View) {
        trackEdit()
        with(posterItemModel) {
            // Text is trimmed before it is stored. For example, "  Maths  " is saved as "Maths".
            heading = enter_heading.text.toString().trim()
            title1 = enter_title1.text.toString().trim()
            title2 = enter_title2.text.toString().trim()
            title3 = enter_title3.text.toString().trim()
            tip_1 = enter_tip1.text.toString().trim()
            tip_2 = enter_tip2.text.toString().trim()
            tip_3 = enter_tip3.text.toString().trim()
            tip_4 = enter_tip4.text.toString().trim()
        }
        val editedPhone: String = enter_whatsapp.text.toString().trim()
        val posterId = posterItemModel.id
        val posterType = posterItemModel.type
        // The views have already been read into the model and into editedPhone, and the org text
        // is read on the next line as the listener arguments are built.
        dismiss()
        listener?.onPosterEdited(posterItemModel, enter_org.text.toString().trim(), editedPhone)
    }

    // ── Change tracking ────────────────────────────────────────────────────
    private fun trackEdit() {
        val properties = HashMap<String, Any?>()
        // The id is read from the model, which has not been modified yet at this point.
        properties["imageId"] = posterItemModel.id
        // This is a comma-separated list of labels, or "" when nothing is detected as changed.
        properties["editItems"] = collectChanges()
        EventTracker.trackEvent(requireContext(), properties)
    }

    // This compares only the heading, the three titles, the org name and the phone. Each label is
    // added in this fixed order.
    private fun collectChanges(): String {
        var changes = ""
        changes =
                appendIfChanged(
                        posterItemModel.heading,
                        enter_heading.text.toString(),
                        changes,
                        "Header"
                )
        changes = appendIfChanged(posterItemModel.title1, enter_title1.text.toString(), changes, "Text1")
        changes = appendIfChanged(posterItemModel.title2, enter_title2.text.toString(), changes, "Text2")
        changes = appendIfChanged(posterItemModel.title3, enter_title3.text.toString(), changes, "Text3")
        changes = appendIfChanged(orgName, enter_org.text.toString(), changes, "OrgName")
        changes = appendIfChanged(phone, enter_whatsapp.text.toString(), changes, "Phone No.")
        return changes
    }

    // The updated list is returned rather than modified in place, so each call site reassigns it
    // to changes.
    private fun appendIfChanged(
            original: String?,
            current: String,
            accumulated: String,
            label: String
    ): String {
        // A null or empty original is never reported, even when the user has typed into that
        // field.
        if (original.isNullOrEmpty()) return accumulated
        // The comparison ignores leading and trailing spaces. For example, "Math" and "Math "
        // count as unchanged.
        if (original.trim() != current.trim()) {
            // For example, with "" and Header the result is "Header", and then with Text1 it
            // becomes "Header,Text1".
            return if (accumulated.isEmpty()) "$accumulated$label" else "$accumulated,$label"
        }
        return accumulated
    }

    // ── UI helpers ─────────────────────────────────────────────────────────

    /**
     * Enforces [max] characters on [field] via an input filter and updates [counter]
     * to show the current length as "[n]/[max]" on every keystroke.
     */
    private fun bindCharLimit(field: EditText, counter: TextView, max: Int) {
        // Any existing filters on the field are replaced.
        setMaxLength(field, max)
        updateCounter(counter, max, field.text.length)
        // A new watcher is added on every call, so calling this twice on one field would update
        // the counter twice.
        field.addTextChangedListener(
                object : TextWatcher {
                    override fun beforeTextChanged(s: CharSequence?, i: Int, c: Int, a: Int) {}
                    override fun onTextChanged(s: CharSequence?, i: Int, b: Int, c: Int) {
                        if (s != null) {
                            // s already holds the new text here, so its length is the count shown
                            // after the keystroke.
                            updateCounter(counter, max, s.length)
                        }
                    }
                    override fun afterTextChanged(s: Editable?) {}
                }
        )
    }

    /** Sets a [LengthFilter] of [max] on [field] so it cannot accept more than [max] characters. */
    private fun setMaxLength(field: EditText, max: Int) {
        // The filter limits later input, but it does not cut text that was set on the field before
        // it was installed.
        field.filters = arrayOf(android.text.InputFilter.LengthFilter(max))
    }

    /** Writes the "[length]/[max]" string to [counter]. */
    private fun updateCounter(counter: TextView, max: Int, length: Int) {
        // For example, a heading of 12 characters shows "12/40".
        counter.text = "$length/$max"
    }

    private fun expandBottomSheet(rootView: View) {
        // The dialog's bottom sheet frame is only ready after layout, so the lookup is deferred to
        // the first layout pass.
        rootView.viewTreeObserver.addOnGlobalLayoutListener(
                object : ViewTreeObserver.OnGlobalLayoutListener {
                    override fun onGlobalLayout() {
                        // The listener removes itself on its first call so that the expand runs
                        // only once. The older method name is used below API 16, where the newer
                        // one does not exist.
                        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN)
                                rootView.viewTreeObserver.removeGlobalOnLayoutListener(this)
                        else rootView.viewTreeObserver.removeOnGlobalLayoutListener(this)
                        // The dialog must be a BottomSheetDialog, or this cast or the !! below
                        // throws.
                        val dialog = this@EditPosterSheet.dialog as BottomSheetDialog?
                        val bottomSheet =
                                dialog!!.findViewById<View>(
                                        R.id.design_bottom_sheet
                                ) as
                                        FrameLayout
                        // design_bottom_sheet is the frame that BottomSheetDialog wraps around the
                        // content, and it is the view that holds the BottomSheetBehavior.
                        val behavior = BottomSheetBehavior.from<View>(bottomSheet)
                        behavior.setState(BottomSheetBehavior.STATE_EXPANDED)
                        // With a peek height of 0, the sheet has no partly collapsed resting
                        // height.
                        behavior.setPeekHeight(0)
                    }
                }
        )
    }
}
