/*
 * Binds one chat row: the constructor finds the three child layouts under the given root by id and
 * wraps each in its own item binding. The holder can then show whichever of incoming, outgoing or
 * status a line needs.
 */
package app.ui.binding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import co.iron.psvql.R;

/** Binding for rv_chat_layout.xml: one chat line, with the three layouts a line may take. */
public class RvChatLayoutBinding extends LiveLayoutBinding {
  @NonNull
  public final ChatIncomingItemBinding incomingLayout;

  @NonNull
  public final ChatOutgoingItemBinding outgoingLayout;

  @NonNull
  public final ChatStatusItemBinding statusLayout;

  public RvChatLayoutBinding(@Nullable Object bindingComponent, @NonNull View root) {
    super(bindingComponent, root);
    incomingLayout = new ChatIncomingItemBinding(root.findViewById(R.id.incomingLayout));
    outgoingLayout = new ChatOutgoingItemBinding(root.findViewById(R.id.outgoingLayout));
    statusLayout = new ChatStatusItemBinding(root.findViewById(R.id.statusLayout));
  }
}
