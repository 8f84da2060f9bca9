/*
 * Data binding for the question timer layout: its views are collected into an array and cast into
 * the fields of the base class. The constructor maps the view tree into eleven slots, hands them
 * to the base, tags the root and schedules a first rebind. The dirtyFlags field is the only state:
 * invalidateAll sets it, executeBindings clears it, and hasPendingBindings reports it. No
 * variables or observed fields exist, so executing bindings writes nothing to the views.
 */
package app.ui.binding;

import android.view.View;

import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;

public class QuestionTimerBinding extends QuestionTimerBindingBase  {

    @Nullable
    public static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    public static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // Maps each view id to its slot in the bindings array; slot 0 holds the root ScrollView,
        // so numbering starts at 1 and the array size is 11.
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(co.iron.psvql.R.id.constraint_layout, 1);
        sViewsWithIds.put(co.iron.psvql.R.id.title_tv, 2);
        sViewsWithIds.put(co.iron.psvql.R.id.timer_tv, 3);
        sViewsWithIds.put(co.iron.psvql.R.id.close_iv, 4);
        sViewsWithIds.put(co.iron.psvql.R.id.divider, 5);
        sViewsWithIds.put(co.iron.psvql.R.id.question_tv, 6);
        sViewsWithIds.put(co.iron.psvql.R.id.option_rv, 7);
        sViewsWithIds.put(co.iron.psvql.R.id.max_group, 8);
        sViewsWithIds.put(co.iron.psvql.R.id.left_guide, 9);
        sViewsWithIds.put(co.iron.psvql.R.id.right_guide, 10);
    }
    /**
     * Starts with every bit set, so bindings count as pending until the constructor's
     * invalidateAll replaces the value with 1 and a later executeBindings clears it.
     */
    public long dirtyFlags = -1L;

    public QuestionTimerBinding(@androidx.annotation.NonNull DataBindingComponent bindingComponent, @androidx.annotation.NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 11, sIncludes, sViewsWithIds));
    }
    public QuestionTimerBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Slot numbers here must match sViewsWithIds; for example, close_iv maps to 4, and
        // bindings[4] becomes the AppCompatImageView argument.
        super(bindingComponent, root, 0
            , (androidx.appcompat.widget.AppCompatImageView) bindings[4]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[1]
            , (android.view.View) bindings[5]
            , (androidx.constraintlayout.widget.Guideline) bindings[9]
            , (android.widget.ScrollView) bindings[0]
            , (androidx.constraintlayout.widget.Group) bindings[8]
            , (androidx.recyclerview.widget.RecyclerView) bindings[7]
            , (androidx.appcompat.widget.AppCompatTextView) bindings[6]
            , (androidx.constraintlayout.widget.Guideline) bindings[10]
            , (androidx.appcompat.widget.AppCompatTextView) bindings[3]
            , (androidx.appcompat.widget.AppCompatTextView) bindings[2]
            );
        // Clears the root's tag, then setRootTag ties this binding to the root view.
        this.scrollView.setTag(null);
        setRootTag(root);
        invalidateAll();
    }
    @Override
    public void executeBindings() {
        synchronized(this) {
                this.dirtyFlags = 0;
        }
    }
    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (dirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                dirtyFlags = 0x1L;
        }
        requestRebind();
    }

    @Override
    public boolean onFieldChange(int localFieldId, Object variable, int fieldId) {
        // No observable fields are tracked, so no field change ever marks the binding dirty.
        return false;
    }
}
