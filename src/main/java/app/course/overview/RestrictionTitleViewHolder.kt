/*
 * Inflates the restriction title row and fills its title text and status visibility from a
 * RestrictionTitleItem.
 */
package app.course.overview

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import co.iron.psvql.R

import app.ViewIds

import app.store.util.toVisibility

class RestrictionTitleViewHolder(view: View) : RecyclerView.ViewHolder(view) {
    /**
     * A null item changes nothing, so the row keeps whatever text and visibility the recycled
     * holder last showed. The status view's visibility is computed from showStatus by
     * toVisibility.
     */
    fun bindRestriction(restrictionData: RestrictionTitleItem?) {
        restrictionData?.also {
            itemView.findViewById<TextView>(ViewIds.tv_view_restriction_title).text = it.title
            itemView.findViewById<TextView>(ViewIds.tv_view_restriction_status).visibility =
                it.showStatus.toVisibility()
        }
    }

    companion object Factory {
        fun create(parent: ViewGroup, layoutId: Int = R.layout.item_restriction_title) =
            RestrictionTitleViewHolder(LayoutInflater.from(parent.context).inflate(layoutId, parent, false))
    }
}
