/*
 * Holds the three child views of an inflated coach_mark layout, found once by id so callers need
 * no lookups. inflate builds the layout and hands the root to bind; bind fails with a
 * NullPointerException naming the first missing id.
 */
package app.common.core.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import co.iron.psvql.R;

/**
 * Holds the views of a coach_mark tooltip.
 */
public final class CoachMarkBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Button ctaButton;

  @NonNull
  public final LinearLayout coachMarkLayout;

  @NonNull
  public final TextView coachMarkTextView;

  private CoachMarkBinding(@NonNull LinearLayout rootView, @NonNull Button ctaButton, @NonNull LinearLayout coachMarkLayout, @NonNull TextView coachMarkTextView) {
    this.rootView = rootView;
    this.ctaButton = ctaButton;
    this.coachMarkLayout = coachMarkLayout;
    this.coachMarkTextView = coachMarkTextView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static CoachMarkBinding inflate(@NonNull LayoutInflater inflater) {
    // Without a parent the root gets no LayoutParams from its layout_ attributes.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CoachMarkBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated against the parent but not attached, so the root gets the parent's LayoutParams;
    // addView then attaches it only when asked.
    View root = inflater.inflate(R.layout.coach_mark, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CoachMarkBinding bind(@NonNull View rootView) {
    // id always holds the last id looked up, so after a break it names the view that was missing.
    int id;
    missingId: {
      id = R.id.cta_button;
      Button ctaButton = rootView.findViewById(id);
      if (ctaButton == null) {
        break missingId;
      }

      id = R.id.coach_mark_layout;
      LinearLayout coachMarkLayout = rootView.findViewById(id);
      if (coachMarkLayout == null) {
        break missingId;
      }

      id = R.id.coach_mark_text_view;
      TextView coachMarkTextView = rootView.findViewById(id);
      if (coachMarkTextView == null) {
        break missingId;
      }

      // The root is cast to LinearLayout; a different root type throws ClassCastException.
      return new CoachMarkBinding((LinearLayout) rootView, ctaButton, coachMarkLayout, coachMarkTextView);
    }
    // getResourceName gives the id in package:type/entry form.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
