/*
 * Holds typed references to the views of the resources fragment layout, so callers reach them
 * without repeated lookups. inflate builds the view tree from the layout and hands its root to
 * bind. bind looks up each required id under that root, wraps four included sub-layouts in their
 * own binding objects, and passes everything to the constructor. Every field is set once and never
 * changes. A missing view stops binding with an exception instead of leaving a null field.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewbinding.ViewBinding;

import co.iron.psvql.R;

public final class FragmentResourcesBinding implements ViewBinding {
  /**
   * Root of the layout: the same object getRoot returns and the view bind was given.
   */
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final LayoutHeaderBinding layoutHeader;

  @NonNull
  public final LayoutSectionBinding layoutSection;

  @NonNull
  public final SearchBinding llCommonSearchView;

  @NonNull
  public final HelpVideosLayoutBinding llHelpVideos;

  @NonNull
  public final LinearLayout llNoResources;

  @NonNull
  public final LinearLayout llResourceParent;

  @NonNull
  public final NestedScrollView nestedScrollView;

  @NonNull
  public final RecyclerView recyclerView;

  @NonNull
  public final SwipeRefreshLayout swipeRefreshLayout;

  @NonNull
  public final TextView tvEmptySubMsg;

  @NonNull
  public final TextView tvTitle;

  /**
   * Takes views that bind has already resolved and does no lookup or null check of its own; the
   * annotations record that each argument is expected to be non-null.
   */
  public FragmentResourcesBinding(@NonNull ConstraintLayout rootView,
      @NonNull LayoutHeaderBinding layoutHeader, @NonNull LayoutSectionBinding layoutSection,
      @NonNull SearchBinding llCommonSearchView, @NonNull HelpVideosLayoutBinding llHelpVideos,
      @NonNull LinearLayout llNoResources, @NonNull LinearLayout llResourceParent,
      @NonNull NestedScrollView nestedScrollView, @NonNull RecyclerView recyclerView,
      @NonNull SwipeRefreshLayout swipeRefreshLayout, @NonNull TextView tvEmptySubMsg,
      @NonNull TextView tvTitle) {
    this.rootView = rootView;
    this.layoutHeader = layoutHeader;
    this.layoutSection = layoutSection;
    this.llCommonSearchView = llCommonSearchView;
    this.llHelpVideos = llHelpVideos;
    this.llNoResources = llNoResources;
    this.llResourceParent = llResourceParent;
    this.nestedScrollView = nestedScrollView;
    this.recyclerView = recyclerView;
    this.swipeRefreshLayout = swipeRefreshLayout;
    this.tvEmptySubMsg = tvEmptySubMsg;
    this.tvTitle = tvTitle;
  }

  /**
   * Narrows the ViewBinding return type to ConstraintLayout, so callers get the root without a
   * cast.
   */
  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentResourcesBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Always inflates detached (false), so parent only supplies layout parameters; attaching is
    // done separately below.
    View root = inflater.inflate(R.layout.fragment_resources, parent, false);
    // When attachToParent is true, parent must be non-null because addView is called on it.
    if (attachToParent) {
      parent.addView(root);
    }
    // Binding the fresh root means a layout missing any required id fails here, at inflate time.
    return bind(root);
  }

  @NonNull
  public static FragmentResourcesBinding bind(@NonNull View rootView) {
    // The first view not found breaks out with its id for the error below.
    int id;
    missingId: {
      // Lookups run in this order, so when several ids are missing the message names only the
      // first; for example, ll_no_resources is reported before tv_title.
      id = R.id.layout_header;
      View layoutHeader = rootView.findViewById(id);
      if (layoutHeader == null) {
        break missingId;
      }
      // Each included layout is wrapped as soon as it is found, so its binding is built before
      // later ids are checked.
      LayoutHeaderBinding binding_layoutHeader = LayoutHeaderBinding.bind(layoutHeader);

      id = R.id.layout_section;
      View layoutSection = rootView.findViewById(id);
      if (layoutSection == null) {
        break missingId;
      }
      LayoutSectionBinding binding_layoutSection = LayoutSectionBinding.bind(layoutSection);

      id = R.id.ll_common_search_view;
      View llCommonSearchView = rootView.findViewById(id);
      if (llCommonSearchView == null) {
        break missingId;
      }
      SearchBinding binding_llCommonSearchView = SearchBinding.bind(llCommonSearchView);

      id = R.id.ll_help_videos;
      View llHelpVideos = rootView.findViewById(id);
      if (llHelpVideos == null) {
        break missingId;
      }
      HelpVideosLayoutBinding binding_llHelpVideos = HelpVideosLayoutBinding.bind(llHelpVideos);

      id = R.id.ll_no_resources;
      LinearLayout llNoResources = rootView.findViewById(id);
      if (llNoResources == null) {
        break missingId;
      }

      id = R.id.ll_resource_parent;
      LinearLayout llResourceParent = rootView.findViewById(id);
      if (llResourceParent == null) {
        break missingId;
      }

      id = R.id.nestedScrollView;
      NestedScrollView nestedScrollView = rootView.findViewById(id);
      if (nestedScrollView == null) {
        break missingId;
      }

      id = R.id.recycler_view;
      RecyclerView recyclerView = rootView.findViewById(id);
      if (recyclerView == null) {
        break missingId;
      }

      id = R.id.swipe_refresh_layout;
      SwipeRefreshLayout swipeRefreshLayout = rootView.findViewById(id);
      if (swipeRefreshLayout == null) {
        break missingId;
      }

      id = R.id.tv_empty_sub_msg;
      TextView tvEmptySubMsg = rootView.findViewById(id);
      if (tvEmptySubMsg == null) {
        break missingId;
      }

      id = R.id.tv_title;
      TextView tvTitle = rootView.findViewById(id);
      if (tvTitle == null) {
        break missingId;
      }

      // The cast assumes the root passed in is a ConstraintLayout; any other root type throws
      // ClassCastException here, after all lookups have passed.
      return new FragmentResourcesBinding((ConstraintLayout) rootView, binding_layoutHeader,
          binding_layoutSection, binding_llCommonSearchView, binding_llHelpVideos, llNoResources,
          llResourceParent, nestedScrollView, recyclerView, swipeRefreshLayout, tvEmptySubMsg,
          tvTitle);
    }
    // Reached only through a break, since the block otherwise ends in return; getResourceName
    // turns the integer id into its package:type/name form for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
