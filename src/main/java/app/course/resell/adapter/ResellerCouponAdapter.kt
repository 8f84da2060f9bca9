/*
 * Shows one row per Presenter in the given list, and fills each row's coupon name and id from that
 * Presenter's name and id.
 */
package app.course.resell.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import co.iron.psvql.R

/**
 * The caller's list is used as it is, not copied, and the item count is its current size.
 */
class ResellerCouponAdapter(private val list: ArrayList<Presenter>) : RecyclerView.Adapter<ResellerCouponAdapter.ResellerCouponHolder>() {

    override fun getItemCount() = list.size
    override fun onBindViewHolder(holder: ResellerCouponHolder, position: Int) {
        list[position].let { holder.bind(it) }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        ResellerCouponHolder(
            LayoutInflater.from(parent.context)
                .inflate(R.layout.reseller_coupons_item, parent, false)
        )

    class ResellerCouponHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        fun bind(resellerCoupons: Presenter) {
            // Both text views are looked up again on each bind rather than kept in fields of the
            // holder.
            itemView.apply {
                val couponName = itemView.findViewById<TextView>(R.id.couponName)
                val couponId = itemView.findViewById<TextView>(R.id.couponId)
                couponName.text = resellerCoupons.name
                couponId.text = resellerCoupons.id
            }
        }
    }
}
