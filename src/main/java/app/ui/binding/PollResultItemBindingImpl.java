/*
 * The constructor maps the inflated views into a five-slot array, passes slots 1 to 4 to the
 * PollResultItemBinding parent and marks the binding dirty. mDirtyFlags is the only pending state,
 * and it is always used under the object's lock. invalidateAll sets it and requests a rebind,
 * executeBindings clears it, and hasPendingBindings reads it.
 */
package app.ui.binding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import co.classplus.app.data.model.antmedia.OptionData;
import co.iron.psvql.R;

/**
 * Concrete data binding for item_poll_result (what DataBindingUtil gives for the layout); the
 * option is kept, with no expressions to evaluate.
 */
public class PollResultItemBindingImpl extends PollResultItemBinding {
  @Nullable
  public static final ViewDataBinding.IncludedLayouts sIncludes = null;

  @Nullable
  public static final SparseIntArray sViewsWithIds = new SparseIntArray();
  static {
    // Slot 0 is the root; the four views take slots 1 to 4.
    sViewsWithIds.put(R.id.titleText, 1);
    sViewsWithIds.put(R.id.valueText, 2);
    sViewsWithIds.put(R.id.voteCount, 3);
    sViewsWithIds.put(R.id.seekBar, 4);
  }

  /**
   * Starts at -1, with every bit set, so hasPendingBindings reports true from creation until
   * executeBindings first runs.
   */
  public long mDirtyFlags = -1L;

  public PollResultItemBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
    // 5 is the array size: the root at index 0 plus the four ids listed in sViewsWithIds.
    this(bindingComponent, root, mapBindings(bindingComponent, root, 5, sIncludes, sViewsWithIds));
  }

  public PollResultItemBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
    super(bindingComponent, root, 0
        , (androidx.appcompat.widget.AppCompatTextView) bindings[1]
        , (androidx.appcompat.widget.AppCompatTextView) bindings[2]
        , (androidx.appcompat.widget.AppCompatTextView) bindings[3]
        , (androidx.appcompat.widget.AppCompatSeekBar) bindings[4]
        );
    ((View) bindings[0]).setTag(null);
    // Clearing the root's own tag and then setting the root tag lets DataBindingUtil find this
    // binding from the root view later.
    setRootTag(root);
    invalidateAll();
  }

  @Override
  public void setOption(@Nullable OptionData option) {
    this.mOption = option;
  }

  // The layout's one variable is the option.
  @Override
  public boolean setVariable(int variableId, @Nullable Object variable) {
    // variableId is not checked. Any id with a null or OptionData value is stored and reported as
    // handled; other values return false.
    if (variable == null || variable instanceof OptionData) {
      setOption((OptionData) variable);
      return true;
    }
    return false;
  }

  @Override
  public void executeBindings() {
    synchronized (this) {
      mDirtyFlags = 0;
    }
  }

  @Override
  public boolean hasPendingBindings() {
    synchronized (this) {
      return mDirtyFlags != 0;
    }
  }

  @Override
  public void invalidateAll() {
    synchronized (this) {
      mDirtyFlags = 1;
    }
    requestRebind();
  }

  @Override
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    return false;
  }
}
