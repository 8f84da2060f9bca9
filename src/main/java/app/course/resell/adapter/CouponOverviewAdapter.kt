/*
 * Lists coupons with one row per CouponItem, and each row's action button toggles between
 * assigning and removing the coupon. The adapter uses the caller's ArrayList as it is, and clicks
 * write the new action string into the item itself, so both the caller and later rebinds see the
 * change. Each holder keeps its own isAssigned flag, and bind resets it from the item before it
 * attaches the click handler.
 */
package app.course.resell.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import android.widget.Toast

import androidx.recyclerview.widget.RecyclerView

import co.classplus.app.ClassplusApplication
import co.iron.psvql.R

import app.deeplink.ImageLoader

class CouponOverviewAdapter(private val list: ArrayList<CouponItem>) : RecyclerView.Adapter<CouponOverviewAdapter.CouponOverviewHolder>() {
    override fun getItemCount() = list.size
    override fun onBindViewHolder(holder: CouponOverviewHolder, position: Int) {
        list[position].let { holder.bind(it) }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        CouponOverviewHolder(
            LayoutInflater.from(parent.context)
                .inflate(R.layout.coupon_bottom_overview_item, parent, false)
        )

    class CouponOverviewHolder(holderView: View) : RecyclerView.ViewHolder(holderView) {
        // Supplies the context for the toasts shown on click.
        val rootView: View = holderView
        // Starts true and stays with the holder when it is recycled; only updateAssignedState and
        // clicks change it.
        var isAssigned: Boolean = true
        fun bind(userAll: CouponItem) {
            itemView.apply {
                val couponType = findViewById<TextView>(R.id.couponType)
                val couponName = findViewById<TextView>(R.id.couponName)
                val couponValidity = findViewById<TextView>(R.id.couponVaidity)
                val couponId = findViewById<TextView>(R.id.couponId)
                val couponAction = findViewById<TextView>(R.id.couponAction)

                couponType.text = userAll.code
                couponName.text = userAll.name
                couponValidity.text = userAll.validity
                couponId.text = userAll.code
                couponAction.text = userAll.action
                // This runs before the click listener is set, so that a recycled holder's flag
                // matches this item and not the last one bound. For example, an item whose action
                // is the remove_caps string sets the flag to true, so the first click takes the
                // assign branch and stores assign_caps in the item.
                updateAssignedState(couponAction, userAll)
                couponAction.setOnClickListener { onCouponActionClick(couponAction, userAll) }
            }
        }


        // Each click flips isAssigned, the item's action and the button's label and colour. From
        // the assigned state, the label becomes "assign" and the toast says the code was removed.
        // From the other state, the label becomes "remove" and the toast says it was assigned.
        private fun onCouponActionClick(couponAction: TextView, item: CouponItem) {
            if (isAssigned) {
                couponAction.text = ClassplusApplication.context.getString(R.string.assign)
                ImageLoader.setColors(couponAction, "#009AE0", "#009AE0")
                Toast.makeText(rootView.context, ClassplusApplication.context.getString(R.string.coupon_code_removed), Toast.LENGTH_SHORT).show()
                isAssigned = false
                // The new state is stored on the item, so a rebind after scrolling restores it
                // through updateAssignedState.
                item.action = ClassplusApplication.context.getString(R.string.assign_caps)
            } else {
                couponAction.text = ClassplusApplication.context.getString(R.string.remove)
                ImageLoader.setColors(couponAction, "#cd0000", "#cd0000")
                isAssigned = true
                item.action = ClassplusApplication.context.getString(R.string.remove_caps)
                Toast.makeText(rootView.context, ClassplusApplication.context.getString(R.string.coupon_code_assigned), Toast.LENGTH_SHORT).show()
            }
        }

        // Compares the item's action with the two caps strings. If it matches neither, the flag
        // keeps its previous value: true for a new holder, or whatever the last item bound to this
        // holder left.
        fun updateAssignedState(view: TextView, h: CouponItem) {
            if (h.action.equals(ClassplusApplication.context.getString(R.string.remove_caps))) {
                isAssigned = true
            }
            if (h.action.equals(ClassplusApplication.context.getString(R.string.assign_caps))) {
                isAssigned = false
            }
        }
    }
}
