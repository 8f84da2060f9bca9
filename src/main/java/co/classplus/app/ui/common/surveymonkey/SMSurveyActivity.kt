/*
 * Shows a survey screen handed over through a static field on ClassplusApplication, inside a
 * FrameLayout built in code.
 */
package co.classplus.app.ui.common.surveymonkey

import android.os.Bundle
import android.widget.FrameLayout
import androidx.appcompat.app.AppCompatActivity
import co.classplus.app.ClassplusApplication

/**
 * A survey: shows the survey screen the opener left in ClassplusApplication.surveyFragment, for the
 * survey of "PARAM_SURVEY_MONKEY_HASH" on the screen of "PARAM_SURVEY_MONKEY_SCREEN".
 */
class SMSurveyActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(FrameLayout(this).apply { id = CONTAINER })
        val survey = ClassplusApplication.surveyFragment
        // With no survey left there, there is nothing to show, so the screen closes at once.
        if (survey == null) {
            finish()
            return
        }
        // On recreation the fragment manager restores the survey, so it is added only on the first
        // creation.
        if (savedInstanceState == null) {
            supportFragmentManager.beginTransaction().replace(CONTAINER, survey, TAG_SURVEY).commitNow()
        }
    }

    companion object {
        private const val CONTAINER = android.R.id.content + 2
        const val TAG_SURVEY = "SMFeedbackFragment"
    }
}
