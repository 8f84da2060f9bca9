/*
 * Wraps the login_sheet tree: inflate builds it from the layout, and bind collects eight child
 * views by id, including the ProgressButton, the phone input and the error text. Each lookup must
 * succeed before the next runs, and the first failure ends bind with an exception naming that id.
 * The constructor is public, so a caller that already holds the views may build a binding
 * directly, with none of bind's checks.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import co.classplus.app.ui.common.view.ProgressButton;
import co.iron.psvql.R;

/**
 * Binds login_sheet: the login form of a mobile number or an e-mail.
 */
public final class LoginSheetBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final ProgressButton continueButton;

  /**
   * Typed as a plain View, so bind accepts whatever element has country_code_divider, with no cast
   * to a narrower type.
   */
  @NonNull
  public final View countryCodeDivider;

  /**
   * Held as a TextView. The element with country_code_layout must be a TextView or a subclass, or
   * the assignment in bind throws.
   */
  @NonNull
  public final TextView countryCodeLayout;

  @NonNull
  public final TextView hintText;

  @NonNull
  public final EditText phoneInput;

  @NonNull
  public final TextView termsText;

  @NonNull
  public final TextView titleText;

  @NonNull
  public final TextView tvErrorInfo;

  public LoginSheetBinding(@NonNull LinearLayout rootView, @NonNull ProgressButton continueButton,
      @NonNull View countryCodeDivider, @NonNull TextView countryCodeLayout,
      @NonNull TextView hintText, @NonNull EditText phoneInput, @NonNull TextView termsText,
      @NonNull TextView titleText, @NonNull TextView tvErrorInfo) {
    this.rootView = rootView;
    this.continueButton = continueButton;
    this.countryCodeDivider = countryCodeDivider;
    this.countryCodeLayout = countryCodeLayout;
    this.hintText = hintText;
    this.phoneInput = phoneInput;
    this.termsText = termsText;
    this.titleText = titleText;
    this.tvErrorInfo = tvErrorInfo;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LoginSheetBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater gets false, so the root only takes the parent's layout params. addView attaches
    // it when asked, and throws then if parent is null.
    View root = inflater.inflate(R.layout.login_sheet, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LoginSheetBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.continue_button;
      ProgressButton continueButton = rootView.findViewById(id);
      if (continueButton == null) {
        break missingId;
      }

      id = R.id.country_code_divider;
      View countryCodeDivider = rootView.findViewById(id);
      if (countryCodeDivider == null) {
        break missingId;
      }

      id = R.id.country_code_layout;
      TextView countryCodeLayout = rootView.findViewById(id);
      if (countryCodeLayout == null) {
        break missingId;
      }

      id = R.id.hint_text;
      TextView hintText = rootView.findViewById(id);
      if (hintText == null) {
        break missingId;
      }

      id = R.id.phone_input;
      EditText phoneInput = rootView.findViewById(id);
      if (phoneInput == null) {
        break missingId;
      }

      id = R.id.terms_text;
      TextView termsText = rootView.findViewById(id);
      if (termsText == null) {
        break missingId;
      }

      id = R.id.title_text;
      TextView titleText = rootView.findViewById(id);
      if (titleText == null) {
        break missingId;
      }

      id = R.id.tv_error_info;
      TextView tvErrorInfo = rootView.findViewById(id);
      if (tvErrorInfo == null) {
        break missingId;
      }

      return new LoginSheetBinding((LinearLayout) rootView, continueButton, countryCodeDivider,
          countryCodeLayout, hintText, phoneInput, termsText, titleText, tvErrorInfo);
    }
    // Reached only through a break, with id holding the failed lookup. For example, a sheet
    // missing both phone_input and terms_text reports phone_input, the earlier one.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
