/*
 * Declares the data-binding class for the posters screen. Its final fields (header texts, filter
 * and poster lists, refresh layout, divider and a nested empty-state binding) are filled by the
 * subclass constructor that maps the views. Both inflate overloads reach
 * ViewDataBinding.inflateInternal, which inflates posters_fragment and returns the binding for
 * that layout, cast to this type.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import co.iron.psvql.R;

public abstract class PostersFragmentBinding extends ViewDataBinding {
  @NonNull
  public final AppCompatTextView editSharePost;

  @NonNull
  public final EmptyStateBinding emptyState;

  @NonNull
  public final RecyclerView postersRecyclerView;

  @NonNull
  public final RecyclerView rvFilters;

  @NonNull
  public final AppCompatTextView shareTitle;

  @NonNull
  public final SwipeRefreshLayout swipeRefreshLayout;

  @NonNull
  public final View viewDivider;

  /**
   * _localFieldCount tells the base class how many observable fields the binding tracks; the
   * subclass passes 0.
   */
  public PostersFragmentBinding(Object _bindingComponent, View _root, int _localFieldCount,
      AppCompatTextView editSharePost, EmptyStateBinding emptyState,
      RecyclerView postersRecyclerView, RecyclerView rvFilters, AppCompatTextView shareTitle,
      SwipeRefreshLayout swipeRefreshLayout, View viewDivider) {
    super(_bindingComponent, _root, _localFieldCount);
    this.editSharePost = editSharePost;
    this.emptyState = emptyState;
    this.postersRecyclerView = postersRecyclerView;
    this.rvFilters = rvFilters;
    this.shareTitle = shareTitle;
    this.swipeRefreshLayout = swipeRefreshLayout;
    this.viewDivider = viewDivider;
  }

  @NonNull
  public static PostersFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Supplies the default component registered through DataBindingUtil, so callers need not pass
    // one.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static PostersFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // component may be null. It is handed to inflateInternal with the layout id, and
    // inflateInternal creates the concrete binding.
    return ViewDataBinding.inflateInternal(inflater, R.layout.posters_fragment, root, attachToRoot, component);
  }
}
