/*
 * A button whose enabled state and content are set separately. setLoading only switches clicks on
 * or off. setContent records the label and shows either that label or an ellipsis, with an icon
 * drawn after the text.
 */
package co.classplus.app.ui.common.view

import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatButton

/**
 * A button that is active only once its form can be sent, with its label and icon set together.
 */
class ProgressButton @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    AppCompatButton(context, attrs) {

    private var label: CharSequence? = null

    /**
     * Makes the button active (true) or inactive (false).
     */
    fun setLoading(active: Boolean) {
        // The flag goes straight to isEnabled, so setLoading(true) makes the button clickable and
        // setLoading(false) makes it unclickable.
        isEnabled = active
    }

    /**
     * Sets the label and the icon after it; while showProgress is true the label gives way to a
     * wait sign.
     */
    fun setContent(showProgress: Boolean, text: String, icon: Int) {
        label = text
        this.text = if (showProgress) "…" else label
        // The icon is placed on the right and takes its own size; an icon id of 0 shows none.
        setCompoundDrawablesWithIntrinsicBounds(0, 0, icon, 0)
    }
}
