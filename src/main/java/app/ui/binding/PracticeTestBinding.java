/*
 * Wraps the fragment_practice_test tree: inflate builds it from the layout, and bind looks up
 * sixteen child views by id. They run from the add-file buttons, through the marking inputs and
 * their error texts, to the empty attachments view. The lookups form one labelled chain; the first
 * id that returns null ends it, and the exception names that id. Only a fully found set reaches
 * the constructor, whose arguments must follow the order of its parameters.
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

import co.iron.psvql.R;

/** Holds the views of fragment_practice_test: the question paper's files, the question count and the marking scheme. */
public final class PracticeTestBinding implements ViewBinding {
  /**
   * Root of the fragment tree. bind gets it by casting the view it was handed, so a root that is
   * not a LinearLayout fails there.
   */
  @NonNull
  public final LinearLayout rootView;

  /**
   * Both add_file and add_file_disabled are required. bind fails if either is absent, so a layout
   * cannot drop one of the pair.
   */
  @NonNull
  public final TextView addFile;

  @NonNull
  public final TextView addFileDisabled;

  /**
   * collapse_marking and expand_marking are separate views, each required by bind, alongside the
   * markingScheme container.
   */
  @NonNull
  public final TextView collapseMarking;

  @NonNull
  public final TextView expandMarking;

  @NonNull
  public final LinearLayout markingScheme;

  @NonNull
  public final TextView tvQuestionPaperCount;

  /**
   * The four marking inputs are EditTexts. bind assigns each lookup to that type, so a different
   * widget under these ids throws at the assignment.
   */
  @NonNull
  public final EditText etNoOfQuestions;

  @NonNull
  public final EditText etCorrectMarks;

  @NonNull
  public final EditText etIncorrectMarks;

  @NonNull
  public final EditText etTotalMarks;

  /**
   * An error text and its row are held for correct marks and for the question count; no such pair
   * exists for incorrect or total marks.
   */
  @NonNull
  public final TextView correctMarksError;

  @NonNull
  public final LinearLayout llCorrectMarks;

  @NonNull
  public final TextView noOfQuestionsError;

  @NonNull
  public final LinearLayout llNoOfQuestions;

  @NonNull
  public final TextView tvSavePaper;

  @NonNull
  public final LinearLayout emptyAttachmentsView;

  public PracticeTestBinding(@NonNull LinearLayout rootView, @NonNull TextView addFile, @NonNull TextView addFileDisabled, @NonNull TextView collapseMarking, @NonNull TextView expandMarking, @NonNull LinearLayout markingScheme, @NonNull TextView tvQuestionPaperCount, @NonNull EditText etNoOfQuestions, @NonNull EditText etCorrectMarks, @NonNull EditText etIncorrectMarks, @NonNull EditText etTotalMarks, @NonNull TextView correctMarksError, @NonNull LinearLayout llCorrectMarks, @NonNull TextView noOfQuestionsError, @NonNull LinearLayout llNoOfQuestions, @NonNull TextView tvSavePaper, @NonNull LinearLayout emptyAttachmentsView) {
    this.rootView = rootView;
    this.addFile = addFile;
    this.addFileDisabled = addFileDisabled;
    this.collapseMarking = collapseMarking;
    this.expandMarking = expandMarking;
    this.markingScheme = markingScheme;
    this.tvQuestionPaperCount = tvQuestionPaperCount;
    this.etNoOfQuestions = etNoOfQuestions;
    this.etCorrectMarks = etCorrectMarks;
    this.etIncorrectMarks = etIncorrectMarks;
    this.etTotalMarks = etTotalMarks;
    this.correctMarksError = correctMarksError;
    this.llCorrectMarks = llCorrectMarks;
    this.noOfQuestionsError = noOfQuestionsError;
    this.llNoOfQuestions = llNoOfQuestions;
    this.tvSavePaper = tvSavePaper;
    this.emptyAttachmentsView = emptyAttachmentsView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PracticeTestBinding inflate(@NonNull LayoutInflater inflater) {
    // Detached inflate with no parent, so the root has no container layout params until someone
    // adds it.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PracticeTestBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates without attaching, so the parent only provides layout params. The root joins the
    // parent through addView when attachToParent is true, which then requires a non-null parent.
    View root = inflater.inflate(R.layout.fragment_practice_test, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PracticeTestBinding bind(@NonNull View rootView) {
    // Declared before the labelled block so that the id of the failed lookup survives the break
    // and reaches the message below.
    int id;
    missingId: {
      id = R.id.add_file;
      TextView addFile = rootView.findViewById(id);
      if (addFile == null) {
        break missingId;
      }

      id = R.id.add_file_disabled;
      TextView addFileDisabled = rootView.findViewById(id);
      if (addFileDisabled == null) {
        break missingId;
      }

      id = R.id.collapse_marking;
      TextView collapseMarking = rootView.findViewById(id);
      if (collapseMarking == null) {
        break missingId;
      }

      id = R.id.expand_marking;
      TextView expandMarking = rootView.findViewById(id);
      if (expandMarking == null) {
        break missingId;
      }

      id = R.id.marking_scheme;
      LinearLayout markingScheme = rootView.findViewById(id);
      if (markingScheme == null) {
        break missingId;
      }

      id = R.id.tv_question_paper_count;
      TextView tvQuestionPaperCount = rootView.findViewById(id);
      if (tvQuestionPaperCount == null) {
        break missingId;
      }

      id = R.id.et_no_of_questions;
      EditText etNoOfQuestions = rootView.findViewById(id);
      if (etNoOfQuestions == null) {
        break missingId;
      }

      id = R.id.et_correct_marks;
      EditText etCorrectMarks = rootView.findViewById(id);
      if (etCorrectMarks == null) {
        break missingId;
      }

      id = R.id.et_incorrect_marks;
      EditText etIncorrectMarks = rootView.findViewById(id);
      if (etIncorrectMarks == null) {
        break missingId;
      }

      id = R.id.et_total_marks;
      EditText etTotalMarks = rootView.findViewById(id);
      if (etTotalMarks == null) {
        break missingId;
      }

      id = R.id.correct_marks_error;
      TextView correctMarksError = rootView.findViewById(id);
      if (correctMarksError == null) {
        break missingId;
      }

      id = R.id.ll_correct_marks;
      LinearLayout llCorrectMarks = rootView.findViewById(id);
      if (llCorrectMarks == null) {
        break missingId;
      }

      id = R.id.no_of_questions_error;
      TextView noOfQuestionsError = rootView.findViewById(id);
      if (noOfQuestionsError == null) {
        break missingId;
      }

      id = R.id.ll_no_of_questions;
      LinearLayout llNoOfQuestions = rootView.findViewById(id);
      if (llNoOfQuestions == null) {
        break missingId;
      }

      id = R.id.tv_save_paper;
      TextView tvSavePaper = rootView.findViewById(id);
      if (tvSavePaper == null) {
        break missingId;
      }

      id = R.id.empty_attachments_view;
      LinearLayout emptyAttachmentsView = rootView.findViewById(id);
      if (emptyAttachmentsView == null) {
        break missingId;
      }

      // The TextView and LinearLayout parameters sit next to each other, so swapping two of the
      // same type here would compile but bind the wrong views.
      return new PracticeTestBinding((LinearLayout) rootView, addFile, addFileDisabled, collapseMarking, expandMarking, markingScheme, tvQuestionPaperCount, etNoOfQuestions, etCorrectMarks, etIncorrectMarks, etTotalMarks, correctMarksError, llCorrectMarks, noOfQuestionsError, llNoOfQuestions, tvSavePaper, emptyAttachmentsView);
    }
    // For example, a tree holding every view up to et_total_marks but no correct_marks_error
    // reports correct_marks_error, not any later id.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
