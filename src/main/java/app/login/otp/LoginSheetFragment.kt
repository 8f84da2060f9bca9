/*
 * Collects one login credential, either a ten-digit mobile number or an e-mail address, and hands
 * it to the host activity through LoginListener. The shared loginType field picks the mode:
 * applyInputMode switches the input field, country-code row and hint between the two modes, and
 * onSubmitClicked validates the text for the current mode. onCreateView must set binding and
 * listener before initViews runs, because every later step writes to binding. Assigning
 * prefilledCredentials from outside can fill the field, switch modes and press the continue button
 * in code, which goes through the same submit path as a tap.
 */
package app.login.otp

import android.graphics.Color
import android.os.Bundle
import android.text.Annotation
import android.text.Editable
import android.text.InputFilter
import android.text.InputType
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.SpannedString
import android.text.TextPaint
import android.text.TextWatcher
import android.text.method.DigitsKeyListener
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.lifecycle.ViewModelProvider
import app.deeplink.openUrl
import app.store.util.isNotEmpty
import app.store.util.isStatusNo
import app.store.util.isTenDigits
import app.store.util.isValidEmail
import app.store.util.shake
import app.store.util.toVisibility
import app.ui.base.PermissionFragment
import app.ui.binding.LoginSheetBinding
import co.classplus.app.data.model.splash.OrgSettingsResponse
import co.classplus.app.utils.AppConstants
import co.iron.psvql.R
import kotlin.properties.Delegates

/**
 * Login / sign-up fragment that accepts either a mobile number or an e-mail address.
 */
class LoginSheetFragment : PermissionFragment(), BottomSheetCallbacks {

    /**
     * Assigned in onCreateView; any access before that throws, which is why the
     * prefilledCredentials observer checks isAdded and isVisible first.
     */
    lateinit var binding: LoginSheetBinding
    private lateinit var viewModel: LoginBottomSheetActivityViewModel

    private var listener: LoginListener? = null

    /**
     * applyInputMode treats 0 as phone mode and any other value as e-mail mode, while
     * onSubmitClicked treats only 1 as e-mail and every other value as phone. The hint link flips
     * it with 1 - loginType.
     */
    private var loginType: Int = 0

    /**
     * When this holds the NO status, the prompt under the title is plain text with no link for
     * switching between phone and e-mail.
     */
    private var alternateOptionsEnabled = AppConstants.STATUS.NO.value
    private var retryViaCallEnabled = AppConstants.STATUS.NO.value
    private var mobileVerificationRequired = AppConstants.STATUS.NO.value
    private var countryCode: String? = "IN"
    /**
     * Runs on every assignment, but only while the fragment is added and visible. A first value of
     * 100, which is also the default, makes a recognised phone number or e-mail submit at once.
     * Any other first value only fills the field. Example: Pair(100, "9876543210") sets the text,
     * and callOnClick then reaches onSubmitClicked.
     */
    var prefilledCredentials: Pair<Int, String?> by Delegates.observable(Pair(100, null)) { _, _, newValue ->
        if (isAdded && isVisible) {
            if (newValue.second.isNotEmpty()) {
                if (newValue.second!!.isTenDigits()) {
                    binding.phoneInput.setText(newValue.second)
                    if (newValue.first == 100) {
                        binding.continueButton.callOnClick()
                    }
                } else if (newValue.second!!.isValidEmail()) {
                    // Sets up the e-mail field directly before loginType changes.
                    // applyInputMode(1) does not clear the text, so the value set just after
                    // survives.
                    binding.countryCodeLayout.visibility = View.GONE
                    binding.countryCodeDivider.visibility = View.GONE
                    binding.phoneInput.filters = arrayOf(InputFilter.LengthFilter(50))
                    binding.phoneInput.inputType = InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS
                    binding.phoneInput.hint = getString(R.string.email_id_hint)
                    binding.phoneInput.setText(newValue.second)
                    loginType = 1
                    applyInputMode(loginType)
                    if (newValue.first == 100) {
                        binding.continueButton.callOnClick()
                    }
                } else {
                    // "GUEST" only changes the title and leaves the input mode alone.
                    if (newValue.second == "GUEST") {
                        binding.titleText.text = "Sign up to unlock"
                    } else if (loginType.toString() != newValue.second) {
                        loginType = 1
                        applyInputMode(loginType)
                    }
                }
            }
        }
    }

    /**
     * Bundle.getInt returns 0 for a missing key, so a fragment built without newInstance starts in
     * phone mode. The flags must be read before setupPhoneInput, because applyInputMode calls
     * updateHintText, which reads alternateOptionsEnabled.
     */
    override fun initViews(view: View) {
        arguments?.run {
            alternateOptionsEnabled = getInt(ARG_SHOW_ALTERNATE_OPTIONS)
            retryViaCallEnabled = getInt(ARG_IS_RETRY_VIA_CALL_ENABLED)
            mobileVerificationRequired = getInt(ARG_IS_MOBILE_VERIFICATION_REQUIRED)
            loginType = getInt(ARG_LOGIN_TYPE)
        }
        setupPhoneInput()
        setupTermsText()
        bindClickListeners()
    }

    /**
     * The cast requires the string resource to contain annotation markup. Without styling, getText
     * returns a plain String and the cast throws. Each annotation with key "click" becomes an
     * underlined, accent-coloured link that opens the terms page, and text outside those ranges
     * stays plain.
     */
    fun setupTermsText() {
        val string = getText(R.string.str_terms_and_conditions_new) as SpannedString
        val ssb = SpannableStringBuilder(string)
        val annotations = string.getSpans(0, string.length, Annotation::class.java)
        if (!annotations.isNullOrEmpty()) {
            annotations.forEach { annotation ->
                if (annotation.key == "click") {
                    ssb.setSpan(
                        object : ClickableSpan() {

                            override fun onClick(widget: View) {
                                requireContext().openUrl("https://app.example/termsOfUse.html")
                            }

                            override fun updateDrawState(ds: TextPaint) {
                                super.updateDrawState(ds)
                                ds.isUnderlineText = true
                                ds.color = ContextCompat.getColor(requireContext(), R.color.colorAccent)
                            }
                        },
                        string.getSpanStart(annotation),
                        string.getSpanEnd(annotation),
                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
                    )
                }
            }
        }
        binding.termsText.text = ssb
        // ClickableSpan only receives taps when the TextView uses LinkMovementMethod. The
        // transparent highlight on the next line hides the selection colour left after a tap.
        binding.termsText.movementMethod = LinkMovementMethod.getInstance()
        binding.termsText.highlightColor = Color.TRANSPARENT
    }

    private fun setupPhoneInput() {
        binding.titleText.text = getString(R.string.login_or_signup)
        binding.continueButton.setLoading(false)
        binding.continueButton.setContent(false, getString(R.string.proceed_securely), R.drawable.ic_lock_new)
        applyInputMode(loginType)
        // The watcher feeds two behaviours: after each edit the continue button is updated, and in
        // phone mode any "+" is removed.
        binding.phoneInput.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                updateContinueButton()
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                if (s != null) {
                    if (loginType != 1 && s.toString().contains("+")) {
                        // setText here runs this watcher again, but the new text has no "+", so
                        // the loop ends after one pass. Example: "+919876" becomes "919876".
                        binding.phoneInput.setText(s.toString().replace("+", ""))
                    }
                }
            }
        })
    }

    /**
     * Checks the network first, so an offline tap never validates or submits. A failed check shows
     * the error line for the current mode and shakes it. Example: "98765" in phone mode fails
     * isTenDigits and shows invalid_mobile_info, and the listener is not called.
     */
    fun onSubmitClicked() {
        if (!isNetworkAvailable()) {
            showMessage(R.string.no_internet_error_on_login_page)
            return
        }
        val input = binding.phoneInput.text.toString()
        if (loginType == 1) {
            if (input.isValidEmail()) {
                listener?.onCredentialsSubmitted(input)
            } else {
                binding.tvErrorInfo.visibility = View.VISIBLE
                binding.tvErrorInfo.text = getString(R.string.invalid_error_info)
                binding.tvErrorInfo.shake()
            }
        } else {
            if (input.isTenDigits()) {
                listener?.onCredentialsSubmitted(input)
            } else {
                binding.tvErrorInfo.visibility = View.VISIBLE
                binding.tvErrorInfo.text = getString(R.string.invalid_mobile_info)
                binding.tvErrorInfo.shake()
            }
        }
    }

    override fun onBackPressed() {
        super.onBackPressed()
    }

    /**
     * In phone mode, the key listener is set after inputType so the digits-only listener is the
     * one that stays active. In e-mail mode, setting inputType installs a text key listener in
     * place of the digits-only one left from phone mode.
     */
    private fun applyInputMode(type: Int) {
        binding.countryCodeLayout.visibility = (type == 0).toVisibility()
        binding.countryCodeDivider.visibility = (type == 0).toVisibility()
        if (type == 0) {
            // Clearing the text runs the watcher, which resets the continue button to its empty
            // state.
            binding.phoneInput.setText("")
            binding.phoneInput.filters = arrayOf(InputFilter.LengthFilter(10))
            binding.phoneInput.inputType = InputType.TYPE_CLASS_PHONE
            binding.phoneInput.keyListener = DigitsKeyListener.getInstance("0123456789")
            binding.phoneInput.hint = getString(R.string.label_mobile_number_hint)
            updateHintText(type)
        } else {
            updateHintText(type)
            binding.phoneInput.filters = arrayOf(InputFilter.LengthFilter(50))
            binding.phoneInput.inputType = InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS
            binding.phoneInput.hint = getString(R.string.email_id_hint)
        }
    }

    /**
     * Both a real tap and the callOnClick from prefilledCredentials reach onSubmitClicked through
     * this listener.
     */
    private fun bindClickListeners() {
        binding.continueButton.setOnClickListener { onSubmitClicked() }
    }

    companion object Factory {

        private const val ARG_LOGIN_TYPE = "param_login_type"
        private const val ARG_SHOW_ALTERNATE_OPTIONS = "param_to_show_alternate_options"
        private const val ARG_GUEST_LOGIN_ENABLED = "param_guest_login_enabled"
        private const val ARG_PARENT_LOGIN_AVAILABLE = "param_is_parent_login_available"
        private const val ARG_COUNTRY_CODE = "param_country_code"
        private const val ARG_IS_RETRY_VIA_CALL_ENABLED = "param_is_retry_via_call_enabled"
        private const val ARG_PREFILLED = "param_prefilled_credentials"
        private const val ARG_IS_MOBILE_VERIFICATION_REQUIRED = "param_is_mobile_verification_required"

        /**
         * Packs the organisation settings into the fragment arguments, so they are still there
         * when the system recreates the fragment. initViews reads the login type,
         * alternate-options, retry-via-call and mobile-verification values back from them.
         */
        fun newInstance(orgSettings: OrgSettingsResponse.OrgSettings, prefilledCredentials: String? = null): LoginSheetFragment {
            val bundle = Bundle().apply {
                putInt(ARG_SHOW_ALTERNATE_OPTIONS, orgSettings.toShowAlternateOption)
                putInt(ARG_GUEST_LOGIN_ENABLED, orgSettings.guestLoginEnabled)
                putInt(ARG_PARENT_LOGIN_AVAILABLE, orgSettings.isParentLoginAvailable)
                putInt(ARG_LOGIN_TYPE, orgSettings.loginType)
                putInt(ARG_IS_RETRY_VIA_CALL_ENABLED, orgSettings.isRetryViaCallEnabled)
                putInt(ARG_IS_MOBILE_VERIFICATION_REQUIRED, orgSettings.isMobileVerificationRequired)
                putString(ARG_COUNTRY_CODE, orgSettings.deviceCountry)
                putString(ARG_PREFILLED, prefilledCredentials)
            }
            return LoginSheetFragment().apply { arguments = bundle }
        }
    }

    /**
     * Closing the sheet is reported to the host as a login request.
     */
    override fun onDismissed() {
        listener?.onLoginRequested()
    }

    /**
     * Picks the prompt for the given mode. When alternate options are off, it writes a plain
     * string and leaves builder null. Otherwise it installs the clickable switch prompt from
     * buildPromptText. The movement method is set in both cases, so links respond whenever they
     * are present.
     */
    private fun updateHintText(type: Int) {
        val builder: SpannableStringBuilder? = if (type == 0) {
            if (alternateOptionsEnabled.isStatusNo()) {
                binding.hintText.setText(getString(R.string.enter_your_mobile_number))
                null
            } else {
                buildPromptText(false)
            }
        } else {
            if (alternateOptionsEnabled.isStatusNo()) {
                binding.hintText.setText(getString(R.string.enter_your_email_address))
                null
            } else {
                buildPromptText(true)
            }
        }

        builder?.let {
            binding.hintText.setText(it)
        }
        binding.hintText.movementMethod = LinkMovementMethod.getInstance()
        binding.hintText.highlightColor = Color.TRANSPARENT
    }


    /**
     * b is true in e-mail mode. Its link switches to phone mode, and the false prompt's link
     * switches to e-mail mode. Example: in e-mail mode loginType is 1, a tap sets it to 0, and
     * applyInputMode(0) clears the field and shows the country code again. applyInputMode rebuilds
     * this prompt on every switch, so the link always offers the other mode.
     */
    private fun buildPromptText(b: Boolean) =
        (getText(if (b) R.string.please_enter_your_email_address else R.string.please_enter_your_mobile_number) as SpannedString).let {
            val ssb = SpannableStringBuilder(it)
            val annotations = it.getSpans(0, it.length, Annotation::class.java)
            if (!annotations.isNullOrEmpty()) {
                annotations.forEach { annotation ->
                    if (annotation.key == "click") {
                        ssb.setSpan(
                            object : ClickableSpan() {
                                override fun onClick(widget: View) {
                                    if (b) {
                                        binding.countryCodeLayout.visibility = View.VISIBLE
                                        binding.countryCodeDivider.visibility = View.VISIBLE
                                        binding.tvErrorInfo.visibility = View.GONE
                                        // These phone settings match what applyInputMode(0) sets
                                        // just below.
                                        binding.phoneInput.filters = arrayOf(InputFilter.LengthFilter(10))
                                        binding.phoneInput.inputType = InputType.TYPE_CLASS_PHONE
                                        binding.phoneInput.keyListener =
                                            DigitsKeyListener.getInstance("0123456789")
                                        binding.phoneInput.hint =
                                            getString(R.string.label_mobile_number_hint)
                                        loginType = 1 - loginType
                                        applyInputMode(loginType)
                                    } else {
                                        binding.tvErrorInfo.visibility = View.GONE
                                        binding.countryCodeLayout.visibility = View.GONE
                                        binding.countryCodeDivider.visibility = View.GONE
                                        binding.phoneInput.setText("")
                                        binding.phoneInput.filters = arrayOf(InputFilter.LengthFilter(50))
                                        binding.phoneInput.inputType =
                                            InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS
                                        binding.phoneInput.hint = getString(R.string.label_email_id_hint)
                                        loginType = 1 - loginType
                                        applyInputMode(loginType)
                                    }
                                }

                                override fun updateDrawState(ds: TextPaint) {
                                    super.updateDrawState(ds)
                                    ds.isUnderlineText = true
                                    ds.color =
                                        ContextCompat.getColor(requireContext(), R.color.colorAccent)
                                }
                            },
                            it.getSpanStart(annotation),
                            it.getSpanEnd(annotation),
                            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
                        )
                    }
                }
            }
            // Returned even when no annotation matched, in which case it is an unlinked copy of
            // the string.
            ssb
        }

    /**
     * Implemented by the host activity. onCreateView picks it up with a safe cast.
     */
    interface LoginListener {
        fun onCredentialsSubmitted(loginCred: String)
        fun onLoginRequested()
    }

    /**
     * Any non-empty text hides an earlier validation error and passes true to setLoading. Empty
     * text passes false.
     */
    private fun updateContinueButton() {
        if (binding.phoneInput.text.toString().length > 0) {
            binding.tvErrorInfo.visibility = View.GONE
            binding.continueButton.setLoading(true)
        } else {
            binding.continueButton.setLoading(false)
        }
    }

    /**
     * binding is inflated before initViews because every setup step writes to it. Injection runs
     * before vmFactory is used. If the activity does not implement LoginListener, listener stays
     * null and submissions and dismissals are silently ignored.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        binding = LoginSheetBinding.inflate(inflater, container, false)
        val view = binding.root
        createComponent().inject(this)
        viewModel = ViewModelProvider(this, vmFactory).get(LoginBottomSheetActivityViewModel::class.java)
        listener = activity as? LoginListener
        initViews(view)
        return view
    }
}
