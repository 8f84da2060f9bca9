/*
 * Holds the views of one homework row: an included footer, wrapped in its own binding, and five
 * text views for status, dates, topic and tutor. bind looks up the footer first and then each text
 * view in turn. It stops at the first absent view and throws with its resource name, so every
 * public field of a returned binding is non-null.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import co.iron.psvql.R;

/**
 * Holds the views of item_homework_date. A homework of a batch's list.
 */
public final class HomeworkDateBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final HomeworkFooterBinding footer;

  @NonNull
  public final TextView status;

  @NonNull
  public final TextView submissionDate;

  @NonNull
  public final TextView submittedStatus;

  @NonNull
  public final TextView topic;

  @NonNull
  public final TextView tutorName;

  private HomeworkDateBinding(@NonNull LinearLayout rootView, @NonNull HomeworkFooterBinding footer, @NonNull TextView status, @NonNull TextView submissionDate, @NonNull TextView submittedStatus, @NonNull TextView topic, @NonNull TextView tutorName) {
    this.rootView = rootView;
    this.footer = footer;
    this.status = status;
    this.submissionDate = submissionDate;
    this.submittedStatus = submittedStatus;
    this.topic = topic;
    this.tutorName = tutorName;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static HomeworkDateBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // The row is inflated unattached so that a list can attach it later. A true attachToParent
    // adds it at once, and then the parent must be non-null.
    View root = inflater.inflate(R.layout.item_homework_date, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static HomeworkDateBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.footer;
      // The footer is found as a plain View and then wrapped, so its divider is checked too: a
      // footer without one makes HomeworkFooterBinding.bind throw, naming divider.
      View footerView = rootView.findViewById(id);
      if (footerView == null) {
        break missingId;
      }
      HomeworkFooterBinding footer = HomeworkFooterBinding.bind(footerView);

      id = R.id.status;
      TextView status = rootView.findViewById(id);
      if (status == null) {
        break missingId;
      }

      id = R.id.submission_date;
      TextView submissionDate = rootView.findViewById(id);
      if (submissionDate == null) {
        break missingId;
      }

      id = R.id.submitted_status;
      TextView submittedStatus = rootView.findViewById(id);
      if (submittedStatus == null) {
        break missingId;
      }

      id = R.id.topic;
      TextView topic = rootView.findViewById(id);
      if (topic == null) {
        break missingId;
      }

      id = R.id.tutor_name;
      TextView tutorName = rootView.findViewById(id);
      if (tutorName == null) {
        break missingId;
      }

      // The root must be a LinearLayout. Every other view was already checked for presence, so
      // only this cast can still fail here.
      return new HomeworkDateBinding((LinearLayout) rootView, footer, status, submissionDate, submittedStatus, topic, tutorName);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
