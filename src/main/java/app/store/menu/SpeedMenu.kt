/*
 * The clicked view's id minus idOffset indexes the option (id 105 with offset 100 gives index 5);
 * onSelected gets it, null included, and then the popup closes.
 */
package app.store.menu

import android.view.View
import android.widget.PopupWindow

/** The speed items' click listener: item id minus idOffset is the option's index. */
class SpeedMenu(
    private val optionAt: (Int) -> SpeedOption?,
    private val onSelected: (SpeedOption?) -> Unit,
    private val idOffset: Int,
    private val popup: PopupWindow?
) : View.OnClickListener {
    override fun onClick(view: View) {
        onSelected(optionAt(view.id - idOffset))
        popup?.dismiss()
    }
}
