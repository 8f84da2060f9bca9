/*
 * Looks up the session menu's back button, tab strip and the frame for the selected tab's content
 * once, in the constructor, and keeps them as final fields. The view model is only stored and
 * returned; nothing here reads it.
 */
package app.ui.binding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.android.material.tabs.TabLayout;

import app.live.viewmodel.SessionMenuViewModel;
import co.iron.psvql.R;

/** Binding for session_menu_fragment.xml: the back button, the tabs and the tab's container. */
public class SessionMenuFragmentBinding extends LiveLayoutBinding {
  @NonNull
  public final ImageView backButton;

  @NonNull
  public final TabLayout tabLayout;

  @NonNull
  public final FrameLayout fragmentContainerSessionMenu;

  /**
   * Null until setViewModel is called; the getter hands back whatever was set last.
   */
  @Nullable
  private SessionMenuViewModel viewModel;

  public SessionMenuFragmentBinding(@Nullable Object bindingComponent, @NonNull View root) {
    super(bindingComponent, root);
    backButton = root.findViewById(R.id.backButton);
    tabLayout = root.findViewById(R.id.tabLayout);
    fragmentContainerSessionMenu = root.findViewById(R.id.fragmentContainerSessionMenu);
  }

  public void setViewModel(@Nullable SessionMenuViewModel viewModel) {
    this.viewModel = viewModel;
  }

  @Nullable
  public SessionMenuViewModel getViewModel() {
    return viewModel;
  }
}
