/*
 * Shows its title and, except for the "live" variant, fetches the org's coin details and opens
 * SmsCoinDialog with them. This activity is the dialog's listener, so a confirmation comes back to
 * onSmsCoinsConfirmed, which redeems the coins and toasts the SMS count. Both requests run on the
 * provider's io scheduler, return on its ui scheduler, and share one CompositeDisposable that
 * onDestroy disposes. Both send their errors through showFailure.
 */
package co.classplus.app.ui.tutor.smsrecharge

import android.os.Bundle
import android.widget.TextView
import co.classplus.app.ClassplusApplication
import co.classplus.app.data.network.retrofit.RetrofitException
import co.classplus.app.ui.base.BaseActivity
import co.iron.psvql.R
import io.reactivex.disposables.CompositeDisposable
import ui.sms.SmsCoinDialog

/**
 * SMS recharge: shows its title and opens the coin sheet with the org's coins, whose redeemed
 * coins the backend turns into SMS. The live-minutes recharge ("live") shows only its title.
 */
class SmsRechargeActivity : BaseActivity(), SmsCoinDialog.SmsCoinListener {

    private val disposables = CompositeDisposable()
    /**
     * Resolved lazily because the application object can only be reached once the activity is
     * attached, which happens after construction.
     */
    private val schedulers by lazy { (application as ClassplusApplication).appComponent.schedulerProvider() }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_bare)
        findViewById<TextView>(R.id.bare_title).text = title
        // With "live" set to true the screen stops after its title, and no coin request is made.
        if (intent.getBooleanExtra("live", false)) return
        disposables.add(dataManager.getSmsCoins()
            .subscribeOn(schedulers.io())
            .observeOn(schedulers.ui())
            .subscribe({ coins ->
                SmsCoinDialog.newInstance(coins.coinsPerStep, coins.smsCoinRatio, coins.coins)
                    .also { it.listener = this }
                    .show(supportFragmentManager, "SmsCoinDialog")
            }, { showFailure(it) }))
    }

    /**
     * Only coins go to the backend. smsCount comes from the dialog and is used only in the success
     * toast.
     */
    override fun onSmsCoinsConfirmed(coins: Int, smsCount: Int) {
        disposables.add(dataManager.redeemSmsCoins(coins)
            .subscribeOn(schedulers.io())
            .observeOn(schedulers.ui())
            .subscribe({ showToast(getString(R.string.sms_count, "$smsCount")) }, { showFailure(it) }))
    }

    /**
     * A RetrofitException's own message is shown if it has one; any other error shows some_error.
     */
    private fun showFailure(error: Throwable) =
        showToast((error as? RetrofitException)?.errorMessage ?: getString(R.string.some_error))

    override fun onDestroy() {
        disposables.dispose()
        super.onDestroy()
    }
}
