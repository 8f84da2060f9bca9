/*
 * Fills four switches from the stored settings and sends each flip the user makes to the
 * presenter. The reset methods belong to SettingsMvpView, so the attached presenter can call them
 * again to set a switch back to its stored value.
 */
package co.classplus.app.ui.common.settings

import android.os.Bundle
import android.widget.Button
import android.widget.CompoundButton
import androidx.appcompat.widget.SwitchCompat
import app.ui.settings.SettingsMvpView
import app.ui.settings.SettingsPresenter
import co.classplus.app.ui.base.BaseActivity
import co.classplus.app.utils.AppConstants
import co.iron.psvql.R
import javax.inject.Inject

/**
 * The user's settings: SMS, e-mail, content-store and group-study switches, and removing this
 * device from the account.
 */
class SettingsActivity : BaseActivity(), SettingsMvpView {

    @Inject
    lateinit var presenter: SettingsPresenter<SettingsMvpView>

    private lateinit var smsSwitch: SwitchCompat
    private lateinit var emailSwitch: SwitchCompat
    private lateinit var contentStoreSwitch: SwitchCompat
    private lateinit var groupStudySwitch: SwitchCompat

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        activityComponent.inject(this)
        setContentView(R.layout.activity_settings)
        // Attached before the switches are filled, because filling them reads presenter values;
        // the matching detach is in onDestroy.
        presenter.onAttach(this)
        smsSwitch = findViewById(R.id.switch_sms)
        emailSwitch = findViewById(R.id.switch_email)
        contentStoreSwitch = findViewById(R.id.switch_content_store)
        groupStudySwitch = findViewById(R.id.switch_group_study)
        // These run only after all four switches are found, because the lateinit fields throw if
        // read earlier.
        resetSmsToggle()
        resetEmailToggle()
        resetContentStoreToggle()
        resetGroupStudyToggle()
        findViewById<Button>(R.id.remove_device).setOnClickListener { presenter.removeDevice() }
    }

    override fun onDestroy() {
        presenter.onDetach()
        super.onDestroy()
    }

    /** Shows the stored value, then listens for the user's changes. */
    private fun bind(switch: SwitchCompat, on: Boolean, onChange: (Boolean) -> Unit) {
        // Clearing the listener first stops the isChecked assignment from firing onChange, so a
        // stored value being shown is not sent back as if the user changed it.
        switch.setOnCheckedChangeListener(null)
        switch.isChecked = on
        switch.setOnCheckedChangeListener { _: CompoundButton, isChecked: Boolean -> onChange(isChecked) }
    }

    override fun resetSmsToggle() =
        bind(smsSwitch, presenter.isSmsEnabled) { presenter.updateSmsSetting(it) }

    /**
     * E-mail and group study are read from dataManager and count as on only when equal to
     * STATUS.YES.value; SMS and content store come from the presenter.
     */
    override fun resetEmailToggle() =
        bind(emailSwitch, dataManager.emailOnSetting == AppConstants.STATUS.YES.value) { presenter.updateEmailSetting(it) }

    override fun resetContentStoreToggle() =
        bind(contentStoreSwitch, presenter.isContentStoreEnabled) { presenter.updateContentStoreSetting(it) }

    override fun resetGroupStudyToggle() =
        bind(groupStudySwitch, dataManager.groupStudySetting == AppConstants.STATUS.YES.value) { presenter.updateGroupStudySetting(it) }

    override fun onDeviceRemoved() {
        // Only a toast is shown, and the screen stays open.
        showToast(R.string.device_removed)
    }
}
