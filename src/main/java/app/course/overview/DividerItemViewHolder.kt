package app.course.overview

import android.view.View
import androidx.recyclerview.widget.RecyclerView

/** A divider row between a list's items. */
class DividerItemViewHolder(view: View) : RecyclerView.ViewHolder(view)
