/*
 * Looks up and holds the views of the video templates screen: two included layouts, each wrapped
 * in its own binding, two lists and the pull-to-refresh container. inflate builds the layout and
 * hands its root to bind. bind finds each required view in a fixed order and throws as soon as one
 * is absent, so a binding it returns never holds a null view.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewbinding.ViewBinding;
import co.iron.psvql.R;

/**
 * Holds the views of fragment_video_templates.
 */
public final class FragmentVideoTemplatesBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ItemMyVideosPosterBinding clMyVideosPoster;

  @NonNull
  public final EmptyStateBinding clNoPosters;

  @NonNull
  public final RecyclerView rvTemplateCategories;

  @NonNull
  public final RecyclerView rvTemplates;

  @NonNull
  public final SwipeRefreshLayout swipeRefresh;

  private FragmentVideoTemplatesBinding(@NonNull LinearLayout rootView, @NonNull ItemMyVideosPosterBinding clMyVideosPoster, @NonNull EmptyStateBinding clNoPosters, @NonNull RecyclerView rvTemplateCategories, @NonNull RecyclerView rvTemplates, @NonNull SwipeRefreshLayout swipeRefresh) {
    this.rootView = rootView;
    this.clMyVideosPoster = clMyVideosPoster;
    this.clNoPosters = clNoPosters;
    this.rvTemplateCategories = rvTemplateCategories;
    this.rvTemplates = rvTemplates;
    this.swipeRefresh = swipeRefresh;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentVideoTemplatesBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToParent is passed as false, so the parent only supplies layout parameters. The root
    // is attached by hand below, which needs a non-null parent whenever attachToParent is true.
    View root = inflater.inflate(R.layout.fragment_video_templates, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentVideoTemplatesBinding bind(@NonNull View rootView) {
    int id;
    // The labeled block lets each failed lookup break out with id still set to the ID it was
    // seeking, so the exception after the block names the first missing view in this order.
    missingId: {
      id = R.id.clMyVideosPoster;
      View clMyVideosPoster = rootView.findViewById(id);
      if (clMyVideosPoster == null) {
        break missingId;
      }
      // The included layout's root is handed to its own binding, which casts it to FrameLayout
      // without a check.
      ItemMyVideosPosterBinding binding_clMyVideosPoster = ItemMyVideosPosterBinding.bind(clMyVideosPoster);

      id = R.id.clNoPosters;
      View clNoPosters = rootView.findViewById(id);
      if (clNoPosters == null) {
        break missingId;
      }
      EmptyStateBinding binding_clNoPosters = EmptyStateBinding.bind(clNoPosters);

      id = R.id.rvTemplateCategories;
      RecyclerView rvTemplateCategories = rootView.findViewById(id);
      if (rvTemplateCategories == null) {
        break missingId;
      }

      id = R.id.rvTemplates;
      RecyclerView rvTemplates = rootView.findViewById(id);
      if (rvTemplates == null) {
        break missingId;
      }

      id = R.id.swipeRefresh;
      SwipeRefreshLayout swipeRefresh = rootView.findViewById(id);
      if (swipeRefresh == null) {
        break missingId;
      }

      // The root is cast to LinearLayout, so the layout's top view must be one; every other view
      // was already checked for presence.
      return new FragmentVideoTemplatesBinding((LinearLayout) rootView, binding_clMyVideosPoster, binding_clNoPosters, rvTemplateCategories, rvTemplates, swipeRefresh);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
