/*
 * Each update method takes a switch's new checked state. The device and stored flags each have a
 * setter and a check, and the stored mode and the SMS and content-store states are read back for
 * the screen.
 */
package app.ui.settings;

import co.classplus.app.ui.base.MvpPresenter;

/**
 * The settings: SMS, e-mail, content-store and group-study switches, saved at the backend, and
 * removing this device.
 */
public interface SettingsMvpPresenter<V extends SettingsMvpView> extends MvpPresenter<V> {

  void updateSmsSetting(boolean isChecked);

  void updateEmailSetting(boolean isChecked);

  void updateContentStoreSetting(boolean isChecked);

  void updateGroupStudySetting(boolean isChecked);

  void removeDevice();

  void setDeviceFlag(boolean flag);

  boolean isDeviceFlagSet();

  int getStoredMode();

  void setStoredFlag(boolean storedFlag);

  boolean isStoredFlagSet();

  boolean isSmsEnabled();

  boolean isContentStoreEnabled();
}
