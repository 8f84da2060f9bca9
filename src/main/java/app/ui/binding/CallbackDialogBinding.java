/*
 * Inflates or wraps dialog_callback and resolves nine child views by id in a fixed order, holding
 * each one with the root so callers reach them without lookups. Two LinearLayout groups, clCallMe
 * and clOkay, sit among the children alongside the text, input, image and button views. bind stops
 * at the first id it cannot find and throws an exception naming it.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import co.iron.psvql.R;

/**
 * Holds the views of dialog_callback. The callback request, then its confirmation.
 */
public final class CallbackDialogBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final LinearLayout clCallMe;

  @NonNull
  public final TextView tvNamaste;

  @NonNull
  public final TextView tvCallTimings;

  @NonNull
  public final EditText etMobile;

  @NonNull
  public final LinearLayout clOkay;

  @NonNull
  public final ImageView ivCall;

  @NonNull
  public final TextView tvReceivedHeader;

  @NonNull
  public final TextView tvReceivedMsgSubHeader;

  @NonNull
  public final Button btnPrimary;

  /**
   * Private: only bind creates instances, after all nine lookups have succeeded.
   */
  private CallbackDialogBinding(@NonNull LinearLayout rootView, @NonNull LinearLayout clCallMe, @NonNull TextView tvNamaste, @NonNull TextView tvCallTimings, @NonNull EditText etMobile, @NonNull LinearLayout clOkay, @NonNull ImageView ivCall, @NonNull TextView tvReceivedHeader, @NonNull TextView tvReceivedMsgSubHeader, @NonNull Button btnPrimary) {
    this.rootView = rootView;
    this.clCallMe = clCallMe;
    this.tvNamaste = tvNamaste;
    this.tvCallTimings = tvCallTimings;
    this.etMobile = etMobile;
    this.clOkay = clOkay;
    this.ivCall = ivCall;
    this.tvReceivedHeader = tvReceivedHeader;
    this.tvReceivedMsgSubHeader = tvReceivedMsgSubHeader;
    this.btnPrimary = btnPrimary;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static CallbackDialogBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // attachToParent is never passed to the inflater, so bind always sees the layout's root;
    // attaching by hand needs a non-null parent.
    View root = inflater.inflate(R.layout.dialog_callback, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CallbackDialogBinding bind(@NonNull View rootView) {
    // id records the view being sought, so after a break it names the missing one.
    int id;
    // The block label and the String below share the name missingId; Java keeps labels and
    // variables apart, so both compile. If et_mobile is absent, the three views before it were
    // found, the break leaves id at et_mobile, and the rest are never sought.
    missingId: {
      id = R.id.cl_call_me;
      LinearLayout clCallMe = rootView.findViewById(id);
      if (clCallMe == null) {
        break missingId;
      }

      id = R.id.tv_namaste;
      TextView tvNamaste = rootView.findViewById(id);
      if (tvNamaste == null) {
        break missingId;
      }

      id = R.id.tv_call_timings;
      TextView tvCallTimings = rootView.findViewById(id);
      if (tvCallTimings == null) {
        break missingId;
      }

      id = R.id.et_mobile;
      EditText etMobile = rootView.findViewById(id);
      if (etMobile == null) {
        break missingId;
      }

      id = R.id.cl_okay;
      LinearLayout clOkay = rootView.findViewById(id);
      if (clOkay == null) {
        break missingId;
      }

      id = R.id.iv_call;
      ImageView ivCall = rootView.findViewById(id);
      if (ivCall == null) {
        break missingId;
      }

      id = R.id.tv_received_header;
      TextView tvReceivedHeader = rootView.findViewById(id);
      if (tvReceivedHeader == null) {
        break missingId;
      }

      id = R.id.tv_received_msg_sub_header;
      TextView tvReceivedMsgSubHeader = rootView.findViewById(id);
      if (tvReceivedMsgSubHeader == null) {
        break missingId;
      }

      id = R.id.btn_primary;
      Button btnPrimary = rootView.findViewById(id);
      if (btnPrimary == null) {
        break missingId;
      }

      // The root must itself be a LinearLayout, else this cast throws ClassCastException even when
      // all nine children were found.
      return new CallbackDialogBinding((LinearLayout) rootView, clCallMe, tvNamaste, tvCallTimings, etMobile, clOkay, ivCall, tvReceivedHeader, tvReceivedMsgSubHeader, btnPrimary);
    }
    // getResourceName turns the numeric id into its package:type/name form for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
