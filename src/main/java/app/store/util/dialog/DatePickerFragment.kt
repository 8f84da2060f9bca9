/*
 * The setters only fill fields that onCreateDialog reads, so they must be called before the dialog
 * is created. Nothing is saved in the arguments, so a recreated fragment opens on today's date
 * with no bounds and no listener.
 */
package app.store.util.dialog

import android.app.DatePickerDialog
import android.app.Dialog
import android.os.Bundle
import androidx.fragment.app.DialogFragment
import java.util.Calendar

/**
 * A date picker dialog with an optional chosen date and bounds; the date chosen goes to the
 * listener (month zero-based, as Calendar.MONTH).
 */
class DatePickerFragment : DialogFragment() {

    /**
     * Starts at the current date, which stays the picker's opening day unless setSelectedDate
     * changes it.
     */
    private val selected = Calendar.getInstance()
    private var minDate: Long? = null
    private var maxDate: Long? = null
    private var listener: ((Int, Int, Int) -> Unit)? = null

    fun setSelectedDate(year: Int, month: Int, dayOfMonth: Int) {
        selected.set(year, month, dayOfMonth)
    }

    fun setMinDate(millis: Long) {
        minDate = millis
    }

    fun setMaxDate(millis: Long) {
        maxDate = millis
    }

    fun setOnDateSelectedListener(listener: (Int, Int, Int) -> Unit) {
        this.listener = listener
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = DatePickerDialog(requireContext(), { _, y, m, d -> listener?.invoke(y, m, d) },
            selected[Calendar.YEAR], selected[Calendar.MONTH], selected[Calendar.DAY_OF_MONTH])
        // Bounds in epoch milliseconds are applied only when they were set; an unset bound leaves
        // the picker's own limit in place.
        minDate?.let { dialog.datePicker.minDate = it }
        maxDate?.let { dialog.datePicker.maxDate = it }
        return dialog
    }

    companion object {
        const val TAG = "DatePickerFragment"
    }
}
