/*
 * Shows on one title view what the attendance screen was opened for. It builds lines from the
 * screen title, the batch name or code, the class's subject and times, and the date, and skips any
 * that are missing.
 */
package co.classplus.app.ui.tutor.attendance

import android.os.Bundle
import android.widget.TextView
import app.deeplink.DateUtils2
import app.ui.bare.BareActivity
import co.classplus.app.data.model.batch.list.BatchList
import co.classplus.app.data.model.batch.overview.Timing
import co.iron.psvql.R

/**
 * Mark attendance: opened from the attendance tab for a class of a day (PARAM_EVENT, PARAM_DATE,
 * the batch) or for the day without a class, and from the overview with the batch's code. It shows
 * its title and what it was opened for.
 */
class AttendanceActivity : BareActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val event = intent.getParcelableExtra<Timing>(PARAM_EVENT)
        val batch = intent.getParcelableExtra<BatchList>(PARAM_BATCH_DETAILS)
        // Order is fixed: title, then batch, then class, then date. A null value drops its line,
        // so opening from the overview with code "X1" shows just the title and "X1".
        val lines = listOfNotNull(
            title,
            batch?.name ?: intent.getStringExtra("PARAM_BATCH_CODE"),
            event?.let { "${it.subjectName}, ${DateUtils2.formatTime(it.start)} - ${DateUtils2.formatTime(it.end)}" },
            intent.getStringExtra(PARAM_DATE)
        )
        findViewById<TextView>(R.id.bare_title).text = lines.joinToString("\n")
    }

    companion object {
        const val PARAM_EVENT = "PARAM_EVENT"
        const val PARAM_DATE = "PARAM_DATE"
        /**
         * Unlike the other keys this one is lowercase, so senders have to use this constant, not
         * the upper-case spelling.
         */
        const val PARAM_BATCH_DETAILS = "param_batch_details"
    }
}
