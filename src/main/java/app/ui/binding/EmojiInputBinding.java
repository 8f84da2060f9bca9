/*
 * A data-binding implementation of the emoji input row. It maps the row's views into four slots,
 * root plus three ids, and passes them to its base class. No variables or expressions are bound,
 * so the dirty flags are only set by invalidateAll and cleared by executeBindings.
 */
package app.ui.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

import co.iron.psvql.R;

import com.vanniktech.emoji.EmojiEditText;

public class EmojiInputBinding extends EmojiInputBindingBase {

  public static final ViewDataBinding.IncludedLayouts sIncludes = null;
  /**
   * Each id's number is the slot in the bindings array that the second constructor reads; slot 0
   * is the root, so mapBindings is asked for 4 slots.
   */
  public static final SparseIntArray sViewsWithIds = new SparseIntArray();
  static {
    sViewsWithIds.put(R.id.ibEmoji, 1);
    sViewsWithIds.put(R.id.etEmoji, 2);
    sViewsWithIds.put(R.id.ibSend, 3);
  }
  /**
   * Starts with every bit set, and the constructor's invalidateAll then narrows it to the single
   * bit 1.
   */
  public long mDirtyFlags = -1L;

  public EmojiInputBinding(@NonNull androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
    this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds));
  }
  public EmojiInputBinding(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
    super(bindingComponent, root, 0
        , (EmojiEditText) bindings[2]
        , (ImageButton) bindings[1]
        , (ImageButton) bindings[3]
        , (LinearLayout) bindings[0]
        );
    // The root's tag is cleared so that a layout tag is not left behind once setRootTag has
    // registered this binding on the view.
    this.rootLayout.setTag(null);
    setRootTag(root);
    invalidateAll();
  }
  @Override
  public void executeBindings() {
    synchronized(this) {
        // With no bound expressions, running the bindings only marks them clean.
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
      mDirtyFlags = 0x1L;
    }
    requestRebind();
  }

  @Override
  public boolean onFieldChange(int localFieldId, Object variable, int fieldId) {
    // No observable fields are bound, so a change never triggers a rebind.
    return false;
  }
}
