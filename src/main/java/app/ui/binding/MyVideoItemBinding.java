/*
 * Binds the views of one video list item, whose root is a CardView, so an adapter can reach them
 * as fields. inflate creates the item view and passes it to bind, which resolves seven required
 * ids under the root and fails on the first one absent.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.Group;
import androidx.viewbinding.ViewBinding;

import co.iron.psvql.R;

public final class MyVideoItemBinding implements ViewBinding {
  @NonNull
  public final CardView rootView;

  /**
   * A ConstraintLayout Group; setting its visibility applies to every view it references.
   */
  @NonNull
  public final Group grpShare;

  @NonNull
  public final ImageView ivBackground;

  @NonNull
  public final ImageView ivShare;

  @NonNull
  public final ImageView play;

  @NonNull
  public final TextView shareText;

  @NonNull
  public final TextView tvVideoDesc;

  @NonNull
  public final ImageView videoOptionsImg;

  public MyVideoItemBinding(@NonNull CardView rootView, @NonNull Group grpShare,
      @NonNull ImageView ivBackground, @NonNull ImageView ivShare, @NonNull ImageView play,
      @NonNull TextView shareText, @NonNull TextView tvVideoDesc,
      @NonNull ImageView videoOptionsImg) {
    this.rootView = rootView;
    this.grpShare = grpShare;
    this.ivBackground = ivBackground;
    this.ivShare = ivShare;
    this.play = play;
    this.shareText = shareText;
    this.tvVideoDesc = tvVideoDesc;
    this.videoOptionsImg = videoOptionsImg;
  }

  @Override
  @NonNull
  public CardView getRoot() {
    return rootView;
  }

  @NonNull
  public static MyVideoItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated detached so parent only supplies layout parameters; the item is attached only when
    // attachToParent is true, and parent must then be non-null.
    View root = inflater.inflate(R.layout.item_my_videos_adapter, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static MyVideoItemBinding bind(@NonNull View rootView) {
    // The first view not found breaks out with its id for the error below.
    int id;
    missingId: {
      // The order of lookups fixes which id the error names when several are absent, with grpShare
      // checked first.
      id = R.id.grpShare;
      Group grpShare = rootView.findViewById(id);
      if (grpShare == null) {
        break missingId;
      }

      id = R.id.iv_background;
      ImageView ivBackground = rootView.findViewById(id);
      if (ivBackground == null) {
        break missingId;
      }

      id = R.id.iv_share;
      ImageView ivShare = rootView.findViewById(id);
      if (ivShare == null) {
        break missingId;
      }

      id = R.id.play;
      ImageView play = rootView.findViewById(id);
      if (play == null) {
        break missingId;
      }

      id = R.id.shareText;
      TextView shareText = rootView.findViewById(id);
      if (shareText == null) {
        break missingId;
      }

      id = R.id.tv_video_desc;
      TextView tvVideoDesc = rootView.findViewById(id);
      if (tvVideoDesc == null) {
        break missingId;
      }

      id = R.id.videoOptionsImg;
      ImageView videoOptionsImg = rootView.findViewById(id);
      if (videoOptionsImg == null) {
        break missingId;
      }

      // Casting the root to CardView throws ClassCastException if bind is given a root of another
      // type.
      return new MyVideoItemBinding((CardView) rootView, grpShare, ivBackground, ivShare, play,
          shareText, tvVideoDesc, videoOptionsImg);
    }
    // Only a break reaches here; the resource name of the failing id goes into the exception
    // message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
