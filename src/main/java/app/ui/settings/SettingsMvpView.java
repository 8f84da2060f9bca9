/*
 * The presenter reports a removed device through these calls and sets any of the four toggles
 * back.
 */
package app.ui.settings;

import app.ui.base.BaseMvpView;

/**
 * The settings screen, as its presenter sees it.
 */
public interface SettingsMvpView extends BaseMvpView {

  void onDeviceRemoved();

  void resetSmsToggle();

  void resetEmailToggle();

  void resetContentStoreToggle();

  void resetGroupStudyToggle();
}
