/*
 * Every setting is held in a field and read only when onCreateDialog builds the DatePickerDialog,
 * so the setters must be called before the dialog is shown. The listener gets the chosen date as
 * year, zero-based month and day.
 */
package app.main.core.ui.common.pickers.datepicker

import android.app.DatePickerDialog
import android.app.Dialog
import android.os.Bundle
import androidx.fragment.app.DialogFragment
import java.util.Calendar

/**
 * A date picker dialog between a first and a last date; tells its listener the date chosen.
 */
class DatePickerFragment : DialogFragment() {

    fun interface OnDateSetListener {
        fun onDateSet(year: Int, month: Int, dayOfMonth: Int)
    }

    private var minDate: Long? = null
    private var maxDate: Long? = null
    private var listener: OnDateSetListener? = null
    private var title: String? = null
    /**
     * Year, zero-based month and day of month; null opens the picker on today.
     */
    private var date: Triple<Int, Int, Int>? = null

    fun setTitle(title: String) {
        this.title = title
    }

    /** The date the picker opens on (month zero-based). */
    fun setDate(year: Int, month: Int, dayOfMonth: Int) {
        date = Triple(year, month, dayOfMonth)
    }

    fun setMinDate(minDate: Long) {
        this.minDate = minDate
    }

    fun setMaxDate(maxDate: Long) {
        this.maxDate = maxDate
    }

    fun setOnDateSetListener(listener: OnDateSetListener) {
        this.listener = listener
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val now = Calendar.getInstance()
        // Calendar.set(year, month, day) keeps the current time of day, which counts in the
        // maxDate comparison below.
        date?.let { (y, m, d) -> now.set(y, m, d) }
        // Pulls a start date later than maxDate back to it; e.g. a date set a week ahead with
        // maxDate at today's midnight opens on maxDate. A start date before minDate is not moved
        // at this step.
        maxDate?.let { if (now.timeInMillis > it) now.timeInMillis = it }
        // The month passed to the listener is zero-based, as in Calendar; with no listener set,
        // the choice is dropped.
        val dialog = DatePickerDialog(requireContext(), { _, year, month, day ->
            listener?.onDateSet(year, month, day)
        }, now[Calendar.YEAR], now[Calendar.MONTH], now[Calendar.DAY_OF_MONTH])
        minDate?.let { dialog.datePicker.minDate = it }
        maxDate?.let { dialog.datePicker.maxDate = it }
        title?.let { dialog.setTitle(it) }
        return dialog
    }

    companion object {
        /**
         * Tag for adding this dialog through a FragmentManager.
         */
        const val TAG = "DatePickerFragment"
    }
}
