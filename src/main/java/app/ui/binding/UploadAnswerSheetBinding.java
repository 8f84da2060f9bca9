/*
 * Binds the views of the upload answer sheet screen, so a caller can reach its fifteen child views
 * and its LinearLayout root as fields. Either inflate overload builds the tree from the layout and
 * passes the root to bind. bind resolves each required id in turn and stops with an exception at
 * the first one missing. The constructor only stores the views, so every field is non-null once a
 * binding exists.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import co.iron.psvql.R;

public final class UploadAnswerSheetBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final TextView addButton;

  @NonNull
  public final LinearLayout addFiles;

  @NonNull
  public final TextView bDone;

  @NonNull
  public final ConstraintLayout clDocsListContainer;

  /**
   * addButton and disableAddButton are distinct views, from add_button and disable_add_button; the
   * same holds for addFiles and disableAddFiles.
   */
  @NonNull
  public final TextView disableAddButton;

  @NonNull
  public final LinearLayout disableAddFiles;

  /**
   * Two separate image views, one for each id, iv_collapseButtonDown and iv_collapseButtonUp; this
   * class does not switch between them.
   */
  @NonNull
  public final ImageView ivCollapseButtonDown;

  @NonNull
  public final ImageView ivCollapseButtonUp;

  @NonNull
  public final LinearLayout llBtnDone;

  /**
   * Typed as ScrollView; the name follows its id, ll_scroll, not its class.
   */
  @NonNull
  public final ScrollView llScroll;

  @NonNull
  public final RecyclerView rvAttachmentList;

  /**
   * This is the androidx.appcompat Toolbar, not the platform android.widget.Toolbar, so a platform
   * Toolbar at that id would fail the assignment in bind with ClassCastException.
   */
  @NonNull
  public final Toolbar toolbar;

  @NonNull
  public final AppCompatTextView tvHeadingFileCount;

  @NonNull
  public final AppCompatTextView tvUserHintMessage;

  @NonNull
  public final View viewSeparator;

  public UploadAnswerSheetBinding(@NonNull LinearLayout rootView, @NonNull TextView addButton,
      @NonNull LinearLayout addFiles, @NonNull TextView bDone,
      @NonNull ConstraintLayout clDocsListContainer, @NonNull TextView disableAddButton,
      @NonNull LinearLayout disableAddFiles, @NonNull ImageView ivCollapseButtonDown,
      @NonNull ImageView ivCollapseButtonUp, @NonNull LinearLayout llBtnDone,
      @NonNull ScrollView llScroll, @NonNull RecyclerView rvAttachmentList,
      @NonNull Toolbar toolbar, @NonNull AppCompatTextView tvHeadingFileCount,
      @NonNull AppCompatTextView tvUserHintMessage, @NonNull View viewSeparator) {
    this.rootView = rootView;
    this.addButton = addButton;
    this.addFiles = addFiles;
    this.bDone = bDone;
    this.clDocsListContainer = clDocsListContainer;
    this.disableAddButton = disableAddButton;
    this.disableAddFiles = disableAddFiles;
    this.ivCollapseButtonDown = ivCollapseButtonDown;
    this.ivCollapseButtonUp = ivCollapseButtonUp;
    this.llBtnDone = llBtnDone;
    this.llScroll = llScroll;
    this.rvAttachmentList = rvAttachmentList;
    this.toolbar = toolbar;
    this.tvHeadingFileCount = tvHeadingFileCount;
    this.tvUserHintMessage = tvUserHintMessage;
    this.viewSeparator = viewSeparator;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * Shorthand for inflating with no parent and no attachment, so the root gets no layout
   * parameters from a parent.
   */
  @NonNull
  public static UploadAnswerSheetBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static UploadAnswerSheetBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Always inflated detached; when attachToParent is true, parent must be non-null because
    // addView is called on it.
    View root = inflater.inflate(R.layout.activity_upload_answer_sheet, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static UploadAnswerSheetBinding bind(@NonNull View rootView) {
    // The first view not found breaks out with its id for the error below.
    int id;
    missingId: {
      // Checked in the order of the fields, so the first missing id in this sequence is the one
      // reported.
      id = R.id.add_button;
      TextView addButton = rootView.findViewById(id);
      if (addButton == null) {
        break missingId;
      }

      id = R.id.addFiles;
      LinearLayout addFiles = rootView.findViewById(id);
      if (addFiles == null) {
        break missingId;
      }

      id = R.id.b_done;
      TextView bDone = rootView.findViewById(id);
      if (bDone == null) {
        break missingId;
      }

      id = R.id.clDocsListContainer;
      ConstraintLayout clDocsListContainer = rootView.findViewById(id);
      if (clDocsListContainer == null) {
        break missingId;
      }

      id = R.id.disable_add_button;
      TextView disableAddButton = rootView.findViewById(id);
      if (disableAddButton == null) {
        break missingId;
      }

      id = R.id.disableAddFiles;
      LinearLayout disableAddFiles = rootView.findViewById(id);
      if (disableAddFiles == null) {
        break missingId;
      }

      id = R.id.iv_collapseButtonDown;
      ImageView ivCollapseButtonDown = rootView.findViewById(id);
      if (ivCollapseButtonDown == null) {
        break missingId;
      }

      id = R.id.iv_collapseButtonUp;
      ImageView ivCollapseButtonUp = rootView.findViewById(id);
      if (ivCollapseButtonUp == null) {
        break missingId;
      }

      id = R.id.llBtnDone;
      LinearLayout llBtnDone = rootView.findViewById(id);
      if (llBtnDone == null) {
        break missingId;
      }

      id = R.id.ll_scroll;
      ScrollView llScroll = rootView.findViewById(id);
      if (llScroll == null) {
        break missingId;
      }

      id = R.id.rvAttachmentList;
      RecyclerView rvAttachmentList = rootView.findViewById(id);
      if (rvAttachmentList == null) {
        break missingId;
      }

      id = R.id.toolbar;
      Toolbar toolbar = rootView.findViewById(id);
      if (toolbar == null) {
        break missingId;
      }

      id = R.id.tvHeadingFileCount;
      // The result of findViewById is assigned to AppCompatTextView, so a plain TextView at this
      // id throws ClassCastException instead of the missing-view error.
      AppCompatTextView tvHeadingFileCount = rootView.findViewById(id);
      if (tvHeadingFileCount == null) {
        break missingId;
      }

      id = R.id.tvUserHintMessage;
      AppCompatTextView tvUserHintMessage = rootView.findViewById(id);
      if (tvUserHintMessage == null) {
        break missingId;
      }

      id = R.id.viewSeparator;
      View viewSeparator = rootView.findViewById(id);
      if (viewSeparator == null) {
        break missingId;
      }

      // Casting the root to LinearLayout fails with ClassCastException if bind is handed a root of
      // another type.
      return new UploadAnswerSheetBinding((LinearLayout) rootView, addButton, addFiles, bDone,
          clDocsListContainer, disableAddButton, disableAddFiles, ivCollapseButtonDown,
          ivCollapseButtonUp, llBtnDone, llScroll, rvAttachmentList, toolbar, tvHeadingFileCount,
          tvUserHintMessage, viewSeparator);
    }
    // Reached only when a break has left the block; id still holds the failing lookup, which is
    // named here for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
