/*
 * Keeps the question count in step with the fragment: after each edit it stores the text in the
 * shared Ref, reports a numeric count to the host, clears the count error, recomputes the total
 * from correctMarksText and refreshes the save button.
 */
package app.ui.practicetest.upload

import android.text.Editable
import android.text.TextWatcher
import android.view.View
import app.store.util.isNotEmpty
import co.iron.psvql.R
import kotlin.jvm.internal.Ref

class QuestionCountWatcher(private val count: Ref.ObjectRef<String>, private val fragment: PracticeTestFragment): TextWatcher {
    override fun afterTextChanged(s: Editable) {

       count.element = fragment.binding.etNoOfQuestions.text.toString()
        count.element?.toIntOrNull()?.let { intCount ->
            fragment.listener?.onQuestionCountChanged(intCount)
        }

        fragment.binding.noOfQuestionsError.visibility = View.GONE
        fragment.binding.llNoOfQuestions.background = fragment.context?.resources?.getDrawable(R.drawable.shape_rectangle_gray_outline_r8)



        // With count "25" and marks "4" the total is 25 * 4.0 = 100.0; an empty count or marks
        // text clears the total, and nothing changes while correctMarksText is null.
        count.element?.let {
            fragment.correctMarksText?.let { correctMarks ->
                if (it.isNotEmpty() && correctMarks.isNotEmpty()) {
                    val intCount = it.toIntOrNull()
                    val numbersCorrectMarks =  correctMarks.toDoubleOrNull()

                    if (intCount !=null && numbersCorrectMarks != null) {
                    val totalMarks = intCount * numbersCorrectMarks
                        fragment.binding.etTotalMarks.setText(totalMarks.toString())
                        fragment.listener?.onTotalMarksChanged(totalMarks)
                    }
                } else {
                    fragment.binding.etTotalMarks.setText("")
                }
            }
        }
        fragment.updateSubmitState()

    }

    override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {
    }

    override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
    }


}
