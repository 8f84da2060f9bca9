/*
 * Callback from a selection list's rows, passing the Selectable row and its new checked state.
 */
package app.selection.adapter

import co.classplus.app.ui.base.Selectable

/** Told when a row's check changes. */
interface SelectionListener {
    fun onItemChecked(item: Selectable, isChecked: Boolean)
}
