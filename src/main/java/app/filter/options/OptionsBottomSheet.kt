/*
 * Picks categories in up to two phases: parent categories first, then sub-categories. The adapter
 * reports each tap to onCategoryToggled. That method files the tap in selectedParents or
 * selectedSubCategories, depending on the current mode, and refreshes the apply button's colour,
 * label and hasNextStep. applyOrProceed reads those flags to confirm, to move to sub-category mode
 * through onMultiSelectEnabled, or to report the parents alone. showCategories fills the list and
 * headings, and onBackClick returns to the parent phase.
 */
package app.filter.options

import android.os.Bundle
import android.content.DialogInterface
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import android.widget.Toast
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import app.store.util.isGreaterThan
import co.classplus.app.data.model.chatV2.Category
import co.classplus.app.data.model.chatV2.CategoryResponseModel
import co.classplus.app.utils.AppConstants
import co.iron.psvql.R
import com.google.android.flexbox.FlexDirection
import com.google.android.flexbox.FlexWrap
import com.google.android.flexbox.FlexboxLayoutManager
import com.google.android.flexbox.JustifyContent
import com.google.android.material.bottomsheet.BottomSheetDialogFragment

class OptionsBottomSheet(
    private val listener: SheetListener
) : BottomSheetDialogFragment(), CategoryOptionsAdapter.CategorySelectionListener {

    // ── State ────────────────────────────────────────────────────
    private var rootView: View? = null
    /**
     * Created in onViewCreated and null before that, so earlier showCategories calls leave the
     * list untouched.
     */
    private var adapter: CategoryOptionsAdapter? = null

    private var hasNextStep = false          // true when ≥1 selected parent has sub-categories
    private var subCategoryMode = false           // true while sub-categories are being picked

    // Keeps track of everything the user has picked across both phases
    private var selectedParents = HashSet<Category>()
    private var selectedSubCategories = HashSet<Category>()

    companion object {}

    // ── Lifecycle ─────────────────────────────────────────────────

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View = inflater.inflate(R.layout.fragment_options_bottom_sheet, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        rootView = view

        // ── Flexbox wrap layout manager ───────────────────────────
        val flexboxManager = FlexboxLayoutManager(requireContext()).apply {
            flexDirection = FlexDirection.ROW
            flexWrap      = FlexWrap.WRAP
            justifyContent = JustifyContent.FLEX_START
        }

        // ── Adapter ───────────────────────────────────────────────
        adapter = CategoryOptionsAdapter(requireContext(), this)

        // Inside apply, the field is reached through this@OptionsBottomSheet because
        // RecyclerView's own adapter property shadows it.
        view.findViewById<RecyclerView>(R.id.rvCategories).apply {
            layoutManager = flexboxManager
            adapter       = this@OptionsBottomSheet.adapter
        }

        // ── Apply / Next button ───────────────────────────────────
        view.findViewById<Button>(R.id.btn_apply_filter).setOnClickListener {
            onApplyClick(it)
        }
        view.findViewById<ImageView>(R.id.ivBack).setOnClickListener {
            onBackClick(it)
        }
    }

    /**
     * DialogFragment calls this when the user cancels the sheet, not on a programmatic dismiss.
     */
    override fun onCancel(dialog: DialogInterface) {
        super.onCancel(dialog)
        listener.onDismissed()
    }

    // ── Category selection callback ───────────────────────────────

    override fun onCategoryToggled(item: Category, isSelected: Boolean) {
        // The adapter's flag is its own highlight state; this routes it into the set for the
        // current phase.
        if (subCategoryMode) {
            // Phase 2 — sub-categories
            if (isSelected) selectedSubCategories.add(item)
            else selectedSubCategories.remove(item)
        } else {
            // Phase 1 — parent categories
            if (isSelected)
                selectedParents.add(item)
            else
                selectedParents.remove(item)
        }
        updateApplyButton()
    }

    // ── Button state ──────────────────────────────────────────────

    private fun updateApplyButton() {
        // With no view there is no button to update, and hasNextStep is left unchanged.
        val btn = rootView?.findViewById<Button>(R.id.btn_apply_filter) ?: return
        when {
            // In sub-category mode only the colour depends on the selection; the label is always
            // done and hasNextStep is not touched.
            isSubCategoryMode() -> {
                if (selectedSubCategories.isEmpty()) {
                    btn.setBackgroundColor(
                        ContextCompat.getColor(
                            requireContext(),
                            R.color.grayE5
                        )
                    )
                } else {
                    btn.setBackgroundColor(
                        ContextCompat.getColor(
                            requireContext(),
                            R.color.colorPrimary
                        )
                    )
                }
                btn.text = getString(R.string.done)
            }
            selectedParents.isEmpty() -> {
                btn.setBackgroundColor(ContextCompat.getColor(requireContext(), R.color.grayE5))
                setHasNextStep(false)
                btn.text = getString(R.string.done)
            }

            else -> {
                btn.setBackgroundColor(
                    ContextCompat.getColor(
                        requireContext(),
                        R.color.colorPrimary
                    )
                )
                // Peek ahead: does any selected parent have a sub-category?
                for (category in selectedParents) {
                    // Stops at the first parent whose hasSubCategory equals STATUS.YES. A parent
                    // without one sets done, which a later match overrides. For example, {A no, B
                    // yes} ends on Next in either iteration order, while {A no, C no} ends on
                    // done.
                    if (category.hasSubCategory == AppConstants.STATUS.YES.value) {
                        setHasNextStep(true)
                        btn.text = getString(R.string.label_next)
                        return
                    }
                    setHasNextStep(false)
                    btn.text = getString(R.string.done)
                }
            }
        }
    }

    fun onBackClick(view: View) {
        if( isSubCategoryMode()) {
            // Only the sub-category picks are dropped; selectedParents are kept for the parent
            // phase.
            getSelectedSubCategories().clear()
        }
        setSubCategoryMode(false)
        // Called in both modes, including when the sheet is already in the parent phase.
        getListener().onBackClicked()
    }

    private fun onApplyClick(view: View) {
        applyOrProceed()
    }


    fun applyOrProceed() {
        when {
            // Phase 2 — confirm parents together with the chosen sub-categories
            subCategoryMode -> {
                if (selectedSubCategories.isEmpty()) {
                    Toast.makeText(requireContext(), getString(R.string.please_select_any_subcategory), Toast.LENGTH_SHORT).show()

                } else {
                    // The result is the union of both sets, so a category present in both appears
                    // once.
                    val result = HashSet<Category>()
                    result.addAll(selectedParents)
                    result.addAll(selectedSubCategories)
                    listener.onSelectionsConfirmed(result)
                }
            }
            // Phase 1 — a selected parent has sub-categories: switch to sub-category mode
            hasNextStep -> {
                // The field is set directly and then through the setter, which also shows the back
                // icon.
                subCategoryMode = true
                setSubCategoryMode(true)
                // This sheet fetches nothing itself; new rows only appear when showCategories is
                // called.
                listener.onMultiSelectEnabled(selectedParents)
            }
            // Reached with hasNextStep false: an empty parent selection shows a toast and the
            // sheet stays open.
            selectedParents.isEmpty() -> {
                Toast.makeText(requireContext(), getString(R.string.please_select_any_subcategory), Toast.LENGTH_SHORT).show()

            }

            else -> {
                // Reached when parents are chosen but none has sub-categories, as of the last
                // updateApplyButton run.
                listener.onSingleSelectionMade(selectedParents)
            }
        }
    }

    fun showLoading() {
        // Does nothing before onViewCreated has stored rootView.
        rootView?.let {
            it.findViewById<ProgressBar>(R.id.progressBar).visibility = View.VISIBLE
            it.findViewById<LinearLayout>(R.id.llContent).visibility = View.GONE
        }
    }

    fun hideLoading() {
        rootView?.let {
            it.findViewById<ProgressBar>(R.id.progressBar).visibility = View.GONE
            it.findViewById<LinearLayout>(R.id.llContent).visibility = View.VISIBLE
        }
    }

    fun showCategories(categoryResponse: CategoryResponseModel.CategoryResponse?) {
        // A missing or empty category list asks the listener to dismiss, but the method still goes
        // on to update the headings and the list.
        if( !categoryResponse?.categories?.size.isGreaterThan(0)){
            listener.onDismissed()
        }
        rootView?.let {
            // A blank heading or sub-heading keeps whatever text the view already shows.
            if (!TextUtils.isEmpty(categoryResponse?.heading)) {
                it.findViewById<TextView>(R.id.title).text = categoryResponse?.heading
            }
            if (!TextUtils.isEmpty(categoryResponse?.subHeading)) {
                it.findViewById<TextView>(R.id.subTitle).text = categoryResponse?.subHeading
            }
        }

        // Highlights are reset for every new list. In the parent phase the stored parents are put
        // back so earlier picks show as chosen; sub-category lists start with none highlighted.
        adapter?.selectedCategories?.clear()
        if (isSubCategoryMode().not()) adapter?.selectedCategories?.addAll(selectedParents)
        adapter?.setCategories(categoryResponse?.categories)

        // Recomputes the colour, label and hasNextStep for the restored selection.
        updateApplyButton()
    }


    fun setSubCategoryMode(subCategoryMode: Boolean) {
        this.subCategoryMode = subCategoryMode
        if( subCategoryMode){
            // Needs the fragment's view to exist; the back icon is visible only in sub-category
            // mode.
            this.view?.findViewById<ImageView>(R.id.ivBack)!!.visibility = View.VISIBLE
        }else{
            this.view?.findViewById<ImageView>(R.id.ivBack)!!.visibility = View.GONE

        }
    }

    fun setHasNextStep(hasNextStep: Boolean) {
        this.hasNextStep = hasNextStep
    }

    fun getListener(): SheetListener {
        return this.listener
    }

    /**
     * Returns the live set rather than a copy, so a caller that changes it changes the sheet's
     * state.
     */
    fun getSelectedParents(): HashSet<Category> {
        return this.selectedParents
    }

    fun getSelectedSubCategories(): HashSet<Category> {
        return this.selectedSubCategories
    }

    fun isSubCategoryMode(): Boolean {
        return this.subCategoryMode
    }

    /**
     * onSelectionsConfirmed gets parents plus sub-categories, onSingleSelectionMade gets parents
     * alone, and onMultiSelectEnabled gets the parents chosen before the sub-category phase.
     */
    interface SheetListener {
        fun onSelectionsConfirmed(selected: HashSet<Category>)

        fun onSingleSelectionMade(selectedParent: HashSet<Category>)
        fun onMultiSelectEnabled(selectedParent: HashSet<Category>)
        fun onDismissed()
        fun onBackClicked()
    }

}
