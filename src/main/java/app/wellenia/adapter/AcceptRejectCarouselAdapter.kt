/*
 * Binds a list of cards into RecyclerView rows that each show either accept/reject buttons or a
 * status emblem. The single status passed to the constructor decides, at bind time, which of the
 * two every row shows. Pressing accept or reject switches that row straight away, records an
 * analytics event, sends the card's CTA deeplink to the router with a boolean "input" variable,
 * and reports 1 or 2 through updateUserResponse. Tapping elsewhere on a row opens the CTA deeplink
 * as it is, and setCardAction supplies the name logged as CardName.
 */
package app.wellenia.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import co.classplus.app.ClassplusApplication
import co.classplus.app.data.model.wellenia.CardResponseModel
import co.classplus.app.utils.AppConstants
import co.iron.psvql.R
import com.github.siyamed.shapeimageview.CircularImageView
import app.analytics.AnalyticsTracker3
import app.deeplink.DeeplinkRouter
import app.deeplink.ImageLoader
import com.google.gson.JsonObject

/**
 * status is one value for the whole adapter, not one per card: 1 shows the accepted emblem, 2 the
 * rejected one, and 0 or less shows the buttons, matching the codes the click handlers pass to
 * updateUserResponse.
 */
class AcceptRejectCarouselAdapter(private val mContext: Context, private val cards: ArrayList<CardResponseModel>?, val updateUserResponse: (Int) -> Unit, private var status: Int) : RecyclerView.Adapter<AcceptRejectCarouselAdapter.AcceptRejectViewHolder>() {

    private val inflater: LayoutInflater = LayoutInflater.from(mContext)
    /**
     * The getter returns the CAROUSEL_CARDS_WITH_TEXT_3 enum name when nothing or an empty string
     * was set, so the CardName sent to analytics is never null.
     */
    private var cardAction: String? = null
        get() = if (field.isNullOrEmpty()) AppConstants.WelleNia.CAROUSEL_CARDS_WITH_TEXT_3.name else field

    override fun getItemCount(): Int = cards?.size ?: 0

    override fun onBindViewHolder(holder: AcceptRejectViewHolder, position: Int) {
        // A null card at this position skips all binding, so the holder keeps whatever it
        // displayed before.
        cards?.get(position)?.apply {
            holder.heading.text = heading
            holder.subHeading.text = subHeading
            ImageLoader.loadImageWithTitle(holder.image, imageUrl, heading)
            when {
                // A status above 2 matches neither branch, so emblem and button visibility stay as
                // the holder last had them.
                status > 0 -> status.let {
                    when(status){
                        1 -> {
                            holder.emblemText.visibility = View.VISIBLE
                            holder.emblemText.text = ClassplusApplication.instance.getString(R.string.accepted)
                            holder.acceptRejectLayout.visibility = View.GONE
                        }
                        2 -> {
                            holder.emblemText.visibility = View.VISIBLE
                            holder.emblemText.text = ClassplusApplication.instance.getString(R.string.rejected)
                            holder.acceptRejectLayout.visibility = View.GONE
                        }
                    }

                }
                else -> {
                    holder.emblemText.visibility = View.GONE
                    holder.acceptRejectLayout.visibility = View.VISIBLE
                }
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): AcceptRejectViewHolder {
        val itemView = inflater.inflate(R.layout.item_carousel_with_text_three, parent, false)
        return AcceptRejectViewHolder(itemView)
    }

    inner class AcceptRejectViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val heading: TextView = itemView.findViewById(R.id.heading)
        val subHeading: TextView = itemView.findViewById(R.id.subHeading)
        val image: CircularImageView = itemView.findViewById(R.id.image)
        val acceptButton: ImageView = itemView.findViewById(R.id.iv_accept)
        val rejectButton: ImageView = itemView.findViewById(R.id.iv_reject)
        val acceptRejectLayout: LinearLayout = itemView.findViewById(R.id.ll_accept_reject)
        val emblemText: TextView = itemView.findViewById(R.id.tv_emblem)

        init {
            // Listeners are attached once per holder, and each handler looks the card up by
            // adapterPosition when clicked. This keeps the right card after rows move, and
            // getOrNull yields null for NO_POSITION (-1), so such clicks do nothing.
            itemView.setOnClickListener { onItemClick(this, it) }
            acceptButton.setOnClickListener { onAcceptClick(this, it) }
            rejectButton.setOnClickListener { onRejectClick(this, it) }
        }

        private fun onItemClick(holder: AcceptRejectViewHolder, view: View) {
            val model = cards?.getOrNull(holder.adapterPosition)
            model?.cta?.deeplink?.let { DeeplinkRouter.handleDeeplink(mContext, it, null) }
        }

        /**
         * The row is switched to the accepted emblem without notifying the adapter, and the try
         * block keeps an analytics failure from stopping the deeplink and callback below.
         */
        private fun onAcceptClick(holder: AcceptRejectViewHolder, view: View) {
            holder.acceptRejectLayout.visibility = View.GONE
            holder.emblemText.visibility = View.VISIBLE
            holder.emblemText.text = ClassplusApplication.instance.getString(R.string.accepted)
            try {
                val hashMap = HashMap<String, Any>().apply {
                    put("ACTION", "Batch Join Request Accepted")
                    put("CardName", cardAction.toString())
                }
                AnalyticsTracker3.trackEvent(mContext, hashMap)
            } catch (ignored: Exception) {
                // analytics errors are ignored
            }

            val model = cards?.getOrNull(holder.adapterPosition)
            // variables is set on the deeplink object stored in the card itself, so it is still
            // set when the same row is tapped later.
            model?.cta?.deeplink?.apply {
                val m2 = JsonObject().apply { addProperty("input", true) }
                this.variables = m2
                DeeplinkRouter.handleDeeplink(mContext, this, null)
            }
            // The callback runs even when the card, its CTA or its deeplink is null.
            updateUserResponse(1)
        }

        /**
         * Mirrors onAcceptClick, with the rejected emblem, input false and response code 2.
         */
        private fun onRejectClick(holder: AcceptRejectViewHolder, view: View) {
            holder.acceptRejectLayout.visibility = View.GONE
            holder.emblemText.visibility = View.VISIBLE
            holder.emblemText.text = ClassplusApplication.instance.getString(R.string.rejected)
            try {
                val hashMap = HashMap<String, Any>().apply {
                    put("ACTION", "Batch Join Request Rejected")
                    put("CardName", cardAction.toString())
                }
                AnalyticsTracker3.trackEvent(mContext, hashMap)
            } catch (ignored: Exception) {
                // analytics errors are ignored
            }

            val model = cards?.getOrNull(holder.adapterPosition)
            model?.cta?.deeplink?.apply {
                val m2 = JsonObject().apply { addProperty("input", false) }
                this.variables = m2
                DeeplinkRouter.handleDeeplink(mContext, this, null)
            }
            updateUserResponse(2)
        }
    }

    /**
     * The getter is read at click time, so the value set when a button is pressed is the one
     * logged.
     */
    fun setCardAction(cardAction: String?) {
        this.cardAction = cardAction
    }
}
