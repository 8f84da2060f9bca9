/*
 * A bottom sheet where the user picks a coin amount on a stepped slider, sees how many SMS it
 * converts to, and confirms. Its settings come from fragment arguments packed by create or
 * newInstance. onViewCreated reads them, then initSlider sets up the slider, and setupViews parses
 * the coin/SMS ratio and sets the initial count and listeners. Confirming passes the selected
 * coins and SMS count to listener and then dismisses the sheet.
 */
package ui.sms

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import app.deeplink.ErrorLogger
import app.ui.binding.SmsRechargeSheetBinding
import co.iron.psvql.R
import com.google.android.material.slider.Slider
import com.google.android.material.bottomsheet.BottomSheetDialogFragment

class SmsCoinDialog : BottomSheetDialogFragment() {

    private var _binding: SmsRechargeSheetBinding? = null
    /**
     * Usable only between onCreateView and onDestroyView. Reading it outside that window throws a
     * NullPointerException.
     */
    val binding: SmsRechargeSheetBinding
        get() = _binding!!
    private var coinsPerStep: Int = 0
    private var coinRatio: String? = null
    private var ratioCoins: Int = 0
    private var ratioSms: Int = 0
    private var maxValue: Float? = null
    private var selectedCoinCount: Int? = null
    private var smsCount: Int = 0

    var listener: SmsCoinListener? = null

    interface SmsCoinListener {
        fun onSmsCoinsConfirmed(coins: Int, smsCount: Int)
    }

    private fun onCloseClicked(view: View) {
        dismiss()
    }

    private fun onSliderChanged(slider: Slider, value: Float, fromUser: Boolean) {
        // Float math truncated to an Int. Example: ratio "2/1" with the slider at 300 gives (2 /
        // 1) × 300 = 600 SMS.
        smsCount = ((ratioCoins.toFloat() / ratioSms) * value).toInt()
        selectedCoinCount = value.toInt()
        binding.tvSmsCount.text = getString(R.string.sms_count, "$smsCount")
    }

    private fun onConfirmClicked(view: View) {
        // selectedCoinCount is already set by setupViews, so confirming reports the current value.
        // If it were null, the sheet would still dismiss but the listener would not be called.
        selectedCoinCount?.let { coins -> listener?.onSmsCoinsConfirmed(coins, smsCount) }
        dismiss()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        _binding = SmsRechargeSheetBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        _binding = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Without arguments, coinsPerStep stays 0, coinRatio stays null and maxValue stays null.
        arguments?.let { args ->
            coinsPerStep = args.getInt(PARAM_COINS_PER_STEP)
            coinRatio = args.getString(PARAM_SMS_COIN_RATIO)
            // Bundle.getInt returns 0 for a missing key, so maxValue becomes 0f rather than null.
            maxValue = args.getInt(PARAM_MAX_VALUE).toFloat()
        }
        initSlider()
    }

    fun initSlider() {
        binding.slider.apply {
            value = coinsPerStep.toFloat()
            stepSize = coinsPerStep.toFloat()
            valueFrom = coinsPerStep.toFloat()
            maxValue?.let { max ->
                valueTo = max - max % coinsPerStep
                binding.tvSlidermaxvalue.text = ErrorLogger.getNumberFormat().format((max - max % coinsPerStep).toInt())
            }
        }
        binding.tvSliderstartvalue.text = ErrorLogger.getNumberFormat().format(coinsPerStep)
        setupViews()
    }

    fun setupViews() {
        // Splits the ratio on "/". With fewer than two parts, both ratio fields stay 0. A part
        // that is not a number makes toInt throw NumberFormatException.
        coinRatio?.split("/")?.let { ratio ->
            if (ratio.size >= 2) {
                ratioCoins = ratio[0].toInt()
                ratioSms = ratio[1].toInt()
            }
        }

        // Same float formula as onSliderChanged. Example: coinsPerStep 100 with ratio "1/4" gives 25.
        // A ratioSms of 0 does not throw.
        smsCount = ((ratioCoins.toFloat() / ratioSms) * coinsPerStep).toInt()
        // Matches the slider's starting value, so confirming without moving the slider sends
        // coinsPerStep.
        selectedCoinCount = coinsPerStep
        binding.tvSmsCount.text = getString(R.string.sms_count, "$smsCount")
        binding.closeButton.setOnClickListener { onCloseClicked(it) }
        // The change listener is added after initSlider has set the starting value, so that
        // initial value does not go through onSliderChanged.
        binding.slider.addOnChangeListener { slider, value, fromUser -> onSliderChanged(slider, value, fromUser) }
        binding.btnRedeem.setOnClickListener { onConfirmClicked(it) }
    }

    companion object {
        private const val PARAM_COINS_PER_STEP = "PARAM_COINS_PER_STEP"
        private const val PARAM_SMS_COIN_RATIO = "PARAM_SMS_COIN_RATIO"
        private const val PARAM_MAX_VALUE = "PARAM_MAX_VALUE"

        @JvmStatic
        fun newInstance(coinsPerStep: Int, smsCoinRatio: String, maxValue: Int): SmsCoinDialog {
            return create(coinsPerStep, smsCoinRatio, maxValue)
        }

        fun create(coinsPerStep: Int, smsCoinRatio: String, maxValue: Int): SmsCoinDialog {
            // The values travel in the fragment's arguments Bundle, so they are still there when
            // the fragment is recreated and onViewCreated reads them again.
            val args = Bundle().apply {
                putInt(PARAM_COINS_PER_STEP, coinsPerStep)
                putString(PARAM_SMS_COIN_RATIO, smsCoinRatio)
                putInt(PARAM_MAX_VALUE, maxValue)
            }
            return SmsCoinDialog().apply { arguments = args }
        }
    }
}
