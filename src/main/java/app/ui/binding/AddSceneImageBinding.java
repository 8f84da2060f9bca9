/*
 * Gives typed access to the item_add_scene_image_layout views. inflate builds the view tree and
 * hands its root to bind, which finds each required child by id and stores it in a final field.
 * The nested added-image block is wrapped by SelectedImageItemBinding.bind, so that block's own
 * required children must exist as well. A missing view ends binding with a NullPointerException
 * carrying that id's resource name.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import co.iron.psvql.R;

public final class AddSceneImageBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final SelectedImageItemBinding addedImage;

  @NonNull
  public final TextView tvAddImage;

  @NonNull
  public final TextView tvSize;

  public AddSceneImageBinding(@NonNull ConstraintLayout rootView,
      @NonNull SelectedImageItemBinding addedImage, @NonNull TextView tvAddImage,
      @NonNull TextView tvSize) {
    this.rootView = rootView;
    this.addedImage = addedImage;
    this.tvAddImage = tvAddImage;
    this.tvSize = tvSize;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static AddSceneImageBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attach false still lets parent supply layout params. Attaching happens below,
    // and a true flag with a null parent makes addView throw NullPointerException.
    View root = inflater.inflate(R.layout.item_add_scene_image_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AddSceneImageBinding bind(@NonNull View rootView) {
    // id always holds the view being looked up, so a missing one can be named.
    int id;
    missingId: {
      id = R.id.root_added_image;
      View rootAddedImage = rootView.findViewById(id);
      if (rootAddedImage == null) {
        break missingId;
      }
      // A missing child inside the nested block throws from SelectedImageItemBinding.bind before
      // tv_add_image or tv_size are checked.
      SelectedImageItemBinding addedImage = SelectedImageItemBinding.bind(rootAddedImage);

      id = R.id.tv_add_image;
      TextView tvAddImage = rootView.findViewById(id);
      if (tvAddImage == null) {
        break missingId;
      }

      id = R.id.tv_size;
      TextView tvSize = rootView.findViewById(id);
      if (tvSize == null) {
        break missingId;
      }

      return new AddSceneImageBinding((ConstraintLayout) rootView, addedImage, tvAddImage, tvSize);
    }
    // If root_added_image was found but tv_add_image was not, id still holds tv_add_image here,
    // and that resource name goes into the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
