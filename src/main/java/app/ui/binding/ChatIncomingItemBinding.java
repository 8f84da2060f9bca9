/*
 * Wraps an already inflated chat row for an incoming message, with one setter each for the
 * sender's name, the message text and the time.
 */
package app.ui.binding;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;

import co.iron.psvql.R;

/** Binding for chat_incoming_item.xml: the sender's name, the message and its time. */
public class ChatIncomingItemBinding extends LiveLayoutBinding {
  @NonNull
  public final TextView nameText;

  @NonNull
  public final TextView messageText;

  @NonNull
  public final TextView timeText;

  /**
   * Takes a root inflated elsewhere and looks up the three views without any presence check. The
   * root must contain nameText, messageText and timeText, or the matching setter throws
   * NullPointerException.
   */
  public ChatIncomingItemBinding(@NonNull View root) {
    super(null, root);
    nameText = root.findViewById(R.id.nameText);
    messageText = root.findViewById(R.id.messageText);
    timeText = root.findViewById(R.id.timeText);
  }

  public void setName(String name) {
    nameText.setText(name);
  }

  public void setMessage(String message) {
    messageText.setText(message);
  }

  public void setTime(String time) {
    timeText.setText(time);
  }
}
