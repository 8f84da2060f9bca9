/*
 * Prefills the form from the extras, checks the name and e-mail on submit, and calls signUp with
 * the role, country code, phone, e-mail, OTP and session id. The sign-up state decides the next
 * screen. OPEN_HOME clears the task and opens the role's home. OPEN_OTP opens OtpActivity in
 * manual mode, and its result replaces otp and sessionId and submits the form again. Errors from
 * the view model's actions fill the same error text as the form checks.
 */
package co.classplus.app.ui.common.signup

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.RadioGroup
import android.widget.TextView
import androidx.lifecycle.ViewModelProvider
import app.signup.SignUpViewModel
import app.ui.auth.bottomsheet.CountryPickerSheet
import app.ui.base.CallbackViewModelFactory
import app.ui.base.SessionViewModel
import co.classplus.app.data.model.base.UserBaseModel
import co.classplus.app.data.model.signups.CountryResponse
import co.classplus.app.ui.base.BaseActivity
import co.classplus.app.ui.base.HomeBaseActivity
import co.classplus.app.ui.base.Status
import co.classplus.app.ui.common.loginV2.RegistrationData
import co.classplus.app.ui.common.otp.OtpActivity
import co.classplus.app.utils.AppConstants
import co.iron.psvql.R
import javax.inject.Inject

/**
 * Signs up a user whose OTP was checked: name, e-mail and role, and for a parent the child's
 * phone with its country. The new user is logged in and opens the home of the role.
 */
class SignUpActivity : BaseActivity(), CountryPickerSheet.CountryPickerListener {

    @Inject
    lateinit var vmFactory: CallbackViewModelFactory

    private lateinit var viewModel: SignUpViewModel
    private lateinit var contact: String
    /**
     * Comes from the extras at first and later from the OTP screen's result; it may be null and is
     * passed on as it is.
     */
    private var otp: String? = null
    private var sessionId = 0L
    /**
     * True when contact is an e-mail; it then prefills the e-mail field, and no phone is sent for
     * tutors or students.
     */
    private var isEmail = false
    /**
     * Offered by the country picker; stays empty when the extra is missing or is not an ArrayList.
     */
    private var countries = ArrayList<CountryResponse>()
    /**
     * Until a country is chosen this is a default CountryResponse; if its countryISO is null, a
     * parent's sign-up uses COUNTRY_EXT.
     */
    private var selectedCountry = CountryResponse()
    private lateinit var errorText: TextView
    private lateinit var countryText: TextView

    /**
     * The cast to ArrayList<CountryResponse> cannot be checked at run time; as? gives null only
     * for a value that is not an ArrayList.
     */
    @Suppress("UNCHECKED_CAST")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        activityComponent.inject(this)
        setContentView(R.layout.activity_sign_up)
        viewModel = ViewModelProvider(this, vmFactory)[SignUpViewModel::class.java]
        contact = intent.getStringExtra(PARAM_CONTACT).orEmpty()
        otp = intent.getStringExtra(PARAM_OTP)
        sessionId = intent.getLongExtra(PARAM_SESSION_ID, 0L)
        isEmail = intent.getBooleanExtra(PARAM_IS_EMAIL, false)
        (intent.getSerializableExtra(PARAM_COUNTRIES) as? ArrayList<CountryResponse>)?.let { countries = it }

        errorText = findViewById(R.id.tv_sign_up_error)
        countryText = findViewById(R.id.tv_country_code)
        findViewById<EditText>(R.id.et_name).setText(intent.getStringExtra(PARAM_NAME))
        findViewById<EditText>(R.id.et_email).setText(if (isEmail) contact else intent.getStringExtra(PARAM_EMAIL))
        val roles = findViewById<RadioGroup>(R.id.rg_role)
        // PARAM_TYPE 0, which createIntent uses for a null user, selects student, and so does any
        // other unknown value.
        roles.check(when (intent.getIntExtra(PARAM_TYPE, 0)) {
            AppConstants.ROLE_TYPE.TUTOR.value -> R.id.rb_tutor
            AppConstants.ROLE_TYPE.PARENT.value -> R.id.rb_parent
            else -> R.id.rb_student
        })
        val childPhone = findViewById<LinearLayout>(R.id.ll_child_phone)
        roles.setOnCheckedChangeListener { _, id -> childPhone.visibility = if (id == R.id.rb_parent) View.VISIBLE else View.GONE }
        // The check() call above ran before the listener was set, so the starting visibility has
        // to be set here by hand.
        childPhone.visibility = if (roles.checkedRadioButtonId == R.id.rb_parent) View.VISIBLE else View.GONE
        countryText.setOnClickListener {
            CountryPickerSheet(this, selectedCountry, countries, this).apply { showCountryPicker() }.show()
        }
        findViewById<Button>(R.id.bt_sign_up).setOnClickListener { submit() }

        viewModel.getSignUpState().observe(this) { resource ->
            if (resource.status != Status.SUCCESS) return@observe
            when (resource.data) {
                SignUpState.OPEN_HOME -> {
                    startActivity(HomeBaseActivity.intentFor(this, dataManager.userType)
                        .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK))
                    finish()
                }
                // No retry-via-call extra is passed, so the OTP screen hides its call button; that
                // screen sends a fresh OTP when it is created and returns the typed one.
                SignUpState.OPEN_OTP -> startActivityForResult(Intent(this, OtpActivity::class.java).apply {
                    putExtra(OtpActivity.PARAM_MOBILE_NUMBER_OR_EMAIL, contact)
                    putExtra(OtpActivity.PARAM_LOGIN_TYPE, if (isEmail) 1 else 0)
                    putExtra(OtpActivity.PARAM_MANUAL_OTP, AppConstants.STATUS.YES.value)
                }, REQUEST_OTP)
                else -> {}
            }
        }
        viewModel.base.actionsLiveData.observe(this) { action ->
            when (action) {
                is SessionViewModel.Actions.Action.ErrorAction -> showFormError(action.message)
                is SessionViewModel.Actions.Action.MessageAction -> showFormError(action.message)
                else -> {}
            }
        }
    }

    /**
     * Each run hides the old error first, then stops at the first failing check and shows its
     * message.
     */
    private fun submit() {
        errorText.visibility = View.GONE
        val name = findViewById<EditText>(R.id.et_name).text.toString().trim()
        val email = findViewById<EditText>(R.id.et_email).text.toString().trim()
        if (name.isEmpty()) return showFormError(getString(R.string.enter_your_name))
        if (!viewModel.isValidEmail(email)) return showFormError(getString(R.string.enter_valid_email))
        when (findViewById<RadioGroup>(R.id.rg_role).checkedRadioButtonId) {
            // A parent's sign-up sends the child's phone, not contact, with the chosen country's
            // code stripped of a leading plus, so "+65" becomes "65".
            R.id.rb_parent -> viewModel.signUp(AppConstants.ROLE_TYPE.PARENT.value, name,
                selectedCountry.countryISO?.removePrefix("+") ?: COUNTRY_EXT,
                findViewById<EditText>(R.id.et_child_phone).text.toString().trim(), email, otp, sessionId)
            // Tutors and students always use COUNTRY_EXT and send contact as the phone, or null
            // when contact is an e-mail.
            R.id.rb_tutor -> viewModel.signUp(AppConstants.ROLE_TYPE.TUTOR.value, name, COUNTRY_EXT,
                if (isEmail) null else contact, email, otp, sessionId)
            else -> viewModel.signUp(AppConstants.ROLE_TYPE.STUDENT.value, name, COUNTRY_EXT,
                if (isEmail) null else contact, email, otp, sessionId)
        }
    }

    private fun showFormError(message: String?) {
        message ?: return
        errorText.text = message
        errorText.visibility = View.VISIBLE
    }

    override fun onCountryChosen(countryResponse: CountryResponse) {
        // Read by the next submit, and only parent sign-ups use it.
        selectedCountry = countryResponse
        countryText.text = countryResponse.countryISO
    }

    /** The OTP entered again after a wrong one: sign up again with it. */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // A cancelled OTP screen or a missing intent leaves otp and sessionId as they were and
        // submits nothing.
        if (requestCode == REQUEST_OTP && resultCode == RESULT_OK && data != null) {
            otp = data.getStringExtra(OtpActivity.PARAM_OTP_TOKEN)
            // Falls back to 0 when the result has no session id.
            sessionId = data.getLongExtra(OtpActivity.PARAM_SESSION_ID, 0L)
            // submit reads the form again, so the name, e-mail and role entered before the OTP
            // screen are reused.
            submit()
        }
    }

    companion object {
        const val PARAM_CONTACT = "param_contact"
        const val PARAM_OTP = "param_otp"
        const val PARAM_SESSION_ID = "param_session_id"
        const val PARAM_IS_EMAIL = "param_is_email"
        const val PARAM_NAME = "param_name"
        const val PARAM_EMAIL = "param_email"
        const val PARAM_TYPE = "param_type"
        const val PARAM_COUNTRIES = "param_countries"
        private const val COUNTRY_EXT = "91"
        private const val REQUEST_OTP = 1354

        /**
         * A null user gives null name and e-mail extras and type 0; null countries become an empty
         * list, so the cast in onCreate finds a list.
         */
        fun createIntent(context: Context, contact: String, otp: String?, sessionId: Long, isEmail: Boolean,
                         user: UserBaseModel?, countries: ArrayList<CountryResponse>?): Intent =
            Intent(context, SignUpActivity::class.java).apply {
                putExtra(PARAM_CONTACT, contact)
                putExtra(PARAM_OTP, otp)
                putExtra(PARAM_SESSION_ID, sessionId)
                putExtra(PARAM_IS_EMAIL, isEmail)
                putExtra(PARAM_NAME, user?.name)
                putExtra(PARAM_EMAIL, user?.email)
                putExtra(PARAM_TYPE, user?.type ?: 0)
                putExtra(PARAM_COUNTRIES, countries ?: ArrayList<CountryResponse>())
            }

        /**
         * Unpacks RegistrationData into the main overload and passes its countryResponse as the
         * country list.
         */
        fun createIntent(context: Context, data: RegistrationData): Intent =
            createIntent(context, data.contact, data.otp, data.sessionId, data.isEmail, data.user, data.countryResponse)
    }
}
