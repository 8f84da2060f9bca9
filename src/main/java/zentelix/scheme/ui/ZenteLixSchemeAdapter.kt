/*
 * Shows installment schemes as an accordion in which at most one row is expanded, tracked by the
 * single selectedPosition index shared by all view holders. Tapping a row updates that index and
 * rebinds every row, so onBindViewHolder opens the chosen row's bottom section and collapses all
 * others. submitSchemes copies the given list into the adapter's own list and redraws.
 */
package zentelix.scheme.ui

import android.annotation.SuppressLint
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.ViewIds
import co.classplus.app.data.model.payments.zentelix.ZenteLixScheme
import co.iron.psvql.R

class ZenteLixSchemeAdapter : RecyclerView.Adapter<ZenteLixSchemeAdapter.SchemeViewHolder>() {

    // Position of the expanded scheme, -1 when every scheme is collapsed
    var selectedPosition = 0

    private val schemes = arrayListOf<ZenteLixScheme>()

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): SchemeViewHolder {
        val view =
            LayoutInflater.from(parent.context).inflate(R.layout.layout_item_zentelix_scheme, parent, false)
        return SchemeViewHolder(view)
    }

    override fun onBindViewHolder(holder: SchemeViewHolder, position: Int) {
        val scheme = schemes[position]
        holder.bind(scheme)
        // selectedPosition starts at 0, so the first scheme opens on first display, and
        // submitSchemes leaves it unchanged.
        if (selectedPosition == position) {
            holder.bottomLayout.visibility = View.VISIBLE
            // The expand arrow is turned half a circle while its row is open.
            holder.expandIcon.rotation = 180f
        } else {
            holder.bottomLayout.visibility = View.GONE
            holder.expandIcon.rotation = 0f
        }
    }

    override fun getItemCount(): Int = schemes.size

    fun submitSchemes(data: ArrayList<ZenteLixScheme>) {
        schemes.clear()
        schemes.addAll(data)
        notifyDataSetChanged()
    }

    inner class SchemeViewHolder(val item: View) : RecyclerView.ViewHolder(item) {
        var expandIcon: ImageView = item.findViewById(R.id.ivExpandCollapse)
        var bottomLayout: LinearLayout = item.findViewById(R.id.llBottom)

        init {
            item.setOnClickListener {
                // Tapping the open row collapses it. With row 2 open, tapping row 2 gives -1 and
                // tapping row 4 gives 4, which closes row 2 in the same redraw.
                selectedPosition = if (selectedPosition == adapterPosition) -1 else adapterPosition
                notifyDataSetChanged()
            }
        }

        @SuppressLint("SetTextI18n")
        fun bind(scheme: ZenteLixScheme) = with(item) {
            findViewById<TextView>(ViewIds.tvInstallmentName).text = scheme.name
            findViewById<TextView>(ViewIds.tvScheme).text =
                String.format(context.getString(R.string.schemes), scheme.scheme)
            findViewById<TextView>(ViewIds.tvEffectiveTenure).text =
                String.format(context.getString(R.string.effective_tenure), scheme.effectiveTenure)
            // Prices read as the rupee_symbol string, a space, the amount and a trailing /-.
            findViewById<TextView>(ViewIds.tvMinPrice).text =
                String.format("%s %s/-", context.getString(R.string.rupee_symbol), scheme.minPrice)
            findViewById<TextView>(ViewIds.tvMaxPrice).text =
                String.format("%s %s/-", context.getString(R.string.rupee_symbol), scheme.maxPrice)
            findViewById<TextView>(ViewIds.tvTotalEmi).text = scheme.totalEMI.toString()
            findViewById<TextView>(ViewIds.tvDownpayment).text = scheme.downpayment.toString()
            // A null or empty processing fee is shown as a dash instead of blank text.
            if (!TextUtils.isEmpty(scheme.processingFee)) {
                findViewById<TextView>(ViewIds.tvProcessingFee).text = scheme.processingFee
            } else {
                findViewById<TextView>(ViewIds.tvProcessingFee).text = "-"
            }
            findViewById<TextView>(ViewIds.tvSubventionCharges).text = scheme.subventionCharges.toString()
        }
    }


}
