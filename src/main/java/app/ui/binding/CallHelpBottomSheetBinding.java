/*
 * Binds the layout_bottomsheet_call_help sheet: a close button, titleText and subtitle, a card,
 * and the two LinearLayout rows ll_call_help and ll_share_whatsapp, each with an icon and a label,
 * plus two divider views. inflate builds the tree, and bind resolves all twelve child views by id
 * before constructing the binding. So either every field is set, or a NullPointerException names
 * the first id not found. The class sets no listeners; it only exposes the views.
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
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import co.iron.psvql.R;

public final class CallHelpBottomSheetBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final ImageView callNowImage;

  @NonNull
  public final CardView cardView;

  @NonNull
  public final ImageView closeButton;

  @NonNull
  public final LinearLayout llCallHelp;

  @NonNull
  public final LinearLayout llShareWhatsapp;

  @NonNull
  public final TextView subtitle;

  @NonNull
  public final TextView titleText;

  @NonNull
  public final TextView tvCallNow;

  @NonNull
  public final TextView tvShareWhatsapp;

  @NonNull
  public final View viewDivider;

  @NonNull
  public final View viewDivider2;

  @NonNull
  public final ImageView whatsapp;

  public CallHelpBottomSheetBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageView callNowImage, @NonNull CardView cardView,
      @NonNull ImageView closeButton, @NonNull LinearLayout llCallHelp,
      @NonNull LinearLayout llShareWhatsapp, @NonNull TextView subtitle,
      @NonNull TextView titleText, @NonNull TextView tvCallNow,
      @NonNull TextView tvShareWhatsapp, @NonNull View viewDivider, @NonNull View viewDivider2,
      @NonNull ImageView whatsapp) {
    this.rootView = rootView;
    this.callNowImage = callNowImage;
    this.cardView = cardView;
    this.closeButton = closeButton;
    this.llCallHelp = llCallHelp;
    this.llShareWhatsapp = llShareWhatsapp;
    this.subtitle = subtitle;
    this.titleText = titleText;
    this.tvCallNow = tvCallNow;
    this.tvShareWhatsapp = tvShareWhatsapp;
    this.viewDivider = viewDivider;
    this.viewDivider2 = viewDivider2;
    this.whatsapp = whatsapp;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static CallHelpBottomSheetBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated detached and then added by hand, so a true attachToParent with a null parent throws
    // NullPointerException from addView.
    View root = inflater.inflate(R.layout.layout_bottomsheet_call_help, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CallHelpBottomSheetBinding bind(@NonNull View rootView) {
    // id always holds the view being looked up, so a missing one can be named.
    int id;
    missingId: {
      id = R.id.call_now_image;
      ImageView callNowImage = rootView.findViewById(id);
      if (callNowImage == null) {
        break missingId;
      }

      // The id resource is named cardView in camelCase, unlike the snake_case ids around it; both
      // forms resolve through R.id the same way.
      id = R.id.cardView;
      CardView cardView = rootView.findViewById(id);
      if (cardView == null) {
        break missingId;
      }

      id = R.id.close_button;
      ImageView closeButton = rootView.findViewById(id);
      if (closeButton == null) {
        break missingId;
      }

      id = R.id.ll_call_help;
      // Row containers are typed LinearLayout, so a different layout type under ll_call_help or
      // ll_share_whatsapp fails the cast on assignment.
      LinearLayout llCallHelp = rootView.findViewById(id);
      if (llCallHelp == null) {
        break missingId;
      }

      id = R.id.ll_share_whatsapp;
      LinearLayout llShareWhatsapp = rootView.findViewById(id);
      if (llShareWhatsapp == null) {
        break missingId;
      }

      id = R.id.subtitle;
      TextView subtitle = rootView.findViewById(id);
      if (subtitle == null) {
        break missingId;
      }

      id = R.id.titleText;
      TextView titleText = rootView.findViewById(id);
      if (titleText == null) {
        break missingId;
      }

      id = R.id.tv_call_now;
      TextView tvCallNow = rootView.findViewById(id);
      if (tvCallNow == null) {
        break missingId;
      }

      id = R.id.tv_share_whatsapp;
      TextView tvShareWhatsapp = rootView.findViewById(id);
      if (tvShareWhatsapp == null) {
        break missingId;
      }

      id = R.id.viewDivider;
      // Both dividers are plain Views, so any view class is accepted under these ids.
      View viewDivider = rootView.findViewById(id);
      if (viewDivider == null) {
        break missingId;
      }

      id = R.id.viewDivider2;
      View viewDivider2 = rootView.findViewById(id);
      if (viewDivider2 == null) {
        break missingId;
      }

      id = R.id.whatsapp;
      ImageView whatsapp = rootView.findViewById(id);
      if (whatsapp == null) {
        break missingId;
      }

      // The root cast requires a ConstraintLayout as the layout's top element.
      return new CallHelpBottomSheetBinding((ConstraintLayout) rootView, callNowImage, cardView,
          closeButton, llCallHelp, llShareWhatsapp, subtitle, titleText, tvCallNow,
          tvShareWhatsapp, viewDivider, viewDivider2, whatsapp);
    }
    // If whatsapp is the only missing view, id still holds whatsapp's value here, and that name
    // goes in the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
