/*
 * Holds the feedback question sheet's views once all of them are confirmed present. inflate
 * creates feedback_question and delegates to bind. bind finds the six children by id in a fixed
 * order and either builds the binding or throws, naming the first absent id. Nothing here sets
 * text, adapters or visibility; callers work through the public fields.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import co.iron.psvql.R;

/** The feedback question sheet (feedback_question): heading, options, the apply button and progress. */
public final class FeedbackQuestionBinding implements ViewBinding {
  /**
   * Private; callers get the FrameLayout root through getRoot.
   */
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final Button btnApplyFilter;

  @NonNull
  public final LinearLayout content;

  @NonNull
  public final TextView heading;

  @NonNull
  public final ProgressBar progressBar;

  /**
   * Handed out as found: this class sets neither an adapter nor a layout manager on it.
   */
  @NonNull
  public final RecyclerView recyclerView;

  @NonNull
  public final TextView subHeading;

  /**
   * Private, so every instance has passed the presence checks in bind.
   */
  private FeedbackQuestionBinding(@NonNull FrameLayout rootView, @NonNull Button btnApplyFilter,
      @NonNull LinearLayout content, @NonNull TextView heading, @NonNull ProgressBar progressBar,
      @NonNull RecyclerView recyclerView, @NonNull TextView subHeading) {
    this.rootView = rootView;
    this.btnApplyFilter = btnApplyFilter;
    this.content = content;
    this.heading = heading;
    this.progressBar = progressBar;
    this.recyclerView = recyclerView;
    this.subHeading = subHeading;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FeedbackQuestionBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // When the parent is non-null it sets the layout params. The view is added to the parent only
    // when attachToParent is true, and in that case a null parent makes addView throw.
    View root = inflater.inflate(R.layout.feedback_question, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FeedbackQuestionBinding bind(@NonNull View rootView) {
    // Updated before each lookup so that, after a break, it holds the id that was not found.
    int id;
    missingId: {
      id = R.id.btn_apply_filter;
      Button btnApplyFilter = rootView.findViewById(id);
      if (btnApplyFilter == null) {
        break missingId;
      }

      id = R.id.content;
      LinearLayout content = rootView.findViewById(id);
      if (content == null) {
        break missingId;
      }

      id = R.id.heading;
      TextView heading = rootView.findViewById(id);
      if (heading == null) {
        break missingId;
      }

      id = R.id.progressBar;
      ProgressBar progressBar = rootView.findViewById(id);
      if (progressBar == null) {
        break missingId;
      }

      id = R.id.recyclerView;
      RecyclerView recyclerView = rootView.findViewById(id);
      if (recyclerView == null) {
        break missingId;
      }

      id = R.id.subHeading;
      TextView subHeading = rootView.findViewById(id);
      if (subHeading == null) {
        break missingId;
      }

      // The cast needs the layout's root to be a FrameLayout; any other type throws
      // ClassCastException.
      return new FeedbackQuestionBinding((FrameLayout) rootView, btnApplyFilter, content, heading,
          progressBar, recyclerView, subHeading);
    }
    // getResourceName turns the failed numeric id into a readable name for the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
