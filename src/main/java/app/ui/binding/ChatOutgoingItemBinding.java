/*
 * Wraps an inflated row for an outgoing chat message, with setters for its text and time.
 */
package app.ui.binding;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;

import co.iron.psvql.R;

/** Binding for chat_outgoing_item.xml: the user's own message and its time. */
public class ChatOutgoingItemBinding extends LiveLayoutBinding {
  @NonNull
  public final TextView messageText;

  @NonNull
  public final TextView timeText;

  /**
   * Looks up both views without a presence check, so the root must contain messageText and
   * timeText before setMessage or setTime is called.
   */
  public ChatOutgoingItemBinding(@NonNull View root) {
    super(null, root);
    messageText = root.findViewById(R.id.messageText);
    timeText = root.findViewById(R.id.timeText);
  }

  public void setMessage(String message) {
    messageText.setText(message);
  }

  public void setTime(String time) {
    timeText.setText(time);
  }
}
