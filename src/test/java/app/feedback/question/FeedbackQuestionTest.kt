/*
 * Answers the feedback sheet over a bare AppCompatActivity through a Host listener that writes
 * every callback into one list of strings, so a test compares the whole sequence of events at
 * once. The host keeps a map from question id to question and is wired to the sheet before it is
 * shown. Every show, tap and apply is followed by idling the main looper, so the sheet's posted
 * work has finished before the next view is read.
 */
package app.feedback.question

import android.view.View
import android.widget.Button
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.RecyclerView
import co.classplus.app.data.model.common.deeplink.DeeplinkModel
import co.classplus.app.data.model.feedback.CustomerFeedbackModel
import co.classplus.app.data.model.feedback.Option
import co.iron.psvql.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowLooper

/**
 * The feedback questions sheet, shown by a screen as the code expects (nothing in the app opens it
 * yet): the screen binds the next question into the same sheet when an answer leads to one.
 */
@RunWith(RobolectricTestRunner::class)
class FeedbackQuestionTest {

    /**
     * Option 1 leads to question 2 and has no response text, while option 2 leads nowhere but
     * carries one. As the tests show, the first question allows one answer at a time and the
     * second allows several.
     */
    private val first = CustomerFeedbackModel(1, "How was the class?", "Pick one", 0,
        arrayListOf(Option(1, "Too fast", 2, null), Option(2, "Just right", null, "Thanks!")))
    private val second = CustomerFeedbackModel(2, "What would help?", "Pick any", 1,
        arrayListOf(Option(3, "Notes", null, "We will share notes"), Option(4, "Recordings", null, null)))

    private class Host(val sheet: FeedbackQuestionFragment, val questions: Map<String, CustomerFeedbackModel>) :
        FeedbackQuestionFragment.FeedbackListener {
        val said = arrayListOf<String>()
        // Option names are sorted, so the record does not depend on HashSet iteration order.
        override fun onResponsesSelected(id: Int, selectedOptions: HashSet<Option>) {
            said.add("$id: " + selectedOptions.map { it.name }.sorted().joinToString())
        }
        override fun onNextStep(id: String, responseText: String?, deeplinkModel: DeeplinkModel?) {
            said.add("next $id $responseText")
            // Any id missing from the map dismisses the sheet, which is how the last answer closes
            // it.
            questions[id]?.let { sheet.bindFeedback(it) } ?: sheet.dismiss()
        }
        // Recorded when the sheet is given a question without options.
        override fun onNoQuestions() { said.add("none") }
    }

    private fun show(question: CustomerFeedbackModel): Host {
        val screen = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        val sheet = FeedbackQuestionFragment.newInstance(question)
        // Every host can move on to the second question, which is stored under the string key 2.
        val host = Host(sheet, mapOf("2" to second))
        sheet.setListener(host)
        sheet.show(screen.supportFragmentManager, "feedback")
        // show() commits the fragment asynchronously, so idling the main looper lets the sheet
        // attach and bind before its views are read.
        ShadowLooper.idleMainLooper()
        return host
    }

    private fun Host.view(id: Int): View = sheet.requireView().findViewById(id)
    private fun Host.tap(option: Int) {
        // getChildAt counts laid-out children, so option indexes match adapter positions only
        // while every option is on screen.
        view(R.id.recyclerView).let { it as RecyclerView }.getChildAt(option).performClick()
        ShadowLooper.idleMainLooper()
    }
    private fun Host.apply() { view(R.id.btn_apply_filter).performClick(); ShadowLooper.idleMainLooper() }

    @Test
    fun answerTheQuestionsStepByStep() {
        val host = show(first)
        val button = host.view(R.id.btn_apply_filter) as Button
        assertEquals("How was the class?", (host.view(R.id.heading) as TextView).text.toString())
        // Before any answer the button reads NEXT and is disabled. On the last question it reads
        // DONE.
        assertEquals("NEXT", button.text.toString())
        assertFalse(button.isEnabled)

        host.tap(0)
        assertTrue(button.isEnabled)
        host.apply()
        assertEquals("What would help?", (host.view(R.id.heading) as TextView).text.toString())
        assertEquals("DONE", button.text.toString())
        assertFalse(button.isEnabled)

        host.tap(1)
        host.apply()
        // Trace: Too fast moves on to question 2 with no text. Recordings has no next id, so the
        // host dismisses the sheet, and that is why isAdded is false.
        assertEquals(listOf("1: Too fast", "next 2 null", "2: Recordings", "next null null"), host.said)
        assertFalse(host.sheet.isAdded)
    }

    @Test
    fun oneAnswerAtATimeUnlessMultiselectAndNoneDisablesTheButton() {
        val host = show(first)
        host.tap(0)
        host.tap(1)
        host.apply()
        // the second answer let the first go; its response text goes on with the step
        assertEquals(listOf("1: Just right", "next null Thanks!"), host.said)

        val again = show(second)
        // On the multi-select question each tap toggles an option. After taps 0, 1, 1, 0 nothing
        // is selected and the button is disabled. Taps 1 and 0 then select both options, which are
        // reported in sorted order.
        again.tap(0)
        again.tap(1)
        again.tap(1)
        again.tap(0)
        assertFalse((again.view(R.id.btn_apply_filter) as Button).isEnabled)
        again.tap(1)
        again.tap(0)
        again.apply()
        assertEquals(listOf("2: Notes, Recordings", "next null We will share notes"), again.said)

        // A question with an empty option list reports onNoQuestions as soon as it is shown,
        // before any tap.
        assertEquals(listOf("none"), show(CustomerFeedbackModel(3, "Empty", null, 0, arrayListOf())).said)
    }
}
