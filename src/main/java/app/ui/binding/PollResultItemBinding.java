/*
 * Abstract data binding for the item_poll_result row, exposing a seek bar and three text views
 * plus the OptionData they show. inflate routes through ViewDataBinding.inflateInternal, which
 * inflates the layout and returns the concrete binding that implements setOption.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatSeekBar;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import co.classplus.app.data.model.antmedia.OptionData;
import co.iron.psvql.R;

public abstract class PollResultItemBinding extends ViewDataBinding {
  @NonNull
  public final AppCompatSeekBar seekBar;

  @NonNull
  public final AppCompatTextView titleText;

  @NonNull
  public final AppCompatTextView valueText;

  @NonNull
  public final AppCompatTextView voteCount;

  /**
   * Set through setOption, and null until one is given.
   */
  public OptionData mOption;

  /**
   * Views arrive as titleText, valueText, voteCount, seekBar, an order that differs from the field
   * declarations, so callers must pass them in this parameter order.
   */
  public PollResultItemBinding(Object _bindingComponent, View _root, int _localFieldCount,
      AppCompatTextView titleText, AppCompatTextView valueText, AppCompatTextView voteCount,
      AppCompatSeekBar seekBar) {
    super(_bindingComponent, _root, _localFieldCount);
    this.seekBar = seekBar;
    this.titleText = titleText;
    this.valueText = valueText;
    this.voteCount = voteCount;
  }

  public abstract void setOption(@Nullable OptionData option);

  @NonNull
  public static PollResultItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Uses the default DataBindingComponent, so callers do not need the deprecated overload.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static PollResultItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // Unlike the view-binding classes, attachToRoot is passed straight to the inflater rather than
    // handled with a separate addView.
    return ViewDataBinding.inflateInternal(inflater, R.layout.item_poll_result, root, attachToRoot,
        component);
  }
}
