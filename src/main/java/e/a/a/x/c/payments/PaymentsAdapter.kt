/*
 * Flattens an optional summary and three instalment lists into one list of rows, each bound into
 * the same two-text item layout. updateData rebuilds every row and refreshes the whole list. A
 * Title row keeps its group's list, so a click can hand all of that group to
 * InstalmentsClickListener. An Item row reports its single transaction to ItemClickListener. Both
 * listeners are optional, and a click with no listener set does nothing.
 */
package e.a.a.x.c.payments

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import co.classplus.app.data.model.payments.transactions.FeeTransaction
import co.classplus.app.data.model.studentprofile.payments.PaymentsResponseModel
import co.iron.psvql.R
import java.util.Locale

/**
 * The payments tab's list: the totals, then the due, upcoming and paid instalments, each group
 * under its title. A title opens the group's full list; an instalment opens its details.
 */
class PaymentsAdapter : RecyclerView.Adapter<PaymentsAdapter.Holder>() {

    interface ItemClickListener {
        fun onItemClick(feeTransaction: FeeTransaction)
    }

    interface InstalmentsClickListener {
        fun onInstalmentsClick(type: Int, title: String, instalments: ArrayList<FeeTransaction>)
    }

    /**
     * All row kinds bind into the same Holder and layout, so the adapter keeps the default single
     * view type.
     */
    private sealed class Row {
        class Summary(val summary: PaymentsResponseModel.Summary) : Row()
        class Title(val type: Int, val titleRes: Int, val instalments: ArrayList<FeeTransaction>) : Row()
        class Item(val transaction: FeeTransaction) : Row()
    }

    /**
     * Rebuilt by updateData; onBindViewHolder indexes it directly by position.
     */
    private val rows = ArrayList<Row>()
    private var itemClickListener: ItemClickListener? = null
    private var instalmentsClickListener: InstalmentsClickListener? = null

    fun setItemClickListener(listener: ItemClickListener) {
        itemClickListener = listener
    }

    fun setInstalmentsClickListener(listener: InstalmentsClickListener) {
        instalmentsClickListener = listener
    }

    fun updateData(
        summary: PaymentsResponseModel.Summary?,
        due: ArrayList<FeeTransaction>,
        upcoming: ArrayList<FeeTransaction>,
        paid: ArrayList<FeeTransaction>
    ) {
        // Clearing first makes each call replace the list rather than add to it. A null summary
        // just leaves out the totals row.
        rows.clear()
        summary?.let { rows.add(Row.Summary(it)) }
        // Groups always follow the order due, upcoming, paid. With a summary, one due and two paid
        // instalments, the rows are Summary, Title, Item, Title, Item, Item.
        addGroup(TYPE_DUE, R.string.due_instalments, due)
        addGroup(TYPE_UPCOMING, R.string.upcoming_instalments, upcoming)
        addGroup(TYPE_PAID, R.string.paid_instalments, paid)
        notifyDataSetChanged()
    }

    private fun addGroup(type: Int, titleRes: Int, instalments: ArrayList<FeeTransaction>) {
        // An empty group adds neither a title nor items, so no header shows without instalments
        // under it.
        if (instalments.isEmpty()) return
        // The Title keeps the same list object it was given, and that object is what the click
        // listener receives.
        rows.add(Row.Title(type, titleRes, instalments))
        instalments.forEach { rows.add(Row.Item(it)) }
    }

    class Holder(view: View) : RecyclerView.ViewHolder(view) {
        val title: TextView = view.findViewById(R.id.tv_payment_title)
        val subtitle: TextView = view.findViewById(R.id.tv_payment_subtitle)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        Holder(LayoutInflater.from(parent.context).inflate(R.layout.item_profile_payment, parent, false))

    override fun getItemCount() = rows.size

    override fun onBindViewHolder(holder: Holder, position: Int) {
        val context = holder.itemView.context
        val rupee = context.getString(R.string.rupee_symbol)
        when (val row = rows[position]) {
            is Row.Summary -> {
                // Amounts use English digits and two decimals: a paid amount of 1500 shows as the
                // paid label, the rupee string and 1500.00.
                holder.title.text = String.format(Locale.ENGLISH, "%s %s%.2f", context.getString(R.string.paid), rupee, row.summary.paidAmount)
                holder.subtitle.text = String.format(Locale.ENGLISH, "%s %s%.2f", context.getString(R.string.due), rupee, row.summary.dueAmount)
                // Holders are recycled, so this clears any click left over from a title or item
                // the holder showed before.
                holder.itemView.setOnClickListener(null)
            }
            is Row.Title -> {
                // The listener receives the resolved title text, not the resource id.
                val title = context.getString(row.titleRes)
                holder.title.text = title
                holder.subtitle.text = context.getString(R.string.view_all)
                holder.itemView.setOnClickListener {
                    instalmentsClickListener?.onInstalmentsClick(row.type, title, row.instalments)
                }
            }
            is Row.Item -> {
                val t = row.transaction
                // For example, transaction name "Fee" with instalment 2 shows "Fee #2", and the
                // discounted amount is the subtitle.
                holder.title.text = String.format(Locale.ENGLISH, "%s #%d", t.transactionName, t.instalmentNumber)
                holder.subtitle.text = String.format(Locale.ENGLISH, "%s%.2f", rupee, t.discountedAmount)
                holder.itemView.setOnClickListener { itemClickListener?.onItemClick(t) }
            }
        }
    }

    companion object {
        /**
         * The group ids sent with a title click, so the listener can tell which group was opened.
         */
        const val TYPE_DUE = 1
        const val TYPE_UPCOMING = 2
        const val TYPE_PAID = 3
    }
}
