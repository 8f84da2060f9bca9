/*
 * Null-safe String extensions that parse a timestamp with the date_format_Z_gmt pattern and return
 * display text; null gives null, and formatDateTimeLocal goes through
 * DateUtils2.convertDateTimeLocal instead of convertDateTime.
 */
package app.batch.test.ui

import android.content.Context
import app.deeplink.DateUtils2
import co.iron.psvql.R

fun String?.formatDateTimeLocal(context: Context) : String? {
    return if (this == null) null else DateUtils2.convertDateTimeLocal(this, context.getString(R.string.date_format_Z_gmt), "MMM dd yyyy, hh:mm aa")
}

fun String?.formatDate(context: Context) : String? {
    return if (this == null) null else DateUtils2.convertDateTime(this, context.getString(R.string.date_format_Z_gmt), "MMM dd, yyyy") }

fun String?.formatDateTime(context: Context) : String? {
    return if (this == null) null else DateUtils2.convertDateTime(this, context.getString(R.string.date_format_Z_gmt), "MMM dd yyyy, hh:mm aa")
}
