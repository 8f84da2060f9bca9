/*
 * Binds the views of an SMS recharge bottom sheet layout: a Material Slider, a Button, two
 * ImageViews, eight TextViews and one plain View under a ConstraintLayout root. inflate builds the
 * sheet, and bind resolves these thirteen required ids under the root, stopping at the first
 * absent one. Only then does the constructor store each view in a final field.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import co.iron.psvql.R;

import com.google.android.material.slider.Slider;

public final class SmsRechargeSheetBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final Button btnRedeem;

  @NonNull
  public final ImageView closeButton;

  @NonNull
  public final ImageView ivRedeem;

  @NonNull
  public final TextView shareText;

  /**
   * Material Components Slider; its value range and step come from the layout or from caller code,
   * since this class sets neither.
   */
  @NonNull
  public final Slider slider;

  @NonNull
  public final TextView tvInfo;

  /**
   * tvSlidermaxvalue and tvSliderMaxView are separate views, looked up from tv_sliderMaxValue and
   * tv_sliderMaxView; the field names differ only by letter case, so check which id a field comes
   * from before using it.
   */
  @NonNull
  public final TextView tvSlidermaxvalue;

  @NonNull
  public final TextView tvSliderMaxView;

  /**
   * Likewise, tvSliderstartvalue comes from tv_sliderStartValue and tvSliderStartView from
   * tv_sliderStartView.
   */
  @NonNull
  public final TextView tvSliderstartvalue;

  @NonNull
  public final TextView tvSliderStartView;

  @NonNull
  public final TextView tvSmsCount;

  @NonNull
  public final TextView tvTitle;

  @NonNull
  public final View viewDivider;

  /**
   * Stores views already resolved by bind; it performs no lookup or null check, so argument order
   * must follow the field list.
   */
  public SmsRechargeSheetBinding(@NonNull ConstraintLayout rootView, @NonNull Button btnRedeem,
      @NonNull ImageView closeButton, @NonNull ImageView ivRedeem, @NonNull TextView shareText,
      @NonNull Slider slider, @NonNull TextView tvInfo, @NonNull TextView tvSlidermaxvalue,
      @NonNull TextView tvSliderMaxView, @NonNull TextView tvSliderstartvalue,
      @NonNull TextView tvSliderStartView, @NonNull TextView tvSmsCount,
      @NonNull TextView tvTitle, @NonNull View viewDivider) {
    this.rootView = rootView;
    this.btnRedeem = btnRedeem;
    this.closeButton = closeButton;
    this.ivRedeem = ivRedeem;
    this.shareText = shareText;
    this.slider = slider;
    this.tvInfo = tvInfo;
    this.tvSlidermaxvalue = tvSlidermaxvalue;
    this.tvSliderMaxView = tvSliderMaxView;
    this.tvSliderstartvalue = tvSliderstartvalue;
    this.tvSliderStartView = tvSliderStartView;
    this.tvSmsCount = tvSmsCount;
    this.tvTitle = tvTitle;
    this.viewDivider = viewDivider;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static SmsRechargeSheetBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated with attachToParent false, so parent only supplies layout parameters; attaching
    // happens below and requires parent to be non-null.
    View root = inflater.inflate(R.layout.fragment_sms_recharge_bottom_sheet, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SmsRechargeSheetBinding bind(@NonNull View rootView) {
    // The first view not found breaks out with its id for the error below.
    int id;
    missingId: {
      // Lookups run in field order; if both btn_redeem and viewDivider are absent, only btn_redeem
      // is named in the error.
      id = R.id.btn_redeem;
      Button btnRedeem = rootView.findViewById(id);
      if (btnRedeem == null) {
        break missingId;
      }

      id = R.id.close_button;
      ImageView closeButton = rootView.findViewById(id);
      if (closeButton == null) {
        break missingId;
      }

      id = R.id.iv_redeem;
      ImageView ivRedeem = rootView.findViewById(id);
      if (ivRedeem == null) {
        break missingId;
      }

      id = R.id.shareText;
      TextView shareText = rootView.findViewById(id);
      if (shareText == null) {
        break missingId;
      }

      id = R.id.slider;
      Slider slider = rootView.findViewById(id);
      if (slider == null) {
        break missingId;
      }

      id = R.id.tv_info;
      TextView tvInfo = rootView.findViewById(id);
      if (tvInfo == null) {
        break missingId;
      }

      id = R.id.tv_sliderMaxValue;
      TextView tvSlidermaxvalue = rootView.findViewById(id);
      if (tvSlidermaxvalue == null) {
        break missingId;
      }

      id = R.id.tv_sliderMaxView;
      TextView tvSliderMaxView = rootView.findViewById(id);
      if (tvSliderMaxView == null) {
        break missingId;
      }

      id = R.id.tv_sliderStartValue;
      TextView tvSliderstartvalue = rootView.findViewById(id);
      if (tvSliderstartvalue == null) {
        break missingId;
      }

      id = R.id.tv_sliderStartView;
      TextView tvSliderStartView = rootView.findViewById(id);
      if (tvSliderStartView == null) {
        break missingId;
      }

      id = R.id.tv_smsCount;
      TextView tvSmsCount = rootView.findViewById(id);
      if (tvSmsCount == null) {
        break missingId;
      }

      id = R.id.tv_title;
      TextView tvTitle = rootView.findViewById(id);
      if (tvTitle == null) {
        break missingId;
      }

      id = R.id.viewDivider;
      View viewDivider = rootView.findViewById(id);
      if (viewDivider == null) {
        break missingId;
      }

      // The root is cast to ConstraintLayout only after every child is found, so a wrong root type
      // surfaces as ClassCastException, not as the missing-view error.
      return new SmsRechargeSheetBinding((ConstraintLayout) rootView, btnRedeem, closeButton,
          ivRedeem, shareText, slider, tvInfo, tvSlidermaxvalue, tvSliderMaxView, tvSliderstartvalue,
          tvSliderStartView, tvSmsCount, tvTitle, viewDivider);
    }
    // Reached only through a break; getResourceName turns the failing integer id into its readable
    // package:type/name form.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
