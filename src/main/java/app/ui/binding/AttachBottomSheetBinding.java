/*
 * A view binding for the attach bottom-sheet layout. It inflates the layout and looks up seven
 * required child views by id, keeping them as final fields. If any of them is absent, bind throws
 * a NullPointerException naming the first missing id.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import co.iron.psvql.R;

public final class AttachBottomSheetBinding implements androidx.viewbinding.ViewBinding {
  public final LinearLayout rootView;

  public final ImageView ivClose;

  public final LinearLayout llDoc;

  public final LinearLayout llHeader;

  public final LinearLayout llImage;

  public final LinearLayout llVoiceMemo;

  public final Button tvCancel;

  public final TextView tvOptionHeader;

  public AttachBottomSheetBinding(LinearLayout rootView, ImageView ivClose, LinearLayout llDoc,
      LinearLayout llHeader, LinearLayout llImage, LinearLayout llVoiceMemo, Button tvCancel,
      TextView tvOptionHeader) {
    this.rootView = rootView;
    this.ivClose = ivClose;
    this.llDoc = llDoc;
    this.llHeader = llHeader;
    this.llImage = llImage;
    this.llVoiceMemo = llVoiceMemo;
    this.tvCancel = tvCancel;
    this.tvOptionHeader = tvOptionHeader;
  }

  @Override
  public LinearLayout getRoot() {
    return rootView;
  }

  public static AttachBottomSheetBinding inflate(LayoutInflater inflater) {
    // Inflates with no parent and no attach, so the root gets no layout params from a parent.
    return inflate(inflater, null, false);
  }

  public static AttachBottomSheetBinding inflate(LayoutInflater inflater, ViewGroup parent,
      boolean attachToParent) {
    // Inflation never attaches here; the root is added by hand afterward. When attachToParent is
    // true, parent must be non-null.
    View root = inflater.inflate(R.layout.layout_bottom_sheet_attach_new, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static AttachBottomSheetBinding bind(View rootView) {
    int id;
    // Each lookup stores its id before searching, so a break out of this labeled block leaves id
    // pointing at the view that was not found.
    missingId: {
      id = R.id.iv_close;
      ImageView ivClose = rootView.findViewById(id);
      if (ivClose == null) {
        break missingId;
      }

      id = R.id.ll_doc;
      LinearLayout llDoc = rootView.findViewById(id);
      if (llDoc == null) {
        break missingId;
      }

      id = R.id.ll_header;
      LinearLayout llHeader = rootView.findViewById(id);
      if (llHeader == null) {
        break missingId;
      }

      id = R.id.ll_image;
      LinearLayout llImage = rootView.findViewById(id);
      if (llImage == null) {
        break missingId;
      }

      id = R.id.ll_voice_memo;
      LinearLayout llVoiceMemo = rootView.findViewById(id);
      if (llVoiceMemo == null) {
        break missingId;
      }

      id = R.id.tv_cancel;
      Button tvCancel = rootView.findViewById(id);
      if (tvCancel == null) {
        break missingId;
      }

      id = R.id.tv_option_header;
      TextView tvOptionHeader = rootView.findViewById(id);
      if (tvOptionHeader == null) {
        break missingId;
      }

      // The cast requires the layout's root to be a LinearLayout; any other root type throws a
      // ClassCastException here.
      return new AttachBottomSheetBinding((LinearLayout) rootView, ivClose, llDoc, llHeader, llImage,
          llVoiceMemo, tvCancel, tvOptionHeader);
    }
    // getResourceName turns the numeric id into its full resource name for the error message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
