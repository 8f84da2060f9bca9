/*
 * Wraps an inflated chat status row. The name and message have setters, while messageContainer and
 * infoIcon are exposed only as fields, for callers to change directly.
 */
package app.ui.binding;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import co.iron.psvql.R;

/** Binding for chat_status_item.xml: a hand raise, a join or leave, or a chat switch. */
public class ChatStatusItemBinding extends LiveLayoutBinding {
  @NonNull
  public final LinearLayout messageContainer;

  @NonNull
  public final TextView nameText;

  @NonNull
  public final TextView messageText;

  @NonNull
  public final ImageView infoIcon;

  /**
   * The root must contain all four ids, because these lookups are not checked. Of the four, only
   * nameText and messageText are used by this class's own methods.
   */
  public ChatStatusItemBinding(@NonNull View root) {
    super(null, root);
    messageContainer = root.findViewById(R.id.messageContainer);
    nameText = root.findViewById(R.id.nameText);
    messageText = root.findViewById(R.id.messageText);
    infoIcon = root.findViewById(R.id.infoIcon);
  }

  public void setName(String name) {
    nameText.setText(name);
  }

  public void setMessage(String message) {
    messageText.setText(message);
  }
}
