// A small stand-in for Android Simple Tooltip (io.github.douglasjunior.androidSimpleTooltip), which
// no registry here serves: only the members this app calls. show() puts the content view in a
// PopupWindow below the anchor view; dismiss() takes it away.
package io.github.douglasjunior.androidSimpleTooltip;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

public class SimpleTooltip {

  private final PopupWindow popup;
  private final View anchor;

  private SimpleTooltip(Builder builder) {
    anchor = builder.anchorView;
    popup = new PopupWindow(builder.contentView, ViewGroup.LayoutParams.WRAP_CONTENT,
        ViewGroup.LayoutParams.WRAP_CONTENT, builder.modal);
    popup.setBackgroundDrawable(new ColorDrawable(builder.backgroundColor));
    popup.setOutsideTouchable(builder.dismissOnOutsideTouch);
  }

  public boolean isShowing() {
    return popup.isShowing();
  }

  public void show() {
    anchor.post(() -> popup.showAsDropDown(anchor));
  }

  public void dismiss() {
    popup.dismiss();
  }

  public static class Builder {

    private View anchorView;
    private View contentView;
    private int backgroundColor;
    private boolean modal;
    private boolean dismissOnOutsideTouch = true;

    public Builder(Context context) {
    }

    public Builder anchorView(View anchorView) {
      this.anchorView = anchorView;
      return this;
    }

    public Builder contentView(View contentView, int textViewId) {
      this.contentView = contentView;
      return this;
    }

    public Builder backgroundColor(int color) {
      this.backgroundColor = color;
      return this;
    }

    /**
     * Ignored here: show() always drops the popup below the anchor, while the library places the
     * tooltip on the side gravity names.
     */
    public Builder gravity(int gravity) {
      return this;
    }

    public Builder animated(boolean animated) {
      return this;
    }

    public Builder dismissOnInsideTouch(boolean dismiss) {
      return this;
    }

    public Builder dismissOnOutsideTouch(boolean dismiss) {
      this.dismissOnOutsideTouch = dismiss;
      return this;
    }

    public Builder modal(boolean modal) {
      this.modal = modal;
      return this;
    }

    /**
     * Ignored: this stub never draws the arrow the library shows.
     */
    public Builder showArrow(boolean showArrow) {
      return this;
    }

    public Builder highlightShape(int shape) {
      return this;
    }

    public SimpleTooltip build() {
      return new SimpleTooltip(this);
    }
  }
}
