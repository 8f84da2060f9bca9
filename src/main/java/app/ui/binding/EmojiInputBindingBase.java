/*
 * Declares the typed view fields of the emoji input row as a ViewDataBinding. The constructor
 * receives views already found by its caller and forwards the binding component, the root and the
 * local field count to the data binding runtime.
 */
package app.ui.binding;

import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.vanniktech.emoji.EmojiEditText;

/**
 * Data binding base of layout_emoji_input (an emoji button, the input, a send button); the
 * concrete EmojiInputBinding fills the views from the bindings array.
 */
public abstract class EmojiInputBindingBase extends ViewDataBinding {
  @NonNull
  public final EmojiEditText etEmoji;

  @NonNull
  public final ImageButton ibEmoji;

  @NonNull
  public final ImageButton ibSend;

  @NonNull
  public final LinearLayout rootLayout;

  /**
   * _localFieldCount is passed unchanged to ViewDataBinding; the four views are stored as given,
   * with no lookup or check here.
   */
  public EmojiInputBindingBase(Object _bindingComponent, View _root, int _localFieldCount,
      EmojiEditText etEmoji, ImageButton ibEmoji, ImageButton ibSend, LinearLayout rootLayout) {
    super(_bindingComponent, _root, _localFieldCount);
    this.etEmoji = etEmoji;
    this.ibEmoji = ibEmoji;
    this.ibSend = ibSend;
    this.rootLayout = rootLayout;
  }

  // The layout has no variables: there is nothing to set.
  @Override
  public boolean setVariable(int variableId, @Nullable Object variable) {
    // Returns true for every id and ignores the value, so a caller that checks the result sees any
    // variable as accepted.
    return true;
  }
}
