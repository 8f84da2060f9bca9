/*
 * Concrete data binding extending FragmentRoomBinding, with one id-mapped RecyclerView and a
 * LinearLayout root. The two-argument constructor maps the root's views into an array. The second
 * constructor hands the RecyclerView to the superclass, keeps the root and marks everything dirty.
 * executeBindings only clears the dirty flags; no view values are written from the view model.
 */
package app.ui.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import app.live.viewmodel.ParticipantsViewModel;
import co.iron.psvql.R;

public class ParticipantsBinding extends FragmentRoomBinding {
  @Nullable
  public static final ViewDataBinding.IncludedLayouts sIncludes = null;

  @Nullable
  public static final SparseIntArray sViewsWithIds = new SparseIntArray();
  static {
    // Maps rvParticipants to slot 1 of the array mapBindings fills; slot 0 holds the root.
    sViewsWithIds.put(R.id.rvParticipants, 1);
  }
  @NonNull
  public final LinearLayout mboundView0;

  public long mDirtyFlags = -1L;

  public ParticipantsBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
    // 2 is the size of that array: one slot for the root and one for the RecyclerView.
    this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 2, sIncludes, sViewsWithIds));
  }
  public ParticipantsBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
    super(bindingComponent, root, 0
        , (RecyclerView) bindings[1]
        );
    this.mboundView0 = (LinearLayout) bindings[0];
    this.mboundView0.setTag(null);
    setRootTag(root);
    invalidateAll();
  }

  @Override
  public void setViewModel(@Nullable ParticipantsViewModel Viewmodel) {
    // Only stores the model; mDirtyFlags and rebinding are left unchanged.
    this.mViewModel = Viewmodel;
  }

  @Override
  public void executeBindings() {
    synchronized(this) {
        mDirtyFlags = 0;
    }
  }

  @Override
  public boolean hasPendingBindings() {
    synchronized(this) {
        return mDirtyFlags != 0;
    }
  }

  @Override
  public void invalidateAll() {
    synchronized(this) {
        // Setting 2 makes hasPendingBindings true until executeBindings resets it to 0.
        mDirtyFlags = 2;
    }
    requestRebind();
  }

  @Override
  public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    return false;
  }
}
