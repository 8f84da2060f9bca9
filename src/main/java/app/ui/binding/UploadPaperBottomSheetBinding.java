/*
 * Binds the layout_bottomsheet_upload_que_paper sheet: text actions add_images, take_pictures and
 * upload_pdfs, a close button, an info_layout container, the texts shareText, tvAddImageInfo and
 * tv_FilesCountInfo, and three divider views. inflate builds the tree and passes the root to bind,
 * which resolves all eleven children in a fixed order before creating the binding. The first
 * missing id stops the walk and is named in a NullPointerException, so a returned binding always
 * has every field set.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import co.iron.psvql.R;

public final class UploadPaperBottomSheetBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final TextView addImages;

  @NonNull
  public final ImageView closeButton;

  @NonNull
  public final LinearLayout infoLayout;

  @NonNull
  public final TextView shareText;

  @NonNull
  public final TextView takePictures;

  @NonNull
  public final TextView tvAddImageInfo;

  @NonNull
  public final TextView tvFilesCountInfo;

  @NonNull
  public final TextView uploadPdfs;

  @NonNull
  public final View viewDivider;

  @NonNull
  public final View viewDivider1;

  @NonNull
  public final View viewDivider2;

  public UploadPaperBottomSheetBinding(@NonNull ConstraintLayout rootView,
      @NonNull TextView addImages, @NonNull ImageView closeButton,
      @NonNull LinearLayout infoLayout, @NonNull TextView shareText,
      @NonNull TextView takePictures, @NonNull TextView tvAddImageInfo,
      @NonNull TextView tvFilesCountInfo, @NonNull TextView uploadPdfs, @NonNull View viewDivider,
      @NonNull View viewDivider1, @NonNull View viewDivider2) {
    this.rootView = rootView;
    this.addImages = addImages;
    this.closeButton = closeButton;
    this.infoLayout = infoLayout;
    this.shareText = shareText;
    this.takePictures = takePictures;
    this.tvAddImageInfo = tvAddImageInfo;
    this.tvFilesCountInfo = tvFilesCountInfo;
    this.uploadPdfs = uploadPdfs;
    this.viewDivider = viewDivider;
    this.viewDivider1 = viewDivider1;
    this.viewDivider2 = viewDivider2;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static UploadPaperBottomSheetBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated detached. Attaching happens in the next step only when asked, and then parent must
    // not be null.
    View root = inflater.inflate(R.layout.layout_bottomsheet_upload_que_paper, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static UploadPaperBottomSheetBinding bind(@NonNull View rootView) {
    // id always holds the view being looked up, so a missing one can be named.
    int id;
    missingId: {
      id = R.id.add_images;
      // Action entries are typed TextView, so these ids must point to a TextView or a subclass
      // such as Button, or the assignment throws ClassCastException.
      TextView addImages = rootView.findViewById(id);
      if (addImages == null) {
        break missingId;
      }

      id = R.id.close_button;
      ImageView closeButton = rootView.findViewById(id);
      if (closeButton == null) {
        break missingId;
      }

      id = R.id.info_layout;
      LinearLayout infoLayout = rootView.findViewById(id);
      // infoLayout has to be a LinearLayout. The later views are found through rootView, not
      // through it, so they may sit anywhere under the root.
      if (infoLayout == null) {
        break missingId;
      }

      id = R.id.shareText;
      TextView shareText = rootView.findViewById(id);
      if (shareText == null) {
        break missingId;
      }

      id = R.id.take_pictures;
      TextView takePictures = rootView.findViewById(id);
      if (takePictures == null) {
        break missingId;
      }

      // Resource ids mix camelCase and snake_case here (tvAddImageInfo, tv_FilesCountInfo), and
      // each must match the layout exactly as written.
      id = R.id.tvAddImageInfo;
      TextView tvAddImageInfo = rootView.findViewById(id);
      if (tvAddImageInfo == null) {
        break missingId;
      }

      id = R.id.tv_FilesCountInfo;
      TextView tvFilesCountInfo = rootView.findViewById(id);
      if (tvFilesCountInfo == null) {
        break missingId;
      }

      id = R.id.upload_pdfs;
      TextView uploadPdfs = rootView.findViewById(id);
      if (uploadPdfs == null) {
        break missingId;
      }

      id = R.id.viewDivider;
      // The three dividers are plain Views, so any view type satisfies them.
      View viewDivider = rootView.findViewById(id);
      if (viewDivider == null) {
        break missingId;
      }

      id = R.id.viewDivider1;
      View viewDivider1 = rootView.findViewById(id);
      if (viewDivider1 == null) {
        break missingId;
      }

      id = R.id.viewDivider2;
      View viewDivider2 = rootView.findViewById(id);
      if (viewDivider2 == null) {
        break missingId;
      }

      // The root must be a ConstraintLayout for this cast, and the children are passed in the same
      // order they were looked up.
      return new UploadPaperBottomSheetBinding((ConstraintLayout) rootView, addImages, closeButton,
          infoLayout, shareText, takePictures, tvAddImageInfo, tvFilesCountInfo, uploadPdfs,
          viewDivider, viewDivider1, viewDivider2);
    }
    // For example, if viewDivider1 alone is missing, the walk stops there, viewDivider2 is never
    // checked, and viewDivider1's name is reported.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
