/*
 * Hosts a PracticeTestFragment and mirrors the values it reports through PracticeTestListener in
 * public fields. Each onXChanged callback overwrites one field with the latest value, and
 * updateSubmitState packs whatever the fields hold at that moment into the result intent. The form
 * is found by FORM_TAG both when it is added and when picker results are forwarded.
 */
package co.classplus.app.ui.tutor.createtest

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import app.ui.practicetest.upload.PracticeTestFragment
import co.classplus.app.data.model.base.BatchBaseModel
import co.classplus.app.data.model.notices.history.Attachment
import co.classplus.app.ui.base.BaseActivity
import co.iron.psvql.R

/**
 * Assign test, opened from the batch's tests with the batch ("param_batch_details"): holds the
 * practice-test form (PracticeTestFragment), keeps what it reports, passes the pickers' results
 * to it, and when the form is saved whole closes with RESULT_OK and the test's paper and marks.
 */
class CreateTestActivity : BaseActivity(), PracticeTestFragment.PracticeTestListener {

    /**
     * These stay at 0 or empty if the form never reports them, and are returned that way.
     */
    var questionCount = 0
    var correctMarks = 0.0
    var incorrectMarks = 0.0
    var totalMarks = 0.0
    var attachments = ArrayList<Attachment>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_create_test)
        // On recreation the fragment manager restores the form under FORM_TAG; adding it again
        // would stack a second form.
        if (savedInstanceState == null) {
            // commitNow attaches the form before onCreate returns, so lookups by tag succeed from
            // then on.
            supportFragmentManager.beginTransaction().add(R.id.create_test_container,
                PracticeTestFragment.newInstance(intent.getParcelableExtra<BatchBaseModel>("param_batch_details")),
                FORM_TAG).commitNow()
        }
    }

    /** The file picker answers the activity; the form is the one that asked. */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // If no fragment holds FORM_TAG, the result is dropped.
        supportFragmentManager.findFragmentByTag(FORM_TAG)?.onActivityResult(requestCode, resultCode, data)
    }

    override fun onCorrectMarksChanged(marks: Double) {
        correctMarks = marks
    }

    override fun onIncorrectMarksChanged(marks: Double) {
        incorrectMarks = marks
    }

    override fun onQuestionCountChanged(count: Int) {
        questionCount = count
    }

    override fun onTotalMarksChanged(marks: Double) {
        totalMarks = marks
    }

    override fun onAttachmentsChanged(documentList: ArrayList<Attachment>) {
        // Copied, so later changes to the form's own list don't alter what is returned.
        attachments = ArrayList(documentList)
    }

    /** The form calls this when everything is filled in: the test goes back to the batch's tests. */
    override fun updateSubmitState() {
        // The extras carry the last reported values: 10 questions at 4.0 correct and 1.0 incorrect
        // give PARAM_QUESTION_COUNT 10, PARAM_CORRECT_MARKS 4.0 and PARAM_INCORRECT_MARKS 1.0.
        setResult(Activity.RESULT_OK, Intent()
            .putExtra("PARAM_QUESTION_COUNT", questionCount)
            .putExtra("PARAM_CORRECT_MARKS", correctMarks)
            .putExtra("PARAM_INCORRECT_MARKS", incorrectMarks)
            .putExtra("PARAM_TOTAL_MARKS", totalMarks)
            .putParcelableArrayListExtra("PARAM_ATTACHMENTS", attachments))
        finish()
    }

    companion object {
        /**
         * The tag under which the form is added and later looked up.
         */
        const val FORM_TAG = "PracticeTestFragment"
    }
}
