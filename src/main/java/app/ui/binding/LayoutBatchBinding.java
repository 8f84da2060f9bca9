/*
 * Holds the batch list screen's views under two sets of names. bind finds twenty views in a fixed
 * order, wraps the two included help buttons in HelpButtonBinding, and throws naming the first
 * view it cannot find. The constructor stores each view once under its tutor-screen name and,
 * where the student screen shares it, again under a second name. Fields with two names point to
 * the same object, so a change made through one shows through the other.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.SearchView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import app.ui.binding.HelpButtonBinding;
import co.iron.psvql.R;

/**
 * Holds the views of layout_batch. The tutor's batches: header with count and search, sort, list, empty state and help buttons.
 * The student's batches use the same layout under the student screen's names (the fields after
 * centerHelpLayout, most of them the same views), with its top bar, free resources and empty message.
 */
public final class LayoutBatchBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final LinearLayout headerLayout;

  /**
   * Also reachable as tvBatches; both fields hold this TextView.
   */
  @NonNull
  public final TextView batchCountText;

  @NonNull
  public final ImageView searchIcon;

  @NonNull
  public final SearchView searchView;

  /**
   * This LinearLayout is stored three times: as sortLayout, layoutSortSearch and sortDd.
   */
  @NonNull
  public final LinearLayout sortLayout;

  @NonNull
  public final TextView sortLabel;

  @NonNull
  public final FrameLayout batchesLayout;

  /**
   * The same RecyclerView is exposed as rvBatches, so setting an adapter through either name
   * replaces the adapter of the one list.
   */
  @NonNull
  public final RecyclerView batchesRecycler;

  @NonNull
  public final LinearLayout emptyStateLayout;

  /**
   * emptyMessageText and tvEmptyMessage are separate views with different IDs; only tvEmptyMessage
   * has a second name, tvNoClasses.
   */
  @NonNull
  public final TextView emptyMessageText;

  @NonNull
  public final View addFirstBatchView;

  @NonNull
  public final LinearLayout guestInfoLayout;

  @NonNull
  public final Button materialButton;

  @NonNull
  public final Button signUpButton;

  /**
   * Both help buttons are included layouts, held as bindings so their text views can be reached.
   * bind also requires each one to contain help_button_text.
   */
  @NonNull
  public final HelpButtonBinding bottomHelpLayout;

  @NonNull
  public final HelpButtonBinding centerHelpLayout;

  /**
   * layoutTop, layoutFreeResources, freeResourcesView and tvEmptyMessage are the only fields after
   * centerHelpLayout that get views of their own; the rest repeat earlier ones.
   */
  @NonNull
  public final LinearLayout layoutTop;

  @NonNull
  public final LinearLayout layoutTitle;

  @NonNull
  public final TextView tvBatches;

  @NonNull
  public final ImageView btnSearch;

  @NonNull
  public final LinearLayout layoutSortSearch;

  /**
   * Same view as layoutSortSearch and sortLayout; no separate dropdown view is looked up.
   */
  @NonNull
  public final LinearLayout sortDd;

  @NonNull
  public final TextView tvSortBy;

  @NonNull
  public final FrameLayout layoutBatchList;

  @NonNull
  public final RecyclerView rvBatches;

  @NonNull
  public final LinearLayout layoutFreeResources;

  @NonNull
  public final TextView freeResourcesView;

  @NonNull
  public final TextView tvEmptyMessage;

  /**
   * Set to tvEmptyMessage, so hiding tvNoClasses or changing its text also changes tvEmptyMessage.
   */
  @NonNull
  public final TextView tvNoClasses;

  /**
   * Takes twenty-one arguments, the root plus twenty distinct views, and derives the nine alias
   * fields from them. That gives the thirty fields: 21 + 9 = 30.
   */
  private LayoutBatchBinding(@NonNull LinearLayout rootView, @NonNull LinearLayout headerLayout, @NonNull TextView batchCountText, @NonNull ImageView searchIcon, @NonNull SearchView searchView, @NonNull LinearLayout sortLayout, @NonNull TextView sortLabel, @NonNull FrameLayout batchesLayout, @NonNull RecyclerView batchesRecycler, @NonNull LinearLayout emptyStateLayout, @NonNull TextView emptyMessageText, @NonNull View addFirstBatchView, @NonNull LinearLayout guestInfoLayout, @NonNull Button materialButton, @NonNull Button signUpButton, @NonNull HelpButtonBinding bottomHelpLayout, @NonNull HelpButtonBinding centerHelpLayout, @NonNull LinearLayout layoutTop, @NonNull LinearLayout layoutFreeResources, @NonNull TextView freeResourcesView, @NonNull TextView tvEmptyMessage) {
    this.rootView = rootView;
    this.headerLayout = headerLayout;
    this.batchCountText = batchCountText;
    this.searchIcon = searchIcon;
    this.searchView = searchView;
    this.sortLayout = sortLayout;
    this.sortLabel = sortLabel;
    this.batchesLayout = batchesLayout;
    this.batchesRecycler = batchesRecycler;
    this.emptyStateLayout = emptyStateLayout;
    this.emptyMessageText = emptyMessageText;
    this.addFirstBatchView = addFirstBatchView;
    this.guestInfoLayout = guestInfoLayout;
    this.materialButton = materialButton;
    this.signUpButton = signUpButton;
    this.bottomHelpLayout = bottomHelpLayout;
    this.centerHelpLayout = centerHelpLayout;
    this.layoutTop = layoutTop;
    // From here, the student-screen names are pointed at views already stored above, with no
    // lookup of their own.
    this.layoutTitle = headerLayout;
    this.tvBatches = batchCountText;
    this.btnSearch = searchIcon;
    this.layoutSortSearch = sortLayout;
    this.sortDd = sortLayout;
    this.tvSortBy = sortLabel;
    this.layoutBatchList = batchesLayout;
    this.rvBatches = batchesRecycler;
    this.layoutFreeResources = layoutFreeResources;
    this.freeResourcesView = freeResourcesView;
    this.tvEmptyMessage = tvEmptyMessage;
    this.tvNoClasses = tvEmptyMessage;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutBatchBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // Inflated unattached so that inflate returns the layout's own LinearLayout root for bind. A
    // true attachToParent then needs a non-null parent.
    View root = inflater.inflate(R.layout.layout_batch, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutBatchBinding bind(@NonNull View rootView) {
    int id;
    // Each lookup sets id before it searches, so when a view is missing the block exits with id
    // naming it. For example, a layout with every view except sort_label passes the first five
    // lookups and then throws with sort_label's resource name.
    missingId: {
      id = R.id.header_layout;
      LinearLayout headerLayout = rootView.findViewById(id);
      if (headerLayout == null) {
        break missingId;
      }

      id = R.id.batch_count_text;
      TextView batchCountText = rootView.findViewById(id);
      if (batchCountText == null) {
        break missingId;
      }

      id = R.id.search_icon;
      ImageView searchIcon = rootView.findViewById(id);
      if (searchIcon == null) {
        break missingId;
      }

      // The assignment casts to the AppCompat SearchView, so a different widget with this ID fails
      // with ClassCastException.
      id = R.id.search_view;
      SearchView searchView = rootView.findViewById(id);
      if (searchView == null) {
        break missingId;
      }

      id = R.id.sort_layout;
      LinearLayout sortLayout = rootView.findViewById(id);
      if (sortLayout == null) {
        break missingId;
      }

      id = R.id.sort_label;
      TextView sortLabel = rootView.findViewById(id);
      if (sortLabel == null) {
        break missingId;
      }

      id = R.id.batches_layout;
      FrameLayout batchesLayout = rootView.findViewById(id);
      if (batchesLayout == null) {
        break missingId;
      }

      id = R.id.batches_recycler;
      RecyclerView batchesRecycler = rootView.findViewById(id);
      if (batchesRecycler == null) {
        break missingId;
      }

      id = R.id.empty_state_layout;
      LinearLayout emptyStateLayout = rootView.findViewById(id);
      if (emptyStateLayout == null) {
        break missingId;
      }

      id = R.id.empty_message_text;
      TextView emptyMessageText = rootView.findViewById(id);
      if (emptyMessageText == null) {
        break missingId;
      }

      id = R.id.add_first_batch_view;
      // Kept as a plain View, so any widget type with this ID is accepted.
      View addFirstBatchView = rootView.findViewById(id);
      if (addFirstBatchView == null) {
        break missingId;
      }

      id = R.id.guest_info_layout;
      LinearLayout guestInfoLayout = rootView.findViewById(id);
      if (guestInfoLayout == null) {
        break missingId;
      }

      id = R.id.material_button;
      Button materialButton = rootView.findViewById(id);
      if (materialButton == null) {
        break missingId;
      }

      id = R.id.sign_up_button;
      Button signUpButton = rootView.findViewById(id);
      if (signUpButton == null) {
        break missingId;
      }

      id = R.id.bottom_help_layout;
      // Found as a plain View and then wrapped. HelpButtonBinding.bind casts it to LinearLayout
      // and requires help_button_text inside it, throwing with that ID if it is absent.
      View bottomHelpLayoutView = rootView.findViewById(id);
      if (bottomHelpLayoutView == null) {
        break missingId;
      }
      HelpButtonBinding bottomHelpLayout = HelpButtonBinding.bind(bottomHelpLayoutView);

      id = R.id.center_help_layout;
      // Each include is searched only within its own subtree, so the center help layout needs its
      // own help_button_text, apart from the bottom one.
      View centerHelpLayoutView = rootView.findViewById(id);
      if (centerHelpLayoutView == null) {
        break missingId;
      }
      HelpButtonBinding centerHelpLayout = HelpButtonBinding.bind(centerHelpLayoutView);

      id = R.id.layout_top;
      LinearLayout layoutTop = rootView.findViewById(id);
      if (layoutTop == null) {
        break missingId;
      }

      id = R.id.layout_free_resources;
      LinearLayout layoutFreeResources = rootView.findViewById(id);
      if (layoutFreeResources == null) {
        break missingId;
      }

      id = R.id.free_resources_view;
      TextView freeResourcesView = rootView.findViewById(id);
      if (freeResourcesView == null) {
        break missingId;
      }

      id = R.id.tv_empty_message;
      // tv_empty_message is looked up separately from empty_message_text, and both must be
      // present.
      TextView tvEmptyMessage = rootView.findViewById(id);
      if (tvEmptyMessage == null) {
        break missingId;
      }

      // The root is cast to LinearLayout only after all twenty lookups pass.
      return new LayoutBatchBinding((LinearLayout) rootView, headerLayout, batchCountText, searchIcon, searchView, sortLayout, sortLabel, batchesLayout, batchesRecycler, emptyStateLayout, emptyMessageText, addFirstBatchView, guestInfoLayout, materialButton, signUpButton, bottomHelpLayout, centerHelpLayout, layoutTop, layoutFreeResources, freeResourcesView, tvEmptyMessage);
    }
    // Reached only through a break. getResourceName turns the numeric ID into its full resource
    // name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
