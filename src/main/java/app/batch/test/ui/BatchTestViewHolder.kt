/*
 * Binds one test row of the batch list. bind fills in the test name and tutor, shows the label for
 * the test type, and picks the time and date text by offline or non-offline type and by online
 * sub-type. It then decides whether the attempt button and the attempts-left note appear, from the
 * attempt count, the listener's permission, the date type and the test type. Clicks on the button
 * and on the row are passed to the listener with the model.
 */
package app.batch.test.ui

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView
import app.store.util.isInvalidLong
import app.store.util.isNotEmpty
import app.store.util.toVisibility
import co.classplus.app.data.model.base.TestBaseModel
import co.classplus.app.utils.AppConstants
import co.iron.psvql.R
import java.util.Locale

class BatchTestViewHolder(
    view: View
) : BatchItemViewHolder(view) {

    companion object {
        fun create(parent: ViewGroup): BatchTestViewHolder {
            return BatchTestViewHolder(
                LayoutInflater.from(parent.context).inflate(R.layout.item_batch_test, parent, false)
            )
        }
    }

    override fun bind(uiModel: BatchItemUiModel, interactionListener: BatchItemListener) {
        if (uiModel is TestItemUiModel) {
            val model = uiModel.model

            // The header block inside the layout is never shown for test rows.
            itemView.findViewById<LinearLayout>(R.id.ll_header_text).visibility = View.GONE
            itemView.findViewById<TextView>(R.id.tv_test_name).setText(model.testName)

            itemView.findViewById<TextView>(R.id.tv_assignee_name).setText(
                itemView.context.getString(
                    R.string.by_person,
                    model.tutorName
                )
            )

            // The date view is hidden here, and the date text set further down does not make it
            // visible again.
            itemView.findViewById<TextView>(R.id.tv_test_date).visibility = View.GONE
            itemView.findViewById<TextView>(R.id.tv_test_time)
                .setCompoundDrawablesWithIntrinsicBounds(
                    R.drawable.ic_clock_time_colorsecondarytext,
                    0,
                    0,
                    0
                )

            // Each of the three labels is tied to one test type value, so a test type matching
            // none of them leaves all three labels driven by false.
            itemView.findViewById<LinearLayout>(R.id.ll_online_label).visibility =
                (model.testType == AppConstants.TEST_TYPE.Online.value).toVisibility()

            itemView.findViewById<LinearLayout>(R.id.ll_offline_label).visibility =
                (model.testType == AppConstants.TEST_TYPE.Offline.value).toVisibility()

            itemView.findViewById<LinearLayout>(R.id.ll_practice_label).visibility =
                (model.testType == AppConstants.TEST_TYPE.Practice.value).toVisibility()

            // Non-offline tests with the CLP_CMS sub-type show a "start - end" range, or only the
            // start when there is no end time. Other non-offline tests show "ends at" with the end
            // time converted through formatDateTimeLocal, or empty text when there is no end time.
            if (model.testType != AppConstants.TEST_TYPE.Offline.value) {
                if (model.onlineTestType == AppConstants.ONLINE_TEST_TYPE.CLP_CMS.value) {
                    if (model.endTime.isNotEmpty()) {
                        itemView.findViewById<TextView>(R.id.tv_test_time).text = String.format(
                            Locale.ENGLISH, "%s - %s", model.startTime.formatDateTime(itemView.context),
                            model.endTime?.formatDateTime(itemView.context)
                        )
                    } else {
                        itemView.findViewById<TextView>(R.id.tv_test_time).text = String.format(
                            Locale.ENGLISH, "%s", model.startTime.formatDateTime(itemView.context)
                        )
                    }
                } else {
                    if (model.endTime.isNotEmpty()) {
                        itemView.findViewById<TextView>(R.id.tv_test_time).text = String.format(
                            Locale.ENGLISH, "%s %s", itemView.context.getString(R.string.ends_at),
                            model.endTime.formatDateTimeLocal(itemView.context)
                        )
                    } else {
                        itemView.findViewById<TextView>(R.id.tv_test_time).text = ""
                    }
                }

                // The date text comes from the end time, and is only written when an end time
                // exists.
                if (model.endTime.isNotEmpty()) {
                    itemView.findViewById<TextView>(R.id.tv_test_date).text =
                        model.endTime?.formatDate(itemView.context)
                }
            } else {
                // Offline tests always show the start time and the start date instead of the end
                // time.
                itemView.findViewById<TextView>(R.id.tv_test_time).text = String.format(
                    Locale.ENGLISH, "%s %s", itemView.context.getString(R.string.starts_at),
                    model.startTime.formatDateTimeLocal(itemView.context)
                )
                itemView.findViewById<TextView>(R.id.tv_test_date).text =
                    model.startTime.formatDate(itemView.context)
            }

            // Button and note start hidden on every bind, so a recycled row does not keep the
            // previous test's state.
            itemView.findViewById<Button>(R.id.btnAttemptTest).visibility =
                View.GONE
            itemView.findViewById<TextView>(R.id.tvAttemptsLeft).visibility = View.GONE
            // Anything is shown only when all of these hold: the count is not Int.MIN_VALUE, the
            // listener allows attempts, the test is OnGoing, and the type is online or practice.
            if (model.numberOfAttempts != Int.MIN_VALUE.toLong()) {
                if (interactionListener.isAttemptAllowed()) {
                    if (model.testDateType == TestBaseModel.TestDateType.OnGoing.ordinal) {
                        if (model.testType == AppConstants.TEST_TYPE.Online.value || model.testType == AppConstants.TEST_TYPE.Practice.value) {
                            // A count that isInvalidLong rejects shows the button without any
                            // count.
                            if (model.numberOfAttempts.isInvalidLong()) {
                                itemView.findViewById<TextView>(R.id.tvAttemptsLeft).visibility =
                                    View.GONE

                                itemView.findViewById<Button>(R.id.btnAttemptTest).visibility =
                                    View.VISIBLE
                                itemView.findViewById<Button>(R.id.btnAttemptTest)
                                    .setText(R.string.label_attempt_test)
                                if (model.isAttempted == AppConstants.STATUS.YES.value) {
                                    itemView.findViewById<Button>(R.id.btnAttemptTest)
                                        .setText(R.string.label_reattempt_test)
                                }
                            } else if (model.numberOfAttempts == 0L) {
                                itemView.findViewById<Button>(R.id.btnAttemptTest).visibility =
                                    View.GONE
                                itemView.findViewById<TextView>(R.id.tvAttemptsLeft).visibility =
                                    View.GONE
                            } else {
                                // Practice tests hide the note, while online tests show it, for
                                // example "* 3 " followed by the attempts_left text for a count of
                                // 3.
                                if (model.testType == AppConstants.TEST_TYPE.Practice.value) {
                                    itemView.findViewById<TextView>(R.id.tvAttemptsLeft).visibility =
                                        View.GONE
                                } else {
                                    itemView.findViewById<TextView>(R.id.tvAttemptsLeft).visibility =
                                        View.VISIBLE
                                }

                                // The text is set even for practice tests, where the note stays
                                // hidden.
                                itemView.findViewById<TextView>(R.id.tvAttemptsLeft).text =
                                    String.format(
                                        Locale.getDefault(),
                                        "* %d " + itemView.context.getString(R.string.attempts_left),
                                        model.numberOfAttempts
                                    )

                                itemView.findViewById<Button>(R.id.btnAttemptTest).visibility =
                                    View.VISIBLE
                                itemView.findViewById<Button>(R.id.btnAttemptTest)
                                    .setText(R.string.label_attempt_test)
                                // The label becomes reattempt once isAttempted equals STATUS.YES,
                                // in both button branches.
                                if (model.isAttempted == AppConstants.STATUS.YES.value) {
                                    itemView.findViewById<Button>(R.id.btnAttemptTest)
                                        .setText(R.string.label_reattempt_test)
                                }
                            }
                        }
                    }
                }
            }

            // Both click listeners are set on every bind, even while the button is hidden.
            itemView.findViewById<Button>(R.id.btnAttemptTest).setOnClickListener {
                interactionListener.onAttemptClicked(model)
            }

            itemView.setOnClickListener {
                interactionListener.onItemClicked(model)
            }
        } else {
            // A model that is not a TestItemUiModel hides the whole row.
            itemView.visibility = View.GONE
        }
    }
}
