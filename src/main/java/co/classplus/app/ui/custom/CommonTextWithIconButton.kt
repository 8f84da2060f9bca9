/*
 * Sets up a horizontal row so its icon and text are centred vertically and the whole row takes
 * taps.
 */
package co.classplus.app.ui.custom

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.widget.LinearLayout

/**
 * A tappable row of an icon and a text, laid out by the layout that holds it.
 */
class CommonTextWithIconButton @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    LinearLayout(context, attrs) {
    init {
        gravity = Gravity.CENTER_VERTICAL
        isClickable = true
    }
}
