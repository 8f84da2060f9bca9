/*
 * Wraps the inline video row layout. inflate builds the view tree, and bind checks that its player
 * view is there before the binding is made. A layout without that id fails at once, with the id's
 * resource name in the message, instead of giving a binding with a null player.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.google.android.exoplayer2.ui.PlayerView;

import co.iron.psvql.R;

/**
 * Holds the views of an inline video row (item_video_player).
 */
public final class VideoItemBinding implements ViewBinding {
  @NonNull
  public final FrameLayout rootView;

  @NonNull
  public final PlayerView playerExo;

  public VideoItemBinding(@NonNull FrameLayout rootView, @NonNull PlayerView playerExo) {
    this.rootView = rootView;
    this.playerExo = playerExo;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static VideoItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static VideoItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated with attach set to false, so the layout params still come from parent while adding
    // the view depends on the flag below. bind then runs whether or not the view was attached.
    View root = inflater.inflate(R.layout.item_video_player, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static VideoItemBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.player_exo;
      PlayerView playerExo = rootView.findViewById(id);
      if (playerExo == null) {
        break missingId;
      }
      return new VideoItemBinding((FrameLayout) rootView, playerExo);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
