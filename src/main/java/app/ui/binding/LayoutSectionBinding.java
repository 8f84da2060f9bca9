/*
 * Wraps the layout_resources_section tree: inflate builds it from the layout, and bind collects
 * the banner, total count, sort and filter views by id. The lookups run in a fixed order, banner
 * first and iv_filter last. The first id not found stops the walk and is named in the thrown
 * exception, so nothing is ever returned half-filled.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import co.iron.psvql.R;

/** Holds the views of layout_resources_section: the total, sort and tag filter. */
public final class LayoutSectionBinding implements ViewBinding {
  /**
   * Root of the tree and the cast target in bind; all the section's views are searched beneath it.
   */
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final LinearLayout banner;

  @NonNull
  public final TextView tvTotalCount;

  @NonNull
  public final LinearLayout llSort;

  @NonNull
  public final TextView tvSortBy;

  @NonNull
  public final LinearLayout llFilter;

  @NonNull
  public final ImageView ivFilter;

  public LayoutSectionBinding(@NonNull LinearLayout rootView, @NonNull LinearLayout banner, @NonNull TextView tvTotalCount, @NonNull LinearLayout llSort, @NonNull TextView tvSortBy, @NonNull LinearLayout llFilter, @NonNull ImageView ivFilter) {
    this.rootView = rootView;
    this.banner = banner;
    this.tvTotalCount = tvTotalCount;
    this.llSort = llSort;
    this.tvSortBy = tvSortBy;
    this.llFilter = llFilter;
    this.ivFilter = ivFilter;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutSectionBinding inflate(@NonNull LayoutInflater inflater) {
    // Shorthand for a detached tree with no parent, so the root gets no layout params from a
    // container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutSectionBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToParent is not passed to the inflater. The root is added by hand afterwards, which
    // throws if parent is null.
    View root = inflater.inflate(R.layout.layout_resources_section, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutSectionBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.banner;
      LinearLayout banner = rootView.findViewById(id);
      if (banner == null) {
        break missingId;
      }

      id = R.id.tv_total_count;
      TextView tvTotalCount = rootView.findViewById(id);
      if (tvTotalCount == null) {
        break missingId;
      }

      id = R.id.ll_sort;
      LinearLayout llSort = rootView.findViewById(id);
      if (llSort == null) {
        break missingId;
      }

      id = R.id.tv_sort_by;
      TextView tvSortBy = rootView.findViewById(id);
      if (tvSortBy == null) {
        break missingId;
      }

      id = R.id.ll_filter;
      LinearLayout llFilter = rootView.findViewById(id);
      if (llFilter == null) {
        break missingId;
      }

      id = R.id.iv_filter;
      ImageView ivFilter = rootView.findViewById(id);
      if (ivFilter == null) {
        break missingId;
      }

      return new LayoutSectionBinding((LinearLayout) rootView, banner, tvTotalCount, llSort, tvSortBy, llFilter, ivFilter);
    }
    // id holds the last id tried. For example, if banner, tv_total_count and ll_sort are found but
    // tv_sort_by is not, the message ends with the resource name of tv_sort_by.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
