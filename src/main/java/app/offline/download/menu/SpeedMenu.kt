/*
 * Handles clicks on popup menu items. It recolours every TextView in the menu container white,
 * paints the clicked one colorPrimary, and then turns the clicked view's id into an index by
 * subtracting idOffset, passing dataProvider's result to action. Item ids are therefore expected
 * to be idOffset plus consecutive indexes.
 */
package app.offline.download.menu

import android.text.SpannableString
import android.text.style.ForegroundColorSpan
import android.view.View
import android.widget.LinearLayout
import android.widget.PopupWindow
import android.widget.TextView
import app.ViewIds
import androidx.core.content.ContextCompat
import co.iron.psvql.R

/**
 * Highlights the clicked item in the popup menu and dispatches
 * the data resolved for the clicked view's id to [action].
 */
class SpeedMenu<Data>(
    private val dataProvider: (idx: Int) -> Data,
    private val action: (data: Data) -> Unit,
    private val idOffset: Int,
    private val popupWindow: PopupWindow?
) : View.OnClickListener {

    fun highlightClicked(view: View) {
        val menuItems = mutableListOf<TextView>()
        // Only direct TextView children of menu_container are restyled; with no popup, content
        // view or container, nothing is recoloured, but onClick still runs the action.
        popupWindow?.contentView?.findViewById<LinearLayout>(ViewIds.menu_container)?.let { menuContainer ->
            val menuChildCount = menuContainer.childCount
            for (index in 0 until menuChildCount) {
                val menuItem = menuContainer.getChildAt(index)
                if (menuItem is TextView) {
                    menuItems.add(menuItem)
                }
            }
            styleMenuItems(view as? TextView, menuItems)
        } // else invalid menu no action
    }

    /**
     * Every item is reset before the clicked one is painted, so only one highlight remains after
     * repeated clicks; a clicked view that is not a TextView arrives as null and leaves all items
     * white.
     */
    fun styleMenuItems(
        styleItem: TextView?,
        menuItems: List<TextView>
    ) {
        for (menuItem in menuItems) {
            val spannableString = SpannableString(menuItem.text)
            val color = ContextCompat.getColor(menuItem.context, R.color.white)
            spannableString.setSpan(
                ForegroundColorSpan(color),
                0,
                // read as a CharSequence: compiled against android-all, .length here binds to SpannedString
                (spannableString as CharSequence).length,
                0
            )
            menuItem.text = spannableString
        }

        styleItem?.let {
            val spannableString = SpannableString(it.text)
            val color = ContextCompat.getColor(it.context, R.color.colorPrimary)
            spannableString.setSpan(
                ForegroundColorSpan(color),
                0,
                it.text.length,
                0
            )
            it.text = spannableString
        }
    }

    override fun onClick(v: View?) {
        if (v == null) return
        highlightClicked(v)
        // Example: idOffset 100 and a view id of 102 give index 2; the action runs even when
        // highlighting found nothing to style.
        action(dataProvider(v.id - idOffset))
    }

}
