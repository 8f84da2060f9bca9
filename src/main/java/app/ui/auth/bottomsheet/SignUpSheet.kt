/*
 * Presents a sign-up bottom sheet that takes a mobile number, sends it to OtpActivity and reports
 * a verified result to the host through SignUpListener. create() packs deeplink text into the
 * arguments, and onCreate turns them into two subtitles, building a styled default when the second
 * one is absent. A tap on the done button tracks the click, stores the typed number and starts the
 * OTP screen only for a valid entry. onActivityResult either reports the token and session or
 * reopens the OTP screen. The listener comes from the host activity in onAttach, and both the
 * close icon and any dismissal report onCloseClicked.
 */
package app.ui.auth.bottomsheet

import android.app.Activity
import android.content.DialogInterface
import android.content.Intent
import android.graphics.Typeface
import android.os.Bundle
import android.text.SpannableString
import android.text.Spanned
import android.text.style.StyleSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast
import androidx.lifecycle.ViewModelProvider
import app.ViewIds
import app.deeplink.ErrorLogger
import app.store.util.isDigits
import app.store.util.isNotEmpty
import app.ui.base.BottomSheetBaseActivityViewModel
import app.util.analytics.AnalyticsTracker
import co.classplus.app.data.model.common.deeplink.DeeplinkModel
import co.classplus.app.ui.common.otp.OtpActivity
import co.classplus.app.utils.AppConstants
import co.iron.psvql.R
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import support.log.Logger

class SignUpSheet : BottomSheetDialogFragment() {

    private lateinit var viewModel: BottomSheetBaseActivityViewModel
    private var listener: SignUpListener? = null
    private lateinit var subtitleText1: CharSequence
    private lateinit var subtitleText2: CharSequence
    private var source: String? = null
    /**
     * Holds the text typed at the last sign-up tap so onActivityResult can report it or reopen the
     * OTP screen with it.
     */
    private var mobileNumber: String? = null

    interface SignUpListener {
        fun onCloseClicked()
        fun onOtpVerified(contactNo: String, otpToken: String?, sessionId: Long)
    }

    companion object Factory {
        /**
         * Stores paramTwo, paramThree and paramSource from the deeplink as arguments, which
         * onCreate reads back.
         */
        fun create(deeplinkModel: DeeplinkModel): SignUpSheet {
            val signUpSheet = SignUpSheet()
            val bundle = Bundle()
            bundle.putCharSequence("paramSubtitle1", deeplinkModel.paramTwo)
            bundle.putCharSequence("paramSubtitle2", deeplinkModel.paramThree)
            bundle.putCharSequence("paramSource", deeplinkModel.paramSource)
            signUpSheet.arguments = bundle
            return signUpSheet
        }
    }

    private fun onSignUpCloseClick(sheet: SignUpSheet, view: View) {
        sheet.listener?.onCloseClicked()
    }

    /**
     * The click is tracked before validation, so invalid entries are tracked too, and the number
     * is stored untrimmed.
     */
    private fun onSignUpClick(sheet: SignUpSheet, view: View, clickedView: View) {
        sheet.trackEvent("Sign up Click", sheet.source)
        val editText = view.findViewById<EditText>(ViewIds.et_mobile)
        sheet.mobileNumber = editText.text?.toString()
        sheet.openOtpScreen(sheet.mobileNumber)
    }

    private fun openOtpScreen(mobile: String?) {
        // Accepts only a value of exactly 10 characters that passes isDigits(). Anything else,
        // such as a 9-digit entry, shows a toast and starts nothing.
        if (!mobile.isNullOrEmpty() && mobile.length == 10 && mobile.isDigits()) {
            val intent = Intent(activity, OtpActivity::class.java).apply {
                putExtra("param_mobile_number_or_email", mobile)
                putExtra("param_is_retry_via_call_enabled", AppConstants.STATUS.YES.value)
                putExtra("PARAM_LOGIN_TYPE", 0)
                putExtra("param_manual_otp", AppConstants.STATUS.YES.value)
            }
            // 1354: request code of the OTP screen
            startActivityForResult(intent, 1354)
        } else Toast.makeText(context, getString(R.string.check_entered_number), Toast.LENGTH_SHORT).show()
    }

    /**
     * Acts only on request 1354 with RESULT_OK, a non-null intent and a non-empty stored number,
     * and ignores every other outcome.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, intent: Intent?) {
        super.onActivityResult(requestCode, resultCode, intent)
        when (requestCode) {
            1354 -> if (resultCode == Activity.RESULT_OK) {
                if (intent != null) mobileNumber?.let {
                    if (it.isNotEmpty()) {
                        val mobile = it.trim()
                        val otpToken = intent.getStringExtra("param_otp_token")
                        val sessionId = intent.getLongExtra("param_session_id", 0L)
                        // A missing or blank token or a session id of 0 sends the user back to the
                        // OTP screen. Otherwise the trimmed number is reported.
                        if (otpToken != null && otpToken.isNotBlank() && sessionId != 0L)
                            listener?.onOtpVerified(mobile, otpToken, sessionId)
                        else openOtpScreen(it)
                    }
                }
            }
        }
    }

    override fun onAttach(activity: Activity) {
        super.onAttach(activity)
        // A host that does not implement SignUpListener leaves listener null, so every later
        // callback is skipped after this log line.
        listener = activity as? SignUpListener
        if (listener == null) Logger.log("BottomSheetInteractor Not Implemented")
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // viewModel is assigned before the arguments are read because buildSubtitle, the fallback
        // for paramSubtitle2, uses it.
        activity?.let {
            viewModel = ViewModelProvider(it).get(BottomSheetBaseActivityViewModel::class.java)
        }
        // Both subtitles are assigned only when arguments exist, and onCreateView reads both, so
        // the sheet relies on arguments set by create().
        arguments?.apply {
            subtitleText1 = getCharSequence("paramSubtitle1") ?: "You are currently viewing as a guest. Log in to get full access of the app."
            subtitleText2 = getString("paramSubtitle2") ?: buildSubtitle()
            source = getString("paramSource")
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = inflater.inflate(R.layout.fragment_sign_up, container, false)
        view.findViewById<TextView>(ViewIds.tv_subtitle1).text = subtitleText1
        view.findViewById<TextView>(ViewIds.tv_subtitle2).text = subtitleText2
        view.findViewById<Button>(ViewIds.bt_done).setOnClickListener { v -> onSignUpClick(this, view, v) }
        view.findViewById<ImageView>(ViewIds.iv_close).setOnClickListener { v -> onSignUpCloseClick(this, v) }
        return view
    }

    /**
     * Any dismissal, such as swiping the sheet away, reports onCloseClicked. The close icon calls
     * it directly without dismissing the sheet.
     */
    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        listener?.onCloseClicked()
    }

    /**
     * Failures while tracking are logged instead of thrown, including requireContext throwing when
     * the sheet is detached.
     */
    private fun trackEvent(action: String, eventSource: String?) {
        try {
            val map = HashMap<String, Any>()
            map["ACTION"] = action
            eventSource?.let {
                map["source"] = it
            }
            AnalyticsTracker.track(map, requireContext())
        } catch (e: Exception) {
            ErrorLogger.logException(e)
        }
    }

    /**
     * Without an institute name, bolds the resource text from index 11 up to but not including 15.
     * Otherwise it bolds only the name, placed between two resource strings.
     */
    private fun buildSubtitle(): CharSequence {
        val instituteName: String? = viewModel.instituteName()
        return if (instituteName.isNullOrEmpty()) {
            SpannableString(getString(R.string.learn_with_100_data_privacy)).apply {
                setSpan(StyleSpan(Typeface.BOLD), 11, 15, Spanned.SPAN_INCLUSIVE_INCLUSIVE)
            }
        } else {
            StringBuffer().run {
                append(getString(R.string.trusted_by))
                // frontIndex and backIndex mark the ends of the name. If the first string has 11
                // characters and the name has 5, the bold span covers 11 to 16.
                val frontIndex = length
                append(instituteName)
                val backIndex = length
                append(getString(R.string.students))
                SpannableString(this).apply {
                    setSpan(StyleSpan(Typeface.BOLD), frontIndex, backIndex, Spanned.SPAN_INCLUSIVE_INCLUSIVE)
                }
            }
        }
    }
}
