/*
 * Inflates the divider layout, or another layout id if one is passed, and returns it wrapped in a
 * DividerItemViewHolder; the enclosing class only carries this factory.
 */
package app.course.overview

import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.LinearLayout

import androidx.recyclerview.widget.RecyclerView

import co.iron.psvql.R

import app.ViewIds

import app.store.util.dpToPx

@Suppress("NULL_FOR_NONNULL_TYPE") // never built: its factory builds a DividerItemViewHolder
class DividerViewHolder protected constructor() : RecyclerView.ViewHolder(null) {
    companion object Factory {
        fun create(parent: ViewGroup, layoutId: Int = R.layout.divider): DividerItemViewHolder {
            val view = LayoutInflater.from(parent.context).inflate(layoutId, parent, false)
            // The value 10 is passed to dpToPx with the view's context for both the top and bottom
            // padding, and the left and right padding stay 0.
            val paddingInDp = 10
            // The inflated layout must contain ViewIds.ll_container as a LinearLayout; otherwise
            // findViewById gives null and the setPadding call throws.
            view.findViewById<LinearLayout>(ViewIds.ll_container)
                .setPadding(0, dpToPx(paddingInDp, view.context), 0, dpToPx(paddingInDp, view.context))
            return DividerItemViewHolder(view)
        }
    }
}
