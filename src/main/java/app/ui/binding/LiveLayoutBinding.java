/*
 * Gives the live class layouts a ViewDataBinding with no observed fields and no variables, so the
 * data binding machinery never schedules or runs a rebind for them.
 */
package app.ui.binding;

import android.view.View;

import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

/**
 * Data binding base for the live class's layouts: their variables are set through the setters of
 * each binding, which write the views at once, so there is nothing pending to rebind.
 */
abstract class LiveLayoutBinding extends ViewDataBinding {

  LiveLayoutBinding(@Nullable Object bindingComponent, View root) {
    // Zero local fields means no observable is ever registered, which is why onFieldChange can
    // always return false.
    super(bindingComponent, root, 0);
  }

  @Override
  public boolean setVariable(int variableId, @Nullable Object variable) {
    return false;
  }

  @Override
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    return false;
  }

  @Override
  protected void executeBindings() {
  }

  @Override
  public void invalidateAll() {
  }

  @Override
  public boolean hasPendingBindings() {
    return false;
  }
}
