/*
 * Shows coupons as cards and forwards taps to the CouponListingInteraction given at construction.
 * Data arrives through setCouponList, which replaces the list, or addCoupons, which appends to it.
 * Both then redraw all rows. Each bind fills one card's texts and colours from a
 * CouponListingModel and wires the menu icon and the card to the two callbacks, passing that
 * model.
 */
package app.coupon.listing

import android.annotation.SuppressLint
import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.cardview.widget.CardView
import androidx.recyclerview.widget.RecyclerView

import co.classplus.app.ui.tutor.couponManagement.couponModels.CouponListingModel
import co.iron.psvql.R

import app.utils.ViewUtils

import java.util.ArrayList

class CouponListAdapter(val interaction: CouponListingInteraction) : RecyclerView.Adapter<CouponListAdapter.CouponListViewHolder>() {

    /**
     * After setCouponList, this is the caller's list object, so a later addCoupons appends into
     * that same object.
     */
    private var couponList = ArrayList<CouponListingModel>()

    override fun getItemCount(): Int = couponList.size

    /**
     * Existing rows are kept and new ones go after them. A null argument adds nothing but still
     * triggers a full refresh.
     */
    fun addCoupons(coupons: ArrayList<CouponListingModel>?) {
        coupons?.let {
            couponList.addAll(it)
        }
        notifyDataSetChanged()
    }

    override fun onBindViewHolder(holder: CouponListViewHolder, position: Int) {
        val user = couponList[position]
        holder.bind(user)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): CouponListViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.coupon_listing_item, parent, false)
        return CouponListViewHolder(view)
    }

    /**
     * Unlike the history adapter, this refreshes even when the argument is null and the list is
     * unchanged.
     */
    fun setCouponList(coupons: ArrayList<CouponListingModel>?) {
        coupons?.let {
            this.couponList = it
        }
        notifyDataSetChanged()
    }

    inner class CouponListViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        @SuppressLint("SetTextI18n")
        fun bind(user: CouponListingModel) {
            val cvContainer = itemView.findViewById<CardView>(R.id.couponlistitem)
            val discountAmount = itemView.findViewById<TextView>(R.id.discountAmount)
            val studentType = itemView.findViewById<TextView>(R.id.studentType)
            val couponStatus = itemView.findViewById<TextView>(R.id.couponStatus)
            val couponName = itemView.findViewById<TextView>(R.id.couponName)
            val couponCodeText = itemView.findViewById<TextView>(R.id.tv_couponCodeText)
            val couponCode = itemView.findViewById<TextView>(R.id.couponCode)
            val couponUsageHistory = itemView.findViewById<TextView>(R.id.couponUsageHistory)
            val menu = itemView.findViewById<ImageView>(R.id.imgThreeDots)
            val llLabel = itemView.findViewById<LinearLayout>(R.id.llLabel)

            discountAmount.text = user.discount
            studentType.text = user.couponType?.name
            // The type label's colour comes from the model, with "#000000" passed as the second
            // colour string.
            ViewUtils.loadIntoText(studentType, user.couponType?.color, "#000000")
            couponStatus.text = user.couponStatus?.name
            // A null status colour falls back to the default string. Color.parseColor throws
            // IllegalArgumentException if the string cannot be parsed. The tint is applied to the
            // label's background drawable.
            ViewUtils.setTintColor(llLabel.background, Color.parseColor(user.couponStatus?.color ?: "#52B062"))
            couponName.text = user.name
            // String templates render null as "null", so a missing couponCode or label yields text
            // such as "null : ".
            couponCodeText.text = "${user.couponCode?.label} : "
            couponCode.text = user.couponCode?.code
            couponUsageHistory.text = user.usageHistory

            // The listeners are set again on every bind, so a recycled view reports the model it
            // currently shows, not an earlier one.
            menu.setOnClickListener {
                interaction.onMenuClicked(user)
            }

            cvContainer.setOnClickListener {
                interaction.onCouponOpened(user)
            }
        }
    }

    /**
     * Implemented by the screen that owns the list. Each callback receives the model of the row
     * that was tapped.
     */
    interface CouponListingInteraction {
        fun onMenuClicked(couponListingModel: CouponListingModel)
        fun onCouponOpened(couponListingModel: CouponListingModel)
    }
}
