/*
 * Holds the homework tab's views after checking that each one is present. inflate creates
 * fragment_homework and hands it to bind. bind looks up the plain children by id. For the
 * help-video and search blocks, it first finds each block's root view by id, then binds that view
 * with its own binding class. Any missing top-level id stops bind with an exception naming it,
 * before the private constructor runs.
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
 * Holds the views of fragment_homework. A batch's homework tab.
 */
public final class FragmentHomeworkBinding implements ViewBinding {
  @NonNull
  public final FrameLayout rootView;

  @NonNull
  public final Button addButton;

  @NonNull
  public final LinearLayout addLayout;

  @NonNull
  public final Button emptyAddButton;

  @NonNull
  public final TextView emptyDescription;

  @NonNull
  public final LinearLayout emptyLayout;

  @NonNull
  public final TextView emptyTitle;

  /**
   * A nested binding built from the view with id help_video_layout, not a plain view; its own
   * children are checked by HelpVideoButtonBinding.bind.
   */
  @NonNull
  public final HelpVideoButtonBinding helpVideoLayout;

  @NonNull
  public final NestedScrollView nestedScrollView;

  @NonNull
  public final RecyclerView rvHomework;

  /**
   * A nested binding over the view with id search_layout, built by HomeworkSearchBinding.bind.
   */
  @NonNull
  public final HomeworkSearchBinding searchLayout;

  @NonNull
  public final SwipeRefreshLayout swipeRefreshLayout;

  /**
   * Private, so every instance, including its two nested bindings, comes from a fully checked
   * bind.
   */
  private FragmentHomeworkBinding(@NonNull FrameLayout rootView, @NonNull Button addButton, @NonNull LinearLayout addLayout, @NonNull Button emptyAddButton, @NonNull TextView emptyDescription, @NonNull LinearLayout emptyLayout, @NonNull TextView emptyTitle, @NonNull HelpVideoButtonBinding helpVideoLayout, @NonNull NestedScrollView nestedScrollView, @NonNull RecyclerView rvHomework, @NonNull HomeworkSearchBinding searchLayout, @NonNull SwipeRefreshLayout swipeRefreshLayout) {
    this.rootView = rootView;
    this.addButton = addButton;
    this.addLayout = addLayout;
    this.emptyAddButton = emptyAddButton;
    this.emptyDescription = emptyDescription;
    this.emptyLayout = emptyLayout;
    this.emptyTitle = emptyTitle;
    this.helpVideoLayout = helpVideoLayout;
    this.nestedScrollView = nestedScrollView;
    this.rvHomework = rvHomework;
    this.searchLayout = searchLayout;
    this.swipeRefreshLayout = swipeRefreshLayout;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentHomeworkBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // Without attachToParent the view stays detached even when a parent is given; with it, parent
    // must be non-null.
    View root = inflater.inflate(R.layout.fragment_homework, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentHomeworkBinding bind(@NonNull View rootView) {
    // Tracks the last top-level id tried; the nested bind calls report their own missing ids
    // instead.
    int id;
    missingId: {
      id = R.id.add_button;
      Button addButton = rootView.findViewById(id);
      if (addButton == null) {
        break missingId;
      }

      id = R.id.add_layout;
      LinearLayout addLayout = rootView.findViewById(id);
      if (addLayout == null) {
        break missingId;
      }

      id = R.id.empty_add_button;
      Button emptyAddButton = rootView.findViewById(id);
      if (emptyAddButton == null) {
        break missingId;
      }

      id = R.id.empty_description;
      TextView emptyDescription = rootView.findViewById(id);
      if (emptyDescription == null) {
        break missingId;
      }

      id = R.id.empty_layout;
      LinearLayout emptyLayout = rootView.findViewById(id);
      if (emptyLayout == null) {
        break missingId;
      }

      id = R.id.empty_title;
      TextView emptyTitle = rootView.findViewById(id);
      if (emptyTitle == null) {
        break missingId;
      }

      id = R.id.help_video_layout;
      // Found as a plain View, because only the nested binding needs to know the block's inner
      // structure.
      View helpVideoLayoutView = rootView.findViewById(id);
      if (helpVideoLayoutView == null) {
        break missingId;
      }
      // If a child of this block is missing, HelpVideoButtonBinding.bind throws from inside this
      // method, and the id variable here is not used for that message.
      HelpVideoButtonBinding helpVideoLayout = HelpVideoButtonBinding.bind(helpVideoLayoutView);

      id = R.id.nested_scroll_view;
      NestedScrollView nestedScrollView = rootView.findViewById(id);
      if (nestedScrollView == null) {
        break missingId;
      }

      id = R.id.rv_homework;
      RecyclerView rvHomework = rootView.findViewById(id);
      if (rvHomework == null) {
        break missingId;
      }

      id = R.id.search_layout;
      View searchLayoutView = rootView.findViewById(id);
      if (searchLayoutView == null) {
        break missingId;
      }
      // Like the help-video block, a missing child inside the search block makes
      // HomeworkSearchBinding.bind throw before the remaining lookups run.
      HomeworkSearchBinding searchLayout = HomeworkSearchBinding.bind(searchLayoutView);

      id = R.id.swipe_refresh_layout;
      SwipeRefreshLayout swipeRefreshLayout = rootView.findViewById(id);
      if (swipeRefreshLayout == null) {
        break missingId;
      }

      // The cast requires fragment_homework's root to be a FrameLayout, otherwise
      // ClassCastException is thrown.
      return new FragmentHomeworkBinding((FrameLayout) rootView, addButton, addLayout, emptyAddButton, emptyDescription, emptyLayout, emptyTitle, helpVideoLayout, nestedScrollView, rvHomework, searchLayout, swipeRefreshLayout);
    }
    // Reached only after a top-level lookup returns null; nested failures throw earlier, from the
    // nested bind.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
