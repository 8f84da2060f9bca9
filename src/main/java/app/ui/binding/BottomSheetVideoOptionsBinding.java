/*
 * Binds the video-options bottom sheet. Its CardView root holds four option rows. Each row is
 * found by id and wrapped by OptionItemBinding.bind, so the fields expose each row through a
 * nested binding rather than the row view itself. inflate builds the layout and passes the root to
 * bind. The first missing row id stops bind with an exception naming that id.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.viewbinding.ViewBinding;

import co.iron.psvql.R;

public final class BottomSheetVideoOptionsBinding implements ViewBinding {
  @NonNull
  public final CardView rootView;

  @NonNull
  public final OptionItemBinding deleteVideo;

  @NonNull
  public final OptionItemBinding downloadVideo;

  @NonNull
  public final OptionItemBinding shareVideo;

  @NonNull
  public final OptionItemBinding whatsappShare;

  public BottomSheetVideoOptionsBinding(@NonNull CardView rootView,
      @NonNull OptionItemBinding deleteVideo, @NonNull OptionItemBinding downloadVideo,
      @NonNull OptionItemBinding shareVideo, @NonNull OptionItemBinding whatsappShare) {
    this.rootView = rootView;
    this.deleteVideo = deleteVideo;
    this.downloadVideo = downloadVideo;
    this.shareVideo = shareVideo;
    this.whatsappShare = whatsappShare;
  }

  @Override
  @NonNull
  public CardView getRoot() {
    return rootView;
  }

  @NonNull
  public static BottomSheetVideoOptionsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // False keeps the CardView root as the returned view, which bind casts; attaching to the
    // parent happens by hand after inflation.
    View root = inflater.inflate(R.layout.bottom_sheet_video_options, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static BottomSheetVideoOptionsBinding bind(@NonNull View rootView) {
    // Breaks out with id set to the first view that is missing.
    int id;
    missingId: {
      id = R.id.delete_video;
      // The row is looked up as a plain View because only OptionItemBinding.bind needs to work
      // with its contents.
      View deleteVideo = rootView.findViewById(id);
      if (deleteVideo == null) {
        break missingId;
      }
      // Each row is wrapped right after its lookup. If a later row is missing, the rows bound so
      // far are dropped when the exception is thrown.
      OptionItemBinding binding_deleteVideo = OptionItemBinding.bind(deleteVideo);

      id = R.id.download_video;
      View downloadVideo = rootView.findViewById(id);
      if (downloadVideo == null) {
        break missingId;
      }
      OptionItemBinding binding_downloadVideo = OptionItemBinding.bind(downloadVideo);

      id = R.id.share_video;
      View shareVideo = rootView.findViewById(id);
      if (shareVideo == null) {
        break missingId;
      }
      OptionItemBinding binding_shareVideo = OptionItemBinding.bind(shareVideo);

      id = R.id.whatsapp_share;
      View whatsappShare = rootView.findViewById(id);
      if (whatsappShare == null) {
        break missingId;
      }
      OptionItemBinding binding_whatsappShare = OptionItemBinding.bind(whatsappShare);

      // The cast throws ClassCastException if the layout's root is not a CardView.
      return new BottomSheetVideoOptionsBinding((CardView) rootView, binding_deleteVideo,
          binding_downloadVideo, binding_shareVideo, binding_whatsappShare);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
