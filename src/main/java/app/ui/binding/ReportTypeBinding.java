/*
 * Binds the report_type_layout row, a checkbox and a label inside a ConstraintLayout root. inflate
 * creates the row, and bind looks up cb_report_type and tv_report_type while reusing the root as
 * constraintLayout. A missing id raises a NullPointerException naming it.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import co.iron.psvql.R;

public final class ReportTypeBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final CheckBox reportTypeCheckBox;

  @NonNull
  public final ConstraintLayout constraintLayout;

  @NonNull
  public final TextView reportTypeText;

  public ReportTypeBinding(@NonNull ConstraintLayout rootView,
      @NonNull CheckBox reportTypeCheckBox, @NonNull ConstraintLayout constraintLayout,
      @NonNull TextView reportTypeText) {
    this.rootView = rootView;
    this.reportTypeCheckBox = reportTypeCheckBox;
    this.constraintLayout = constraintLayout;
    this.reportTypeText = reportTypeText;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ReportTypeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The row is inflated detached and only added to parent when attachToParent is true, which
    // requires a non-null parent.
    View root = inflater.inflate(R.layout.report_type_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ReportTypeBinding bind(@NonNull View rootView) {
    // id always holds the view being looked up, so a missing one can be named.
    int id;
    missingId: {
      id = R.id.cb_report_type;
      CheckBox reportTypeCheckBox = rootView.findViewById(id);
      if (reportTypeCheckBox == null) {
        break missingId;
      }

      // The root stands in as constraintLayout, so both fields point at the same view. This line
      // sits between the two lookups but never changes id.
      ConstraintLayout constraintLayout = (ConstraintLayout) rootView;

      id = R.id.tv_report_type;
      TextView reportTypeText = rootView.findViewById(id);
      if (reportTypeText == null) {
        break missingId;
      }

      return new ReportTypeBinding((ConstraintLayout) rootView, reportTypeCheckBox,
          constraintLayout, reportTypeText);
    }
    // id can only be cb_report_type or tv_report_type here, since the root is never looked up by
    // id.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
