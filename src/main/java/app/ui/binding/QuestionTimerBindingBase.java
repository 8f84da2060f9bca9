/*
 * Holds the eleven views of layout_question_timer, from the close icon and timer text to the
 * option list. A subclass pulls them out of the mapped bindings array and passes them up in this
 * parameter order. The base adds no binding logic beyond accepting any variable.
 */
package app.ui.binding;

import android.view.View;
import android.widget.ScrollView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Group;
import androidx.constraintlayout.widget.Guideline;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Data binding base of layout_question_timer (a timed question and its options); the concrete
 * QuestionTimerBinding fills the views from the bindings array.
 */
public abstract class QuestionTimerBindingBase extends ViewDataBinding {
  @NonNull
  public final AppCompatImageView closeIv;

  @NonNull
  public final ConstraintLayout constraintLayout;

  @NonNull
  public final View divider;

  @NonNull
  public final Guideline leftGuide;

  @NonNull
  public final ScrollView scrollView;

  @NonNull
  public final Group maxGroup;

  @NonNull
  public final RecyclerView optionRv;

  @NonNull
  public final AppCompatTextView questionTv;

  @NonNull
  public final Guideline rightGuide;

  @NonNull
  public final AppCompatTextView timerTv;

  @NonNull
  public final AppCompatTextView titleTv;

  /**
   * The first three parameters go straight to ViewDataBinding; _localFieldCount is the number of
   * observables the subclass may register.
   */
  public QuestionTimerBindingBase(Object _bindingComponent, View _root, int _localFieldCount,
      AppCompatImageView closeIv, ConstraintLayout constraintLayout, View divider,
      Guideline leftGuide, ScrollView scrollView, Group maxGroup, RecyclerView optionRv,
      AppCompatTextView questionTv, Guideline rightGuide, AppCompatTextView timerTv,
      AppCompatTextView titleTv) {
    super(_bindingComponent, _root, _localFieldCount);
    this.closeIv = closeIv;
    this.constraintLayout = constraintLayout;
    this.divider = divider;
    this.leftGuide = leftGuide;
    this.scrollView = scrollView;
    this.maxGroup = maxGroup;
    this.optionRv = optionRv;
    this.questionTv = questionTv;
    this.rightGuide = rightGuide;
    this.timerTv = timerTv;
    this.titleTv = titleTv;
  }

  // The layout has no variables: there is nothing to set.
  @Override
  public boolean setVariable(int variableId, @Nullable Object variable) {
    // Returning true reports every set as handled, so a call with any id and value is accepted and
    // ignored.
    return true;
  }
}
