/*
 * Holds one section row's views, looked up once per holder, and attaches a fresh SubSectionAdapter
 * to the nested list on every bind, passing on the section's flags, items, listener and footer.
 */
package app.studentinfo

import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.appcompat.widget.LinearLayoutCompat
import androidx.recyclerview.widget.RecyclerView

import co.classplus.app.data.model.studentprofile.info.InfoItemModel
import co.classplus.app.data.model.studentprofile.info.SectionFooterData
import co.iron.psvql.R

class SectionViewHolder(root: View) : RecyclerView.ViewHolder(root) {

    val rootView: View
    val recyclerView: RecyclerView = root.findViewById(R.id.recyclerView)
    val editIcon: ImageView = root.findViewById(R.id.iv_edit)
    val addIcon: ImageView = root.findViewById(R.id.iv_add)
    val editText: TextView = root.findViewById(R.id.tv_edit)
    val editLayout: LinearLayoutCompat = root.findViewById(R.id.editLayout)
    val headerLayout: LinearLayoutCompat = root.findViewById(R.id.layout_header)
    val sectionName: AppCompatTextView = root.findViewById(R.id.sectionName)
    val orderText: AppCompatTextView = root.findViewById(R.id.order)
    val iconImage: AppCompatImageView = root.findViewById(R.id.icon)

    init {
        // Nested scrolling is off, so the inner list does not scroll on its own inside the outer
        // list.
        recyclerView.isNestedScrollingEnabled = false
        rootView = root
    }

    /**
     * adapterPosition is read at bind time and stored as the new adapter's parentPosition, which
     * its upload callback reports back to SectionListener.
     */
    fun bindSubSections(
        canEdit: Boolean,
        canDelete: Boolean,
        canView: Boolean,
        sectionId: Int,
        subSections: ArrayList<InfoItemModel>,
        listener: SectionListener,
        sectionFooter: SectionFooterData?
    ) {
        recyclerView.adapter = SubSectionAdapter(
            canEdit,
            canDelete,
            canView,
            sectionId,
            adapterPosition,
            subSections,
            listener,
            sectionFooter
        )
    }
}
