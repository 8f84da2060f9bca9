/*
 * Shows a bottom sheet of filter groups, lets the user edit a private copy of them, and returns
 * that copy through OnFiltersAppliedListener when Apply is tapped. setFilters should run before
 * onResume, because onResume hands the working list to FilterGroupAdapter. A group's "see all"
 * opens AllFiltersActivity for a result, and onActivityResult merges the returned selection into
 * that group and redraws its row. Clear resets selections in place and leaves the sheet open.
 */
package generic.filters

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import androidx.core.view.ViewCompat

import co.classplus.app.data.model.base.NameId
import co.classplus.app.ui.common.videostore.genericfilters.allfilters.AllFiltersActivity
import co.iron.psvql.R

import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.bottomsheet.BottomSheetDialogFragment

class FilterBottomSheet : BottomSheetDialogFragment() {

    private var adapter: FilterGroupAdapter? = null

    /**
     * Working copy that the sheet edits; Apply reports this list, not the one passed to
     * setFilters.
     */
    private var filters = arrayListOf<FilterModel>()

    var clearButton: TextView? = null

    var closeButton: ImageView? = null

    var applyButton: Button? = null

    var recyclerView: RecyclerView? = null

    /**
     * Optional; when it is null, Apply only dismisses the sheet.
     */
    private var listener: OnFiltersAppliedListener? = null

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View = inflater.inflate(R.layout.layout_generic_filters_bottom_sheet, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        recyclerView = view.findViewById(R.id.rvGenericFilters)
        // Nested scrolling is turned off for the list, so its scrolls are not passed up to the
        // sheet as nested scroll events.
        recyclerView?.let { ViewCompat.setNestedScrollingEnabled(it, false) }

        adapter = FilterGroupAdapter(object : FilterGroupAdapter.FilterGroupListener {
            // Sends the group's id, title, type, current selection and index; the index comes back
            // as POSITION so onActivityResult can find the group again.
            override fun onSeeAll(groupIndex: Int, selectedListIds: FilterModel) {
                val it = Intent(requireContext(), AllFiltersActivity::class.java)
                it.putExtra("EXTRA_TYPE_ID", selectedListIds.id)
                it.putExtra("EXTRA_TITLE", selectedListIds.title)
                it.putExtra("EXTRA_TYPE", selectedListIds.type)
                it.putExtra("SELECTED_IDS", selectedListIds.selectedIds)
                it.putExtra("POSITION", groupIndex)
                startActivityForResult(it, 1234)
            }

            override fun onClearAll() {}
        })

        recyclerView?.layoutManager = LinearLayoutManager(requireContext())
        recyclerView?.adapter = adapter

        // Runs each time the dialog is shown; if the design_bottom_sheet frame is not found, the
        // behavior state is left as it is.
        dialog?.setOnShowListener { dialogInterface ->
            val bottomSheetDialog = dialogInterface as BottomSheetDialog

            val bottomSheet =
                bottomSheetDialog.findViewById<FrameLayout>(R.id.design_bottom_sheet)

            val behavior =
                bottomSheet?.let { BottomSheetBehavior.from(it) }

            behavior?.state = 3
        }

        applyButton = view.findViewById(R.id.btn_apply_filter)

        applyButton?.setOnClickListener(View.OnClickListener {
            listener?.onFiltersApplied(filters)
            dismiss()
        })

        closeButton = view.findViewById(R.id.close)

        closeButton?.setOnClickListener(View.OnClickListener { this.dismiss() })

        clearButton = view.findViewById(R.id.clear_filters)

        // Works on the working copy only: range groups go back to 0 and 0, every group loses its
        // selected ids, and then the whole list is redrawn.
        clearButton?.setOnClickListener(View.OnClickListener {
            filters.forEach { filter ->
                if (filter.type.equals("range", ignoreCase = true)) {
                    filter.minValue = 0
                    filter.maxValue = 0
                }
                filter.selectedIds.clear()


            }
            adapter?.notifyDataSetChanged()
        })
    }

    fun setFilters(filters: ArrayList<FilterModel>) {
        // Builds a fresh list from each model's clone() instead of keeping the caller's list, so
        // adding to or removing from this list leaves the caller's list as it was.
        this.filters = arrayListOf()
        filters.forEach {
            this.filters.add(it.clone())
        }
    }

    // Orders options that are selected in the given group ahead of the rest
    private fun compareBySelection(position: Int, a: NameId?, b: NameId?): Int {
        val aContains = if (a != null && (filters.get(position).selectedIds).containsKey(a.id)) 1 else 0
        val bContains = if (b != null && (filters.get(position).selectedIds).containsKey(b.id)) 1 else 0
        // If a is selected and b is not, this gives 0 - 1 = -1, so a comes first; two selected or
        // two unselected options give 0, and the stable sort keeps them in their order.
        return bContains - aContains
    }

    fun setListener(listener: OnFiltersAppliedListener?) {
        this.listener = listener
    }

    override fun onResume() {
        super.onResume()
        // Runs on first show and again after returning from AllFiltersActivity, so the adapter
        // gets the current working list each time.
        adapter?.setFilters(filters)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // 1234 is the same request code used when starting AllFiltersActivity in onSeeAll.
        if (requestCode == 1234) {
            if (resultCode == Activity.RESULT_OK) {
                data?.let {
                    val groupIndex: Int = it.getIntExtra("POSITION", -1)
                    if (it.getSerializableExtra("SELECTED_IDS") != null && (it.getSerializableExtra(
                            "SELECTED_IDS"
                        ) is HashMap<*, *>)
                    ) {
                        // The group's ids are rebuilt only from the result, so ids that were
                        // deselected in AllFiltersActivity are dropped.
                        filters[groupIndex].selectedIds.clear()
                        val newlySelectedNameIds: HashMap<Int, NameId> = it.getSerializableExtra(
                            "SELECTED_IDS"
                        ) as HashMap<Int, NameId>

                        // Options already listed are kept and the returned ones are added to the
                        // same set, so an option equal to one already present is not added twice.
                        val selectedSet: MutableSet<NameId> =
                            filters[groupIndex].selectedOptions?.toHashSet() ?: hashSetOf()

                        for ((id, nameId) in newlySelectedNameIds) {
                            selectedSet.add(nameId)
                            filters[groupIndex].selectedIds.put(id, nameId)
                        }

                        filters[groupIndex].selectedOptions?.clear()
                        filters[groupIndex].selectedOptions?.addAll(selectedSet)

                        // Only check groups are reordered, with selected options first, judged
                        // against the ids just stored.
                        if (filters[groupIndex].type.equals("check", ignoreCase = true))
                            filters[groupIndex].selectedOptions?.sortWith { a, b ->
                                compareBySelection(groupIndex, a, b)
                            }
                    }
                    // Only this group's row is redrawn; this also happens when SELECTED_IDS is
                    // missing or is not a map.
                    adapter?.notifyItemChanged(groupIndex)
                }
            }
        }
    }

    /**
     * Single-method interface, so a lambda can be passed to setListener.
     */
    fun interface OnFiltersAppliedListener {
        fun onFiltersApplied(filters: ArrayList<FilterModel>)
    }
}
