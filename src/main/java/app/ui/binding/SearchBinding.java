/*
 * Wraps an existing LinearLayout root holding a search container, an AppCompat SearchView and a
 * text label. bind is the only factory: it finds layout_search, search_view and tv_search, uses
 * the root itself as rootContainer, and throws a NullPointerException naming the first id it
 * cannot find.
 */
package app.ui.binding;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.SearchView;
import androidx.viewbinding.ViewBinding;

import co.iron.psvql.R;

public final class SearchBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final LinearLayout layoutSearch;

  @NonNull
  public final LinearLayout rootContainer;

  @NonNull
  public final SearchView searchView;

  @NonNull
  public final TextView tvSearch;

  public SearchBinding(@NonNull LinearLayout rootView, @NonNull LinearLayout layoutSearch,
      @NonNull LinearLayout rootContainer, @NonNull SearchView searchView,
      @NonNull TextView tvSearch) {
    this.rootView = rootView;
    this.layoutSearch = layoutSearch;
    this.rootContainer = rootContainer;
    this.searchView = searchView;
    this.tvSearch = tvSearch;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static SearchBinding bind(@NonNull View rootView) {
    // id always holds the view being looked up, so a missing one can be named.
    int id;
    missingId: {
      id = R.id.layout_search;
      LinearLayout layoutSearch = rootView.findViewById(id);
      if (layoutSearch == null) {
        break missingId;
      }

      // rootContainer and rootView are the same object, and the cast fails with ClassCastException
      // if the root is not a LinearLayout.
      LinearLayout rootContainer = (LinearLayout) rootView;

      id = R.id.search_view;
      // The assignment requires the androidx.appcompat SearchView type, not the platform
      // android.widget.SearchView.
      SearchView searchView = rootView.findViewById(id);
      if (searchView == null) {
        break missingId;
      }

      id = R.id.tv_search;
      TextView tvSearch = rootView.findViewById(id);
      if (tvSearch == null) {
        break missingId;
      }

      return new SearchBinding((LinearLayout) rootView, layoutSearch, rootContainer, searchView,
          tvSearch);
    }
    // Reported ids are limited to the three looked up, since rootContainer needs no lookup.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
