/*
 * Shows the profile sections as an expandable list: each row binds one InfoAdapterModel's header,
 * order number and edit control, then hands its subSections to the row's holder, which builds a
 * nested SubSectionAdapter. Header and edit taps are forwarded to SectionListener with the
 * position captured at bind time. The adapter never changes isExpended itself, so a row shows a
 * new expanded state only after the model changes and the row is bound again.
 */
package app.studentinfo

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import co.classplus.app.data.model.studentprofile.info.InfoAdapterModel
import co.classplus.app.utils.AppConstants
import co.iron.psvql.R

import java.util.ArrayList
import java.util.Locale

/**
 * The three flags are passed positionally through SectionViewHolder.bindSubSections, so addable
 * arrives in SubSectionAdapter as hideEmpty and removable as studentView.
 */
class SectionAdapter(
    private val editable: Boolean,
    private val addable: Boolean,
    private val removable: Boolean,
    private val options: ArrayList<InfoAdapterModel>,
    private val listener: SectionListener
) : RecyclerView.Adapter<SectionViewHolder>() {

    override fun getItemCount(): Int {
        return options.size
    }

    fun onOptionClicked(position: Int) {
        val option = options[position]
        listener.onEditSection(option, position)
    }

    private fun onHeaderClicked(position: Int, view: View) {
        listener.onSectionToggle(position)
    }

    private fun onEditClicked(item: InfoAdapterModel, position: Int, view: View) {
        listener.onEditSection(item, position)
    }

    override fun onBindViewHolder(holder: SectionViewHolder, position: Int) {
        val sectionModel = options[position]
        // The order number is one-based: the row at position 0 shows "1".
        holder.orderText.text = (position + 1).toString()
        holder.sectionName.text = sectionModel.sectionName
        holder.recyclerView.visibility = if (sectionModel.isExpended) View.VISIBLE else View.GONE
        holder.iconImage.rotation = if (sectionModel.isExpended) 180f else 0f
        holder.headerLayout.setOnClickListener {
            onHeaderClicked(
                position,
                it
            )
        }

        // The edit control shows only for expanded sections whose isValueEditable equals
        // STATUS.YES.value; section 2 also has the name check below.
        if (sectionModel.isValueEditable == AppConstants.STATUS.YES.value && sectionModel.isExpended) {
            if (sectionModel.sectionId == 2) {
                // Section 2 is editable only when its name does not mention "parent"
                if (sectionModel.sectionName?.toLowerCase(Locale.getDefault())?.contains("parent") == false) {
                    // Reached only for a non-null name without "parent". A null name gives null,
                    // which is not equal to false, so the edit control is hidden, as it is for a
                    // name like "Parent Details".
                    holder.editLayout.visibility = View.VISIBLE
                } else {
                    holder.editLayout.visibility = View.GONE
                }
            } else {
                holder.editLayout.visibility = View.VISIBLE
            }
        } else {
            holder.editLayout.visibility = View.GONE

        }

        holder.editLayout.setOnClickListener { v: View ->
            onEditClicked(
                sectionModel,
                position, v
            )
        }
        sectionModel.subSections?.let {
            holder.bindSubSections(
                editable,
                addable,
                removable,
                sectionModel.sectionId,
                it,
                listener,
                sectionModel.sectionFooter
            )
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): SectionViewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.layout_profile_info_basic_info, parent, false)
        return SectionViewHolder(view)
    }
}
