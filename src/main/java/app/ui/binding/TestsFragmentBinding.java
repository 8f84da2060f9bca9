/*
 * Binds the tests screen, whose root is a SwipeRefreshLayout. Plain views (app bar, header, add
 * button, lists, empty-state texts) are typed directly. Four included sections (batch test header,
 * search, challenges, help videos) and a win card are looked up as plain Views and wrapped by
 * their own binding classes. inflate builds fragment_tests and passes its root to bind. bind
 * resolves every child in field order and throws with the first absent id. The same root object is
 * exposed twice, as rootView and as swipeRefresh.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewbinding.ViewBinding;

import co.iron.psvql.R;

import com.google.android.material.appbar.AppBarLayout;

public final class TestsFragmentBinding implements ViewBinding {
  /**
   * Same object as swipeRefresh; both come from the root passed to bind.
   */
  @NonNull
  public final SwipeRefreshLayout rootView;

  @NonNull
  public final AppBarLayout appBarLayout;

  @NonNull
  public final Button btnAddTest;

  @NonNull
  public final CoordinatorLayout clHeader;

  /**
   * The nested binding fields hold wrappers around included sections, not views. Their child views
   * are reached through each wrapper.
   */
  @NonNull
  public final BatchTestHeaderBinding layoutBatchTestHeader;

  @NonNull
  public final SearchBinding layoutSearch;

  @NonNull
  public final ChallengesLayoutBinding llChallenges;

  @NonNull
  public final HelpVideosLayoutBinding llHelpVideos;

  @NonNull
  public final LinearLayout llNoTests;

  @NonNull
  public final LinearLayout llUpperData;

  @NonNull
  public final WinCardLayoutBinding llWinCard;

  @NonNull
  public final RelativeLayout rlTestsPresent;

  /**
   * Found by id inside the root, unlike swipeRefresh, which is the root itself.
   */
  @NonNull
  public final SwipeRefreshLayout rvSwipeRefresh;

  @NonNull
  public final RecyclerView rvTests;

  @NonNull
  public final SwipeRefreshLayout swipeRefresh;

  @NonNull
  public final TextView tvChallenges;

  @NonNull
  public final TextView tvEmptySubMsg;

  public TestsFragmentBinding(@NonNull SwipeRefreshLayout rootView,
      @NonNull AppBarLayout appBarLayout, @NonNull Button btnAddTest,
      @NonNull CoordinatorLayout clHeader, @NonNull BatchTestHeaderBinding layoutBatchTestHeader,
      @NonNull SearchBinding layoutSearch, @NonNull ChallengesLayoutBinding llChallenges,
      @NonNull HelpVideosLayoutBinding llHelpVideos, @NonNull LinearLayout llNoTests,
      @NonNull LinearLayout llUpperData, @NonNull WinCardLayoutBinding llWinCard,
      @NonNull RelativeLayout rlTestsPresent, @NonNull SwipeRefreshLayout rvSwipeRefresh,
      @NonNull RecyclerView rvTests, @NonNull SwipeRefreshLayout swipeRefresh,
      @NonNull TextView tvChallenges, @NonNull TextView tvEmptySubMsg) {
    this.rootView = rootView;
    this.appBarLayout = appBarLayout;
    this.btnAddTest = btnAddTest;
    this.clHeader = clHeader;
    this.layoutBatchTestHeader = layoutBatchTestHeader;
    this.layoutSearch = layoutSearch;
    this.llChallenges = llChallenges;
    this.llHelpVideos = llHelpVideos;
    this.llNoTests = llNoTests;
    this.llUpperData = llUpperData;
    this.llWinCard = llWinCard;
    this.rlTestsPresent = rlTestsPresent;
    this.rvSwipeRefresh = rvSwipeRefresh;
    this.rvTests = rvTests;
    this.swipeRefresh = swipeRefresh;
    this.tvChallenges = tvChallenges;
    this.tvEmptySubMsg = tvEmptySubMsg;
  }

  @Override
  @NonNull
  public SwipeRefreshLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static TestsFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // False keeps the SwipeRefreshLayout root as the returned view; attaching is done by hand so
    // bind still casts the right view.
    View root = inflater.inflate(R.layout.fragment_tests, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static TestsFragmentBinding bind(@NonNull View rootView) {
    // Breaks out with id set to the first view that is missing.
    int id;
    // Lookups run in field order, so the first missing view wins. A layout without both
    // appBarLayout and rv_tests reports appBarLayout.
    missingId: {
      id = R.id.appBarLayout;
      AppBarLayout appBarLayout = rootView.findViewById(id);
      if (appBarLayout == null) {
        break missingId;
      }

      id = R.id.btn_add_test;
      Button btnAddTest = rootView.findViewById(id);
      if (btnAddTest == null) {
        break missingId;
      }

      id = R.id.cl_header;
      CoordinatorLayout clHeader = rootView.findViewById(id);
      if (clHeader == null) {
        break missingId;
      }

      id = R.id.layoutBatchTestHeader;
      // An included section is found by the id of the include. It is fetched as a plain View
      // because only its binding class works with its contents.
      View layoutBatchTestHeader = rootView.findViewById(id);
      if (layoutBatchTestHeader == null) {
        break missingId;
      }
      // Each section is wrapped right after its lookup. If a later id is missing, the sections
      // already wrapped are dropped with the exception.
      BatchTestHeaderBinding binding_layoutBatchTestHeader = BatchTestHeaderBinding.bind(layoutBatchTestHeader);

      id = R.id.layout_search;
      View layoutSearch = rootView.findViewById(id);
      if (layoutSearch == null) {
        break missingId;
      }
      SearchBinding binding_layoutSearch = SearchBinding.bind(layoutSearch);

      id = R.id.ll_challenges;
      View llChallenges = rootView.findViewById(id);
      if (llChallenges == null) {
        break missingId;
      }
      ChallengesLayoutBinding binding_llChallenges = ChallengesLayoutBinding.bind(llChallenges);

      id = R.id.ll_help_videos;
      View llHelpVideos = rootView.findViewById(id);
      if (llHelpVideos == null) {
        break missingId;
      }
      HelpVideosLayoutBinding binding_llHelpVideos = HelpVideosLayoutBinding.bind(llHelpVideos);

      id = R.id.ll_no_tests;
      LinearLayout llNoTests = rootView.findViewById(id);
      if (llNoTests == null) {
        break missingId;
      }

      id = R.id.ll_upper_data;
      LinearLayout llUpperData = rootView.findViewById(id);
      if (llUpperData == null) {
        break missingId;
      }

      id = R.id.ll_win_card;
      View llWinCard = rootView.findViewById(id);
      if (llWinCard == null) {
        break missingId;
      }
      WinCardLayoutBinding binding_llWinCard = WinCardLayoutBinding.bind(llWinCard);

      id = R.id.rl_tests_present;
      RelativeLayout rlTestsPresent = rootView.findViewById(id);
      if (rlTestsPresent == null) {
        break missingId;
      }

      id = R.id.rv_swipe_refresh;
      // Typed as SwipeRefreshLayout. If the view with this id is another type, the assignment
      // throws ClassCastException, not the missing-id exception.
      SwipeRefreshLayout rvSwipeRefresh = rootView.findViewById(id);
      if (rvSwipeRefresh == null) {
        break missingId;
      }

      id = R.id.rv_tests;
      RecyclerView rvTests = rootView.findViewById(id);
      if (rvTests == null) {
        break missingId;
      }

      // The root is cast instead of looked up, so id keeps the previous value. A later miss still
      // reports its own id. If the root is not a SwipeRefreshLayout, the cast throws
      // ClassCastException.
      SwipeRefreshLayout swipeRefresh = (SwipeRefreshLayout) rootView;

      id = R.id.tv_challenges;
      TextView tvChallenges = rootView.findViewById(id);
      if (tvChallenges == null) {
        break missingId;
      }

      id = R.id.tv_empty_sub_msg;
      TextView tvEmptySubMsg = rootView.findViewById(id);
      if (tvEmptySubMsg == null) {
        break missingId;
      }

      // The root is passed twice: as rootView for getRoot and as swipeRefresh.
      return new TestsFragmentBinding((SwipeRefreshLayout) rootView, appBarLayout, btnAddTest,
          clHeader, binding_layoutBatchTestHeader, binding_layoutSearch, binding_llChallenges,
          binding_llHelpVideos, llNoTests, llUpperData, binding_llWinCard, rlTestsPresent,
          rvSwipeRefresh, rvTests, swipeRefresh, tvChallenges, tvEmptySubMsg);
    }
    // Example: if tv_empty_sub_msg alone is absent, every earlier lookup and wrapper succeeds and
    // id ends as R.id.tv_empty_sub_msg. The message ends with "id/tv_empty_sub_msg".
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
