/*
 * Binds the activity_batch_details screen: a CoordinatorLayout holding a toolbar with back and
 * settings icons and several title texts, a tab layout, a view pager and a floating action button.
 * The one-argument inflate covers the case with no parent; it forwards to the three-argument form,
 * which inflates and then calls bind. bind walks ten ids in order, stops at the first missing one
 * and names it in a NullPointerException, so a partly matching layout never yields a binding.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewpager.widget.ViewPager;

import co.iron.psvql.R;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.tabs.TabLayout;

public final class BatchDetailsBinding implements ViewBinding {
  @NonNull
  public final CoordinatorLayout rootView;

  @NonNull
  public final FloatingActionButton fabBatchDetails;

  @NonNull
  public final ImageView ivBack;

  @NonNull
  public final ImageView ivToolbarSettings;

  @NonNull
  public final TabLayout tabLayoutBatchDetails;

  @NonNull
  public final Toolbar toolbarBatchDetails;

  @NonNull
  public final TextView tvToolbarBatchName;

  @NonNull
  public final TextView tvToolbarClass;

  @NonNull
  public final TextView tvToolbarSeprator;

  @NonNull
  public final TextView tvToolbarSubject;

  @NonNull
  public final ViewPager viewPagerBatchDetails;

  public BatchDetailsBinding(@NonNull CoordinatorLayout rootView,
      @NonNull FloatingActionButton fabBatchDetails, @NonNull ImageView ivBack,
      @NonNull ImageView ivToolbarSettings, @NonNull TabLayout tabLayoutBatchDetails,
      @NonNull Toolbar toolbarBatchDetails, @NonNull TextView tvToolbarBatchName,
      @NonNull TextView tvToolbarClass, @NonNull TextView tvToolbarSeprator,
      @NonNull TextView tvToolbarSubject, @NonNull ViewPager viewPagerBatchDetails) {
    this.rootView = rootView;
    this.fabBatchDetails = fabBatchDetails;
    this.ivBack = ivBack;
    this.ivToolbarSettings = ivToolbarSettings;
    this.tabLayoutBatchDetails = tabLayoutBatchDetails;
    this.toolbarBatchDetails = toolbarBatchDetails;
    this.tvToolbarBatchName = tvToolbarBatchName;
    this.tvToolbarClass = tvToolbarClass;
    this.tvToolbarSeprator = tvToolbarSeprator;
    this.tvToolbarSubject = tvToolbarSubject;
    this.viewPagerBatchDetails = viewPagerBatchDetails;
  }

  @Override
  @NonNull
  public CoordinatorLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static BatchDetailsBinding inflate(@NonNull LayoutInflater inflater) {
    // With a null parent, the inflated root gets no layout params from a container and stays
    // detached, left for the caller to place.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static BatchDetailsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attaching is done by hand below rather than by the inflater, so the same root is returned
    // whether or not it was added to parent.
    View root = inflater.inflate(R.layout.activity_batch_details, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static BatchDetailsBinding bind(@NonNull View rootView) {
    // id always holds the view being looked up, so a missing one can be named.
    int id;
    missingId: {
      id = R.id.fab_batch_details;
      FloatingActionButton fabBatchDetails = rootView.findViewById(id);
      if (fabBatchDetails == null) {
        break missingId;
      }

      id = R.id.iv_back;
      ImageView ivBack = rootView.findViewById(id);
      if (ivBack == null) {
        break missingId;
      }

      id = R.id.iv_toolbar_settings;
      ImageView ivToolbarSettings = rootView.findViewById(id);
      if (ivToolbarSettings == null) {
        break missingId;
      }

      id = R.id.tab_layout_batch_details;
      TabLayout tabLayoutBatchDetails = rootView.findViewById(id);
      if (tabLayoutBatchDetails == null) {
        break missingId;
      }

      id = R.id.toolbar_batch_details;
      // This is the AndroidX appcompat Toolbar, so a platform android.widget.Toolbar under the
      // same id would fail the cast on assignment.
      Toolbar toolbarBatchDetails = rootView.findViewById(id);
      if (toolbarBatchDetails == null) {
        break missingId;
      }

      id = R.id.tv_toolbar_batch_name;
      TextView tvToolbarBatchName = rootView.findViewById(id);
      if (tvToolbarBatchName == null) {
        break missingId;
      }

      id = R.id.tv_toolbar_class;
      TextView tvToolbarClass = rootView.findViewById(id);
      if (tvToolbarClass == null) {
        break missingId;
      }

      id = R.id.tv_toolbar_seprator;
      TextView tvToolbarSeprator = rootView.findViewById(id);
      if (tvToolbarSeprator == null) {
        break missingId;
      }

      id = R.id.tv_toolbar_subject;
      TextView tvToolbarSubject = rootView.findViewById(id);
      if (tvToolbarSubject == null) {
        break missingId;
      }

      id = R.id.view_pager_batch_details;
      // The assigned type decides the check: the view found under this id must be an
      // androidx.viewpager ViewPager or a subclass, or a ClassCastException is thrown.
      ViewPager viewPagerBatchDetails = rootView.findViewById(id);
      if (viewPagerBatchDetails == null) {
        break missingId;
      }

      // The root is cast to CoordinatorLayout, and the ten found views are passed in the same
      // order they were looked up.
      return new BatchDetailsBinding((CoordinatorLayout) rootView, fabBatchDetails, ivBack,
          ivToolbarSettings, tabLayoutBatchDetails, toolbarBatchDetails, tvToolbarBatchName,
          tvToolbarClass, tvToolbarSeprator, tvToolbarSubject, viewPagerBatchDetails);
    }
    // If, say, fab_batch_details and iv_back exist but iv_toolbar_settings does not, id is left at
    // iv_toolbar_settings and its name is reported.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
