/*
 * Shows one feedback question in a bottom sheet, with its options in a wrapping Flexbox list.
 * newInstance stores the question in the arguments, and onCreate reads it back. onViewCreated
 * binds the heading, builds the OptionsAdapter and wires the apply button. Each selection change
 * from the adapter updates selectedOptions and selectedOption and sets whether the button is
 * enabled. Applying reports the answers and the next step to the FeedbackListener, which can push
 * the following question into the open sheet through bindFeedback; the listener must be set before
 * the view is created for onNoQuestions to reach it.
 */
package app.feedback.question

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import androidx.core.content.ContextCompat
import app.store.util.isGreaterThan
import app.store.util.isYesStatus
import app.ui.binding.FeedbackQuestionBinding
import co.classplus.app.data.model.common.deeplink.DeeplinkModel
import co.classplus.app.data.model.feedback.CustomerFeedbackModel
import co.classplus.app.data.model.feedback.Option
import co.iron.psvql.R
import com.google.android.flexbox.FlexDirection
import com.google.android.flexbox.FlexWrap
import com.google.android.flexbox.FlexboxLayoutManager
import com.google.android.flexbox.JustifyContent
import com.google.android.material.bottomsheet.BottomSheetDialogFragment

class FeedbackQuestionFragment : BottomSheetDialogFragment() {
    companion object {
        private const val PARAM_INITIAL_FEEDBACK_QUESTION = "PARAM_INITIAL_FEEDBACK_QUESTION"
        fun newInstance(feedbackModel: CustomerFeedbackModel) =
                FeedbackQuestionFragment().apply {
                    arguments = Bundle().apply {
                        putParcelable(PARAM_INITIAL_FEEDBACK_QUESTION, feedbackModel)
                    }
                }
    }

    /**
     * Non-null only between onCreateView and onDestroyView. requireBinding throws outside that
     * window, so bindFeedback may only be called while the view exists.
     */
    private var binding: FeedbackQuestionBinding? = null

    private var feedbackModel: CustomerFeedbackModel? = null

    private var adapter: OptionsAdapter? = null

    private var listener: FeedbackListener? = null

    private var filterActive: Boolean = false

    /**
     * Only drives the button text: DONE when no option leads to a child question, NEXT otherwise.
     */
    private var isLastQuestion = true

    /**
     * Replaced by each set the adapter reports, and cleared after apply.
     */
    private var selectedOptions = HashSet<Option>()

    private var selectedOption: Option? = null

    interface FeedbackListener {
        fun onResponsesSelected(id: Int, selectedOptions: HashSet<Option>)
        fun onNextStep(id: String, responseText: String?, deeplinkModel: DeeplinkModel?)
        fun onNoQuestions()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Without arguments feedbackModel stays null, and setupRecyclerView then shows no
        // options.
        arguments?.run {
            feedbackModel = getParcelable(PARAM_INITIAL_FEEDBACK_QUESTION)
        }
    }

    override fun onCreateView(
            inflater: LayoutInflater,
            container: ViewGroup?,
            savedInstanceState: Bundle?
    ): View? {
        binding = FeedbackQuestionBinding.inflate(inflater, container, false)
        return requireBinding().root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        binding = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        bindQuestion()
        setupRecyclerView()
        requireBinding().btnApplyFilter.setOnClickListener { onApplyClicked(it) }
    }

    fun setListener(listener: FeedbackListener) {
        this.listener = listener
    }

    /**
     * The new question starts with the button disabled because nothing is selected yet. The
     * adapter is refreshed only if setupRecyclerView has already created it.
     */
    fun bindFeedback(customerFeedbackModel: CustomerFeedbackModel) {
        setApplyButtonState(requireBinding().btnApplyFilter, false)
        updateDoneState(customerFeedbackModel)
        feedbackModel = customerFeedbackModel
        requireBinding().apply {
            heading.text = customerFeedbackModel.heading
            subHeading.text = customerFeedbackModel.subHeading
        }
        adapter?.setOptions(feedbackModel?.options as ArrayList<Option>)
    }

    fun showContent() {
        // Returns quietly when the sheet is not visible or its view is gone, instead of failing in
        // requireBinding.
        if (!isVisible || binding == null) {
            return
        }
        requireBinding().apply {
            content.visibility = View.VISIBLE
            progressBar.visibility = View.GONE
        }
    }

    fun showProgress() {
        if (!isVisible || binding == null) {
            return
        }
        requireBinding().apply {
            content.visibility = View.GONE
            progressBar.visibility = View.VISIBLE
        }
    }

    fun setFilterActive(active: Boolean) {
        this.filterActive = active
    }

    private fun requireBinding() = binding!!

    private fun setApplyButtonState(button: Button, enabled: Boolean) {
        button.isEnabled = enabled
        if (enabled) {
            button.setBackgroundColor(ContextCompat.getColor(requireContext(), R.color.colorPrimary))
        } else {
            button.setBackgroundColor(ContextCompat.getColor(requireContext(), R.color.gray))

        }
    }

    /**
     * Example: options with childQuestionId null, 5 and null give NEXT. All null, an empty list or
     * null options leave the flag true and give DONE.
     */
    private fun updateDoneState(model: CustomerFeedbackModel) {
        var isIsLastQuestion = true
        model.options?.forEach {
            if (it.childQuestionId != null){
                isIsLastQuestion = false
            }
        }
        isLastQuestion = isIsLastQuestion
        requireBinding().btnApplyFilter.text = if (isLastQuestion) "DONE" else "NEXT"
    }

    private fun bindQuestion() {
        setApplyButtonState(requireBinding().btnApplyFilter, false)
        feedbackModel?.let {
            // A question without options goes to onNoQuestions and the done state stays as it was;
            // the heading is still bound below.
            if (it.options == null || it.options?.size?.isGreaterThan(0) == false) {
                listener?.onNoQuestions()
            } else {
                updateDoneState(it)
            }
        }
        requireBinding().apply {
            heading.text = feedbackModel?.heading
            subHeading.text = feedbackModel?.subHeading
        }
    }

    private fun setupRecyclerView() {
        // After each tap, the lambda receives the adapter's whole current selection and the tapped
        // position.
        adapter = OptionsAdapter(
                (feedbackModel?.options ?: ArrayList<Option>()) as ArrayList<Option>,
                feedbackModel?.isMultiselect.isYesStatus()
        ) { answers, position ->
            selectedOptions = answers
            // This keeps the option at the last tapped position while it stays selected, else
            // another selected option. The deeplink and child question taken on apply come from
            // that option.
            val tapped = feedbackModel?.options?.get(position)
            selectedOption = if (tapped != null && answers.contains(tapped)) tapped else answers.firstOrNull()
            // The button follows the size of the current selection, so deselecting the last option
            // disables it again.
            setApplyButtonState(requireBinding().btnApplyFilter, selectedOptions.size.isGreaterThan(0))
        }
        requireBinding().recyclerView.apply {
            // ROW with WRAP lays the options out left to right and moves to a new line when the
            // width runs out.
            layoutManager = FlexboxLayoutManager(requireContext()).apply {
                flexDirection = FlexDirection.ROW
                flexWrap = FlexWrap.WRAP
                justifyContent = JustifyContent.FLEX_START
            }
            adapter = this@FeedbackQuestionFragment.adapter
        }
    }

    private fun onApplyClicked(view: View) {
        // onResponsesSelected gets the live set, which is cleared a few lines later, so a listener
        // that keeps it has to copy it first.
        feedbackModel?.let {
            listener?.onResponsesSelected(it.id, selectedOptions)
        }
        // Called even without a feedbackModel or a selection. A null selectedOption or
        // childQuestionId becomes the text "null" through toString.
        listener?.onNextStep(
                selectedOption?.childQuestionId.toString(),
                selectedOption?.responseText,
                 selectedOption?.deeplinkModel)
        // Resets the selection so the next question starts with nothing carried over.
        selectedOptions.clear()
        selectedOption = null
    }
}
