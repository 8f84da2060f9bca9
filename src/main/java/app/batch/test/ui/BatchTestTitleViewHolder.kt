/*
 * Binds a header row of the batch test list: create inflates the title layout without attaching it
 * to the parent, and bind shows the title of a HeaderItemUiModel or hides the row for any other
 * model.
 */
package app.batch.test.ui

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import co.iron.psvql.R

class BatchTestTitleViewHolder(
    view: View
) : BatchItemViewHolder(view) {

    companion object {
        fun create(parent: ViewGroup): BatchTestTitleViewHolder {
            return BatchTestTitleViewHolder(
                LayoutInflater.from(parent.context).inflate(R.layout.item_batch_test_title, parent, false)
            )
        }
    }

    override fun bind(uiModel: BatchItemUiModel, interactionListener: BatchItemListener) {
        if (uiModel is HeaderItemUiModel) {
            itemView.findViewById<TextView>(R.id.tv_header_text).text = uiModel.title
        } else {
            itemView.visibility = View.GONE
        }
    }
}
