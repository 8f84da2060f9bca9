/*
 * Helpers shared by the coupon screen tests. couponIntent builds the intent the link router
 * returns for a coupon screen, open starts any activity through setup(), and rows reads a list's
 * laid-out rows. pickDateTime taps a field, sets its date picker, then sets the time picker that
 * follows.
 */
package co.classplus.app.ui.tutor.couponManagement

import android.app.Activity
import android.content.Intent
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.deeplink.DeeplinkRouter
import co.classplus.app.data.model.common.deeplink.DeeplinkModel
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment

/** The intent the app's link router builds for a coupon screen, as a tutor's home opens it. */
fun couponIntent(screen: String, code: String? = null): Intent =
    DeeplinkRouter.buildIntent(RuntimeEnvironment.getApplication(), DeeplinkModel().apply {
        this.screen = screen
        // The coupon code travels as paramTwo; leaving it null builds the link without a code.
        paramTwo = code
    })!!

fun <T : Activity> open(type: Class<T>, intent: Intent): T = Robolectric.buildActivity(type, intent).setup().get()

/** The rows the list shows, laid out on a phone-sized screen. */
fun Activity.rows(id: Int): List<View> {
    val list = findViewById<RecyclerView>(id)
    list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(5000, View.MeasureSpec.AT_MOST))
    // The list is laid out 5000 px tall, so only rows within that height count in childCount.
    list.layout(0, 0, 1080, 5000)
    return (0 until list.childCount).map { list.getChildAt(it) }
}

fun View.text(id: Int) = findViewById<TextView>(id).text.toString()

/** Picks a date, then a time, in the pickers the tapped field opened. */
fun pickDateTime(field: View, date: java.util.Calendar, hour: Int, min: Int) {
    field.performClick()
    val datePicker = org.robolectric.shadows.ShadowDialog.getLatestDialog() as android.app.DatePickerDialog
    datePicker.updateDate(date.get(java.util.Calendar.YEAR), date.get(java.util.Calendar.MONTH), date.get(java.util.Calendar.DAY_OF_MONTH))
    datePicker.getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick()
    // Idling lets the date dialog's result run and the time dialog appear, before it is fetched as
    // the latest dialog.
    org.robolectric.shadows.ShadowLooper.idleMainLooper()
    val timePicker = org.robolectric.shadows.ShadowDialog.getLatestDialog() as android.app.TimePickerDialog
    timePicker.updateTime(hour, min)
    timePicker.getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick()
    org.robolectric.shadows.ShadowLooper.idleMainLooper()
}

/**
 * add() rolls over month and year ends, so adding days past a month's end moves into the next
 * month.
 */
fun daysFromNow(days: Int): java.util.Calendar = java.util.Calendar.getInstance().apply { add(java.util.Calendar.DAY_OF_MONTH, days) }
