/*
 * Declares Fragment extension properties that call requireView and findViewById afresh on every
 * read. Nothing is cached, so each read walks the view tree again. A read made before the fragment
 * has a view, or after that view is destroyed, throws from requireView.
 */
package kotlinx.android.synthetic.main.bottom_sheet_edit_poster

import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.TextView
import androidx.fragment.app.Fragment
import co.iron.psvql.R

// The views of bottom_sheet_edit_poster, looked up in a fragment's view.

val Fragment.enter_heading: EditText
    get() = requireView().findViewById(R.id.enter_heading)

/**
 * The three title inputs are EditTexts like the heading. Because the property type is non-null, an
 * id missing from the layout fails at the read.
 */
val Fragment.enter_title1: EditText
    get() = requireView().findViewById(R.id.enter_title1)

val Fragment.enter_title2: EditText
    get() = requireView().findViewById(R.id.enter_title2)

val Fragment.enter_title3: EditText
    get() = requireView().findViewById(R.id.enter_title3)

/**
 * The four tip inputs, numbered 1 to 4, follow the same pattern as the titles.
 */
val Fragment.enter_tip1: EditText
    get() = requireView().findViewById(R.id.enter_tip1)

val Fragment.enter_tip2: EditText
    get() = requireView().findViewById(R.id.enter_tip2)

val Fragment.enter_tip3: EditText
    get() = requireView().findViewById(R.id.enter_tip3)

val Fragment.enter_tip4: EditText
    get() = requireView().findViewById(R.id.enter_tip4)

val Fragment.enter_org: EditText
    get() = requireView().findViewById(R.id.enter_org)

val Fragment.enter_whatsapp: EditText
    get() = requireView().findViewById(R.id.enter_whatsapp)

/**
 * The ten Layout views are typed as plain View, so only View members such as visibility are
 * reachable without a cast.
 */
val Fragment.headingLayout: View
    get() = requireView().findViewById(R.id.headingLayout)

val Fragment.title1Layout: View
    get() = requireView().findViewById(R.id.title1Layout)

val Fragment.title2Layout: View
    get() = requireView().findViewById(R.id.title2Layout)

val Fragment.title3Layout: View
    get() = requireView().findViewById(R.id.title3Layout)

val Fragment.tips1Layout: View
    get() = requireView().findViewById(R.id.tips1Layout)

val Fragment.tips2Layout: View
    get() = requireView().findViewById(R.id.tips2Layout)

val Fragment.tips3Layout: View
    get() = requireView().findViewById(R.id.tips3Layout)

val Fragment.tips4Layout: View
    get() = requireView().findViewById(R.id.tips4Layout)

val Fragment.orgLayout: View
    get() = requireView().findViewById(R.id.orgLayout)

val Fragment.whatsAppLayout: View
    get() = requireView().findViewById(R.id.whatsAppLayout)

/**
 * The ten TextViews here, tvHeadingCharCount through tvWhatsAppNo, match the ten inputs and the
 * ten layouts in number.
 */
val Fragment.tvHeadingCharCount: TextView
    get() = requireView().findViewById(R.id.tvHeadingCharCount)

val Fragment.tvText1: TextView
    get() = requireView().findViewById(R.id.tvText1)

val Fragment.tvText2: TextView
    get() = requireView().findViewById(R.id.tvText2)

val Fragment.tvText3: TextView
    get() = requireView().findViewById(R.id.tvText3)

val Fragment.tipText1: TextView
    get() = requireView().findViewById(R.id.tipText1)

val Fragment.tipText2: TextView
    get() = requireView().findViewById(R.id.tipText2)

val Fragment.tipText3: TextView
    get() = requireView().findViewById(R.id.tipText3)

val Fragment.tipText4: TextView
    get() = requireView().findViewById(R.id.tipText4)

val Fragment.tvOrgName: TextView
    get() = requireView().findViewById(R.id.tvOrgName)

val Fragment.tvWhatsAppNo: TextView
    get() = requireView().findViewById(R.id.tvWhatsAppNo)

/**
 * findViewById casts to the declared Button type, so a different widget under this id fails with
 * ClassCastException at the read.
 */
val Fragment.btn_save: Button
    get() = requireView().findViewById(R.id.btn_save)
