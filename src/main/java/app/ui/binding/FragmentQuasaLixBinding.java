/*
 * Holds the course updates screen's views once all of them are confirmed present. inflate creates
 * fragment_quasa_lix and delegates to bind. bind finds each child by id in order. For
 * layout_loading, it finds the block's root and binds it with LayoutLoadingBinding. The first
 * missing top-level id ends bind with an exception that names it.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewbinding.ViewBinding;
import co.iron.psvql.R;

/**
 * Holds the views of fragment_quasa_lix, the updates of a course.
 */
public final class FragmentQuasaLixBinding implements ViewBinding {
  /**
   * Private; reached through getRoot.
   */
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final Button btnAccept;

  @NonNull
  public final LinearLayout layoutContent;

  /**
   * A TextView despite the layout-style name, so empty-state text goes straight into it.
   */
  @NonNull
  public final TextView layoutEmpty;

  /**
   * A nested binding over the view with id layout_loading, so its inner views are reached through
   * this object.
   */
  @NonNull
  public final LayoutLoadingBinding layoutLoading;

  @NonNull
  public final NestedScrollView nestedScrollView;

  @NonNull
  public final RecyclerView rvUpdates;

  @NonNull
  public final SwipeRefreshLayout swipeRefresh;

  @NonNull
  public final TextView tvDate;

  @NonNull
  public final TextView tvFiles;

  @NonNull
  public final TextView tvTests;

  @NonNull
  public final TextView tvVideos;

  /**
   * Private: only bind calls it, after every lookup has succeeded.
   */
  private FragmentQuasaLixBinding(@NonNull FrameLayout rootView, @NonNull Button btnAccept,
      @NonNull LinearLayout layoutContent, @NonNull TextView layoutEmpty,
      @NonNull LayoutLoadingBinding layoutLoading, @NonNull NestedScrollView nestedScrollView,
      @NonNull RecyclerView rvUpdates, @NonNull SwipeRefreshLayout swipeRefresh,
      @NonNull TextView tvDate, @NonNull TextView tvFiles, @NonNull TextView tvTests,
      @NonNull TextView tvVideos) {
    this.rootView = rootView;
    this.btnAccept = btnAccept;
    this.layoutContent = layoutContent;
    this.layoutEmpty = layoutEmpty;
    this.layoutLoading = layoutLoading;
    this.nestedScrollView = nestedScrollView;
    this.rvUpdates = rvUpdates;
    this.swipeRefresh = swipeRefresh;
    this.tvDate = tvDate;
    this.tvFiles = tvFiles;
    this.tvTests = tvTests;
    this.tvVideos = tvVideos;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentQuasaLixBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // A non-null parent only supplies layout params here; adding to it happens just when
    // attachToParent is true, which then requires parent to be non-null.
    View root = inflater.inflate(R.layout.fragment_quasa_lix, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentQuasaLixBinding bind(@NonNull View rootView) {
    // Set before every top-level lookup so that the throw after the block names the failed id.
    int id;
    missingId: {
      id = R.id.btn_accept;
      Button btnAccept = rootView.findViewById(id);
      if (btnAccept == null) {
        break missingId;
      }

      id = R.id.layout_content;
      LinearLayout layoutContent = rootView.findViewById(id);
      if (layoutContent == null) {
        break missingId;
      }

      id = R.id.layout_empty;
      TextView layoutEmpty = rootView.findViewById(id);
      if (layoutEmpty == null) {
        break missingId;
      }

      id = R.id.layout_loading;
      // Looked up as a plain View and then wrapped, so the loading block's own children are
      // checked by LayoutLoadingBinding.bind.
      View layoutLoading = rootView.findViewById(id);
      if (layoutLoading == null) {
        break missingId;
      }
      // If the loading block lacks one of its children, this call throws its own exception, and
      // the lookups after it never run.
      LayoutLoadingBinding binding_layoutLoading = LayoutLoadingBinding.bind(layoutLoading);

      id = R.id.nested_scroll_view;
      NestedScrollView nestedScrollView = rootView.findViewById(id);
      if (nestedScrollView == null) {
        break missingId;
      }

      id = R.id.rv_updates;
      RecyclerView rvUpdates = rootView.findViewById(id);
      if (rvUpdates == null) {
        break missingId;
      }

      id = R.id.swipe_refresh;
      SwipeRefreshLayout swipeRefresh = rootView.findViewById(id);
      if (swipeRefresh == null) {
        break missingId;
      }

      id = R.id.tv_date;
      TextView tvDate = rootView.findViewById(id);
      if (tvDate == null) {
        break missingId;
      }

      id = R.id.tv_files;
      TextView tvFiles = rootView.findViewById(id);
      if (tvFiles == null) {
        break missingId;
      }

      id = R.id.tv_tests;
      TextView tvTests = rootView.findViewById(id);
      if (tvTests == null) {
        break missingId;
      }

      id = R.id.tv_videos;
      TextView tvVideos = rootView.findViewById(id);
      if (tvVideos == null) {
        break missingId;
      }

      // Requires fragment_quasa_lix's root to be a FrameLayout, or the cast throws
      // ClassCastException.
      return new FragmentQuasaLixBinding((FrameLayout) rootView, btnAccept, layoutContent,
          layoutEmpty, binding_layoutLoading, nestedScrollView, rvUpdates, swipeRefresh, tvDate,
          tvFiles, tvTests, tvVideos);
    }
    // Converts the failed top-level id into its resource name for the NullPointerException
    // message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
