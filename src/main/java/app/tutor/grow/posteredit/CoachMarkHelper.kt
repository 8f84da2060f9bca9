/*
 * Shows a modal tooltip anchored to a view, built from an inflated layout that holds a message and
 * a button. Pressing the button closes the tooltip and stores the next coach-mark step in
 * DataManager, so callers can chain steps by id.
 */
package app.tutor.grow.posteredit

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import app.data.DataManager
import app.common.core.databinding.CoachMarkBinding
import co.iron.psvql.R
import io.github.douglasjunior.androidSimpleTooltip.SimpleTooltip
import javax.inject.Inject

class CoachMarkHelper @Inject constructor() {

    /**
     * show the coash mark to the user
     */
    fun showCoachMark(view: View?, coachMarkText: String, ctaText: String, gravity: Int, dataManager: DataManager, id: Int, context: Context) {
        val layoutInflater: LayoutInflater = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        val binding = CoachMarkBinding.inflate(layoutInflater)
        binding.coachMarkTextView.setText(coachMarkText)
        binding.ctaButton.setText(ctaText)
        // Touches inside or outside never dismiss it and it is modal, so the CTA button is the
        // only way this code closes the tooltip and advances the step.
        val coachMark = SimpleTooltip.Builder(context)
                .anchorView(view)
                .contentView(binding.coachMarkLayout, 0)
                .backgroundColor(context.resources.getColor(R.color.white))
                .gravity(gravity)
                .animated(true)
                .dismissOnInsideTouch(false)
                .dismissOnOutsideTouch(false)
                .modal(true)
                .showArrow(false)
                .highlightShape(1)
                .build()
        binding.ctaButton.setOnClickListener {
                // The dismiss runs only while the tooltip is still showing, but the step is saved
                // either way; for example, id 2 stores step 3.
                coachMark.takeIf { it.isShowing() }?.dismiss()
            dataManager.setCoachMarkStep(id + 1)

        }

        coachMark.show()
    }

}
