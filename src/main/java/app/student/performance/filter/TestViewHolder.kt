/*
 * Binds rows of a performance list to its layout. The rows are either a filter header, showing a
 * title, an optional dot and a click callback, or a test row filled from a StudentBatchTest. The
 * courseMode flag decides whether a test row shows the course name, or the batch name plus a
 * timings line. The timings text depends on the test type and online test type. Clicking a test
 * row passes the test to the PerformanceAdapter listener.
 */
package app.student.performance.filter

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Color
import android.text.Html
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.RecyclerView
import app.batch.test.ui.formatDateTime
import app.batch.test.ui.formatDateTimeLocal
import app.store.util.isNotEmpty
import app.store.util.toVisibility
import co.classplus.app.data.model.student.dashboard.StudentBatchTest
import co.classplus.app.utils.AppConstants
import co.iron.psvql.R
import java.util.Locale

/**
 * courseMode is fixed per holder, so every test bound through it follows the same course-or-batch
 * branch.
 */
class TestViewHolder(
    private val root: View,
    private val mode: Int,
    private val courseMode: Boolean,
    private val listener: PerformanceAdapter.TestClickListener?
) : RecyclerView.ViewHolder(root) {

    fun bindFilterHeader(
        title: String,
        clickListener: (position: Int) -> Unit,
        showDot: Boolean
    ) {
        val layout = root.findViewById<RelativeLayout>(R.id.ll_filter)
        val testsCount = root.findViewById<AppCompatTextView>(R.id.testsCount)
        val dot = root.findViewById<ImageView>(R.id.iv_dot)
        testsCount.text = title
        if (showDot) dot.visibility = View.VISIBLE
        else dot.visibility = View.GONE
        // adapterPosition is read at click time, so the callback gets the row's current position,
        // not the one it had when bound.
        layout.setOnClickListener { clickListener(adapterPosition) }
    }

    @SuppressLint("SetTextI18n")
    fun bind(test: StudentBatchTest, context: Context?) {
        // The click listener is replaced on every bind, so it always passes the most recently
        // bound test.
        itemView.setOnClickListener {
            listener?.onTestClick(test)
        }
        val name = root.findViewById<AppCompatTextView>(R.id.name)
        val createdByName = root.findViewById<AppCompatTextView>(R.id.createdByName)
        val bullet = root.findViewById<View>(R.id.bullet)
        val testTypeOnline = root.findViewById<AppCompatTextView>(R.id.testTypeOnline)
        val testTypeOffline = root.findViewById<AppCompatTextView>(R.id.testTypeOffline)
        val testTypePractice = root.findViewById<AppCompatTextView>(R.id.testTypePractice)
        val testTypeSubjective = root.findViewById<AppCompatTextView>(R.id.testTypeSubjective)
        val marks = root.findViewById<AppCompatTextView>(R.id.marks)
        val batchName = root.findViewById<AppCompatTextView>(R.id.batchName)
        val timingsLayout = root.findViewById<LinearLayout>(R.id.ll_timings)
        val timingsText = root.findViewById<AppCompatTextView>(R.id.tv_timings)

        name.text = test.testName

        // When tutorName is empty, createdByName is not written, and a recycled view keeps
        // whatever text it held before.
        if (isNotEmpty(test.tutorName))
            createdByName.text = context?.getString(R.string.by) + test.tutorName

        // At most one badge shows, since testType can equal only one constant. A value matching
        // none of the four hides all of them.
        testTypeOnline.visibility = toVisibility(test.testType == AppConstants.TEST_TYPE.Online.value)
        testTypeOffline.visibility = toVisibility(test.testType == AppConstants.TEST_TYPE.Offline.value)
        testTypePractice.visibility = toVisibility(test.testType == AppConstants.TEST_TYPE.Practice.value)
        testTypeSubjective.visibility = toVisibility(test.testType == AppConstants.TEST_TYPE.Subjective.value)

        timingsLayout.visibility = toVisibility(!courseMode)

        // In course mode the course name takes the batch-name slot, and both the bullet and the
        // timings row are hidden.
        if (courseMode) {
            if (isNotEmpty(test.courseName))
                batchName.text = test.courseName
            bullet.visibility = View.GONE
        } else {
            if (isNotEmpty(test.batchName)) {
                bullet.visibility = View.VISIBLE
                batchName.text = test.batchName
            } else
                bullet.visibility = View.GONE
            // Online CLP_CMS tests show a range such as "start - end" using formatDateTime. Other
            // online tests show the ends_at string followed by the local end time.
            if (test.testType == AppConstants.TEST_TYPE.Online.value) {
                if (test.onlineTestType == AppConstants.ONLINE_TEST_TYPE.CLP_CMS.value) {
                    timingsText.text = String.format(
                        Locale.ENGLISH, "%s - %s", test.startTime.formatDateTime(
                            timingsText.context
                        ), test.endTime.formatDateTime(
                            timingsText.context
                        )
                    )
                } else {
                    timingsText.text = String.format(
                        Locale.ENGLISH,
                        "%s %s",
                        context?.getString(R.string.ends_at),
                        test.endTime.formatDateTimeLocal(timingsText.context)
                    )
                }
            } else {
                // Both non-online branches build the same text: the starts_at string followed by
                // the local start time.
                if (test.testType == AppConstants.TEST_TYPE.Practice.value) {
                    timingsText.text = String.format(
                        Locale.ENGLISH,
                        "%s %s",
                        context?.getString(R.string.starts_at),
                        test.startTime.formatDateTimeLocal(timingsText.context)
                    )
                } else {
                    timingsText.text = String.format(
                        Locale.ENGLISH,
                        "%s %s",
                        context?.getString(R.string.starts_at),
                        test.startTime.formatDateTimeLocal(timingsText.context)
                    )
                }
            }
        }

        marks.setTextColor(Color.BLACK)
        // The 0f is written back into the test object itself, so the caller's instance no longer
        // holds null afterwards.
        if (test.scoredMarks == null) test.scoredMarks = 0f
        // With scoredMarks 7.5 and maxMarks 10, this renders a bold "7.50" followed by "/10.00".
        // Locale.getDefault() decides the decimal separator, so some locales show "7,50".
        marks.text =
            Html.fromHtml(
                String.format(
                    Locale.getDefault(),
                    "<b>%.2f</>/%.2f",
                    test.scoredMarks,
                    test.maxMarks
                )
            )
    }
}
