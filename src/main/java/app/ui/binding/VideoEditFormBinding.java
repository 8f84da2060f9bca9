/*
 * Binds the views of the video edit form screen, so callers get typed fields instead of lookups.
 * Both inflate overloads end in bind, which finds twelve required ids beneath the ConstraintLayout
 * root in a fixed order and throws at the first one missing. Only when all of them are present
 * does the constructor store them.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Group;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import co.iron.psvql.R;

public final class VideoEditFormBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final Button btnCreateVideo;

  @NonNull
  public final CardView cvDone;

  /**
   * A ConstraintLayout Group; changing its visibility changes the visibility of every view it
   * references.
   */
  @NonNull
  public final Group headerAddImg;

  /**
   * Typed as a plain View, so any widget class at hr_1 satisfies the lookup.
   */
  @NonNull
  public final View hr1;

  @NonNull
  public final ImageView ivAppLogo;

  @NonNull
  public final ImageView ivCamera;

  @NonNull
  public final LinearLayout llLogoHint;

  /**
   * Two separate RecyclerViews, from rv_selected_images and rv_text_inputs; this class sets
   * neither an adapter nor a layout manager on them.
   */
  @NonNull
  public final RecyclerView rvSelectedImages;

  @NonNull
  public final RecyclerView rvTextInputs;

  @NonNull
  public final Toolbar toolbar;

  @NonNull
  public final TextView tvAddImage;

  @NonNull
  public final TextView tvLogoHint;

  /**
   * Stores the resolved views as given; no checks run here, so a direct caller must pass non-null
   * views from one tree.
   */
  public VideoEditFormBinding(@NonNull ConstraintLayout rootView, @NonNull Button btnCreateVideo,
      @NonNull CardView cvDone, @NonNull Group headerAddImg, @NonNull View hr1,
      @NonNull ImageView ivAppLogo, @NonNull ImageView ivCamera,
      @NonNull LinearLayout llLogoHint, @NonNull RecyclerView rvSelectedImages,
      @NonNull RecyclerView rvTextInputs, @NonNull Toolbar toolbar,
      @NonNull TextView tvAddImage, @NonNull TextView tvLogoHint) {
    this.rootView = rootView;
    this.btnCreateVideo = btnCreateVideo;
    this.cvDone = cvDone;
    this.headerAddImg = headerAddImg;
    this.hr1 = hr1;
    this.ivAppLogo = ivAppLogo;
    this.ivCamera = ivCamera;
    this.llLogoHint = llLogoHint;
    this.rvSelectedImages = rvSelectedImages;
    this.rvTextInputs = rvTextInputs;
    this.toolbar = toolbar;
    this.tvAddImage = tvAddImage;
    this.tvLogoHint = tvLogoHint;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static VideoEditFormBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static VideoEditFormBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates detached, so parent, if given, only supplies layout parameters; attaching is a
    // separate step.
    View root = inflater.inflate(R.layout.activity_video_edit_form, parent, false);
    // With attachToParent true, parent must be non-null, since addView is called on it.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static VideoEditFormBinding bind(@NonNull View rootView) {
    // The first view not found breaks out with its id for the error below.
    int id;
    missingId: {
      id = R.id.btn_create_video;
      Button btnCreateVideo = rootView.findViewById(id);
      if (btnCreateVideo == null) {
        break missingId;
      }

      id = R.id.cv_done;
      CardView cvDone = rootView.findViewById(id);
      if (cvDone == null) {
        break missingId;
      }

      id = R.id.header_add_img;
      Group headerAddImg = rootView.findViewById(id);
      if (headerAddImg == null) {
        break missingId;
      }

      id = R.id.hr_1;
      View hr1 = rootView.findViewById(id);
      if (hr1 == null) {
        break missingId;
      }

      id = R.id.iv_app_logo;
      ImageView ivAppLogo = rootView.findViewById(id);
      if (ivAppLogo == null) {
        break missingId;
      }

      id = R.id.iv_camera;
      ImageView ivCamera = rootView.findViewById(id);
      if (ivCamera == null) {
        break missingId;
      }

      id = R.id.ll_logo_hint;
      LinearLayout llLogoHint = rootView.findViewById(id);
      if (llLogoHint == null) {
        break missingId;
      }

      id = R.id.rv_selected_images;
      RecyclerView rvSelectedImages = rootView.findViewById(id);
      if (rvSelectedImages == null) {
        break missingId;
      }

      id = R.id.rv_text_inputs;
      RecyclerView rvTextInputs = rootView.findViewById(id);
      if (rvTextInputs == null) {
        break missingId;
      }

      // findViewById searches only under this root, so views elsewhere that share the toolbar id
      // do not interfere.
      id = R.id.toolbar;
      Toolbar toolbar = rootView.findViewById(id);
      if (toolbar == null) {
        break missingId;
      }

      id = R.id.tv_add_image;
      TextView tvAddImage = rootView.findViewById(id);
      if (tvAddImage == null) {
        break missingId;
      }

      id = R.id.tv_logo_hint;
      TextView tvLogoHint = rootView.findViewById(id);
      if (tvLogoHint == null) {
        break missingId;
      }

      // The root cast runs after every lookup succeeds, so a root of the wrong type shows up as
      // ClassCastException rather than the missing-view message.
      return new VideoEditFormBinding((ConstraintLayout) rootView, btnCreateVideo, cvDone,
          headerAddImg, hr1, ivAppLogo, ivCamera, llLogoHint, rvSelectedImages, rvTextInputs,
          toolbar, tvAddImage, tvLogoHint);
    }
    // Reached only through a break; the message names the first id in the sequence that was
    // absent.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
