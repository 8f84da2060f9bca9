/*
 * Lets a user confirm a mobile number and ask for a callback, then switches to a confirmation view
 * built from the server reply. setupViews fills the static texts, pre-fills the number, and calls
 * bindListeners, which wires the button and subscribes to the view model's request status. Typed
 * text reaches the view model through a TextWatcher, and a click triggers requestCallback. Each
 * Resource state then drives the progress indicator, an error toast or token refresh, or
 * showCallbackResponse.
 */
package app.ui.callback

import android.graphics.Color
import android.graphics.Typeface
import android.os.Bundle
import android.text.Editable
import android.text.SpannableString
import android.text.Spanned
import android.text.TextWatcher
import android.text.style.ForegroundColorSpan
import android.text.style.StyleSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import androidx.fragment.app.viewModels
import app.store.util.hide
import app.store.util.makeInvisible
import app.store.util.makeVisible
import app.ui.base.ApiError
import app.ui.base.BaseDialogFragment
import app.ui.base.Resource
import app.ui.binding.CallbackDialogBinding
import co.classplus.app.data.model.callnhelp.CallbackRequestData
import co.classplus.app.ui.base.Status
import co.iron.psvql.R
import com.bumptech.glide.Glide

class CallbackRequestDialog private constructor() : BaseDialogFragment() {
    private lateinit var binding: CallbackDialogBinding

    private val viewModel: CallbackViewModel by viewModels { getViewModelFactory() }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(STYLE_NORMAL, R.style.DialogStyle)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        binding = CallbackDialogBinding.inflate(inflater, container, false)
        // The viewModel delegate is lazy, so the view model is first built in setupViews, after
        // this injection has run.
        component().inject(this)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setupViews()
    }

    fun bindListeners() {
        binding.btnPrimary.setOnClickListener { onCallMeNowClicked(it) }
        viewModel.getCallbackRequestStatus().observe(this) { onCallbackStatusChanged(it) }
    }

    companion object Factory {
        fun create(): CallbackRequestDialog {
            val dialogFragment = CallbackRequestDialog()
            return dialogFragment
        }
    }

    private fun onCallMeNowClicked(view: View) {
        // The button label acts as the mode flag. While it reads call_me_now, a click sends the
        // request; once showCallbackResponse relabels it to success_okay, the next click closes
        // the dialog.
        if (binding.btnPrimary.text == getString(R.string.call_me_now)) viewModel.requestCallback()
        else {
            dismiss()
        }
    }

    private fun onCallbackStatusChanged(it: Resource<CallbackRequestData?>) {
        when (it.status) {
            Status.ERROR -> {
                // Errors that are not an ApiError, or that carry no exception, only clear the
                // progress indicator. A refreshable 401 hands off to onTokenExpired with a tag
                // naming this call. Other failures show a toast, using a generic message when the
                // server's message is empty.
                hideProgress()
                (it.error as? ApiError)?.exception?.let { apiException ->
                    if (apiException.statusCode == 401 && apiException.isRefreshable) viewModel.onTokenExpired(
                        "CALLBACK_REQUEST_API"
                    ) else {
                        Toast.makeText(
                            requireContext(),
                            if (apiException.errorMessage.isEmpty()) getString(R.string.some_error_occurred)
                            else apiException.errorMessage,
                            Toast.LENGTH_SHORT
                        ).show()
                    }
                }
            }
            Status.SUCCESS -> {
                hideProgress()
                showCallbackResponse(it.data)
            }
            Status.LOADING -> showProgress()
            else -> {}
        }
    }

    fun emojiFromCodePoint(codePoint: Int): String {
        return String(Character.toChars(codePoint))
    }

    fun setupViews() {
        binding.tvNamaste.text = "${getString(R.string.namaste_teacher)} ${emojiFromCodePoint(0x1F64F)}"
        val spannable = SpannableString(getString(R.string.call_service_timings))
        // Both spans cover characters 29 to 42, so the call_service_timings text in each locale
        // must be at least 42 characters long, or setSpan throws.
        spannable.setSpan(ForegroundColorSpan(Color.BLACK), 29, 42, Spanned.SPAN_INCLUSIVE_INCLUSIVE)
        spannable.setSpan(StyleSpan(Typeface.BOLD), 29, 42, Spanned.SPAN_INCLUSIVE_INCLUSIVE)
        binding.tvCallTimings.text = spannable
        binding.etMobile.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                viewModel.setMobileNumber(s.toString())
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
        })
        // setText fires afterTextChanged, so the pre-filled number, with every "+91" removed,
        // reaches the view model before the user types anything.
        binding.etMobile.setText(viewModel.getCurrentUser().mobile.replace("+91", ""))
        bindListeners()
    }

    fun showCallbackResponse(data: CallbackRequestData?) {
        binding.clCallMe.makeInvisible()
        binding.clOkay.makeVisible()
        binding.btnPrimary.text = getString(R.string.success_okay)
        // A null data object or a null field hides the view. Because let returns a non-null Unit,
        // the elvis branch runs only in those cases.
        data?.headingText?.let { binding.tvReceivedHeader.text = it } ?: binding.tvReceivedHeader.hide()
        data?.messageIcon?.let {
            Glide.with(this@CallbackRequestDialog).load(it).into(binding.ivCall)
        } ?: binding.ivCall.hide()
        data?.subHeadingText?.let {
            // Highlight the 14 characters starting at the "+91" number prefix
            val spannableText: CharSequence = it.indexOf("+91").let { indexStart ->
                if (indexStart != -1 && it.length >= indexStart + 14) SpannableString(it).apply {
                    setSpan(ForegroundColorSpan(Color.BLACK), indexStart, indexStart + 14, Spanned.SPAN_INCLUSIVE_INCLUSIVE)
                    setSpan(StyleSpan(Typeface.BOLD), indexStart, indexStart + 14, Spanned.SPAN_INCLUSIVE_INCLUSIVE)
                } else it
            }
            binding.tvReceivedMsgSubHeader.text = spannableText

        } ?: binding.tvReceivedMsgSubHeader.hide()

    }
}
