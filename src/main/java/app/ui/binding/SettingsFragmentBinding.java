/*
 * Finds the settings screen's views by id once, in the constructor, and keeps them as final
 * fields: the three switches, the two description texts and the agoraView view. The settings view
 * model is only stored by its setter and returned by its getter; this class never reads it.
 */
package app.ui.binding;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.SwitchCompat;

import app.live.viewmodel.SettingsViewModel;
import co.iron.psvql.R;

/** Binding for settings_fragment.xml: the session's switches and what each does. */
public class SettingsFragmentBinding extends LiveLayoutBinding {
  @NonNull
  public final View agoraView;

  @NonNull
  public final SwitchCompat switchRepliesChat;

  @NonNull
  public final TextView chatDescription;

  @NonNull
  public final SwitchCompat switchHandRaiseRequest;

  @NonNull
  public final TextView handRaiseDescription;

  @NonNull
  public final SwitchCompat switchHandRaisedSound;

  @Nullable
  private SettingsViewModel settingsViewModel;

  /**
   * Each id is looked up under root, and only once, so later changes to the view tree do not reach
   * these fields.
   */
  public SettingsFragmentBinding(@Nullable Object bindingComponent, @NonNull View root) {
    super(bindingComponent, root);
    agoraView = root.findViewById(R.id.agoraView);
    switchRepliesChat = root.findViewById(R.id.switchRepliesChat);
    chatDescription = root.findViewById(R.id.chatDescription);
    switchHandRaiseRequest = root.findViewById(R.id.switchHandRaiseRequest);
    handRaiseDescription = root.findViewById(R.id.handRaiseDescription);
    switchHandRaisedSound = root.findViewById(R.id.switchHandRaisedSound);
  }

  public void setSettingsViewModel(@Nullable SettingsViewModel settingsViewModel) {
    this.settingsViewModel = settingsViewModel;
  }

  @Nullable
  public SettingsViewModel getSettingsViewModel() {
    return settingsViewModel;
  }
}
