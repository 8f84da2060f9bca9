/*
 * Binds the activity_bottom_sheet_login layout, whose ConstraintLayout root holds clLvl, a back
 * icon, a NonSwipableViewPager and two plain views. Either inflate path ends in bind, which
 * resolves five ids in order and builds the binding only when all of them exist. The first absent
 * id is reported by name in a NullPointerException.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import co.classplus.app.ui.custom.NonSwipableViewPager;
import co.iron.psvql.R;

public final class LoginBottomSheetBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final ConstraintLayout clLvl;

  @NonNull
  public final View emptyView;

  @NonNull
  public final ImageView ivBack;

  @NonNull
  public final NonSwipableViewPager loginViewPager;

  @NonNull
  public final View viewBackground;

  public LoginBottomSheetBinding(@NonNull ConstraintLayout rootView,
      @NonNull ConstraintLayout clLvl, @NonNull View emptyView, @NonNull ImageView ivBack,
      @NonNull NonSwipableViewPager loginViewPager, @NonNull View viewBackground) {
    this.rootView = rootView;
    this.clLvl = clLvl;
    this.emptyView = emptyView;
    this.ivBack = ivBack;
    this.loginViewPager = loginViewPager;
    this.viewBackground = viewBackground;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LoginBottomSheetBinding inflate(@NonNull LayoutInflater inflater) {
    // Convenience form with no parent: the root is neither attached nor given container layout
    // params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LoginBottomSheetBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.activity_bottom_sheet_login, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LoginBottomSheetBinding bind(@NonNull View rootView) {
    // id always holds the view being looked up, so a missing one can be named.
    int id;
    missingId: {
      id = R.id.cl_lvl;
      ConstraintLayout clLvl = rootView.findViewById(id);
      if (clLvl == null) {
        break missingId;
      }

      id = R.id.emptyView;
      View emptyView = rootView.findViewById(id);
      if (emptyView == null) {
        break missingId;
      }

      id = R.id.iv_back;
      ImageView ivBack = rootView.findViewById(id);
      if (ivBack == null) {
        break missingId;
      }

      id = R.id.login_viewPager;
      // The view under login_viewPager must be a NonSwipableViewPager or a subclass, since the
      // assignment casts it.
      NonSwipableViewPager loginViewPager = rootView.findViewById(id);
      if (loginViewPager == null) {
        break missingId;
      }

      id = R.id.view_background;
      // The lookup order fixes which id is reported when several are absent: cl_lvl comes first
      // and view_background last.
      View viewBackground = rootView.findViewById(id);
      if (viewBackground == null) {
        break missingId;
      }

      // All five children, plus the root cast to ConstraintLayout, go to the constructor in lookup
      // order.
      return new LoginBottomSheetBinding((ConstraintLayout) rootView, clLvl, emptyView, ivBack,
          loginViewPager, viewBackground);
    }
    // For example, with emptyView present but iv_back absent, the message names iv_back's
    // resource.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
