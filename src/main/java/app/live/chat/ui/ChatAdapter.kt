/*
 * Shows a live chat as a RecyclerView list with one row per Messages entry, where every row
 * inflates the same layout holding an incoming, an outgoing and a status section. getItemViewType
 * turns messageType into a view type, onCreateViewHolder makes only that section visible, and bind
 * fills it, so a holder is rebound only with messages of the type it was created for. Welcome rows
 * get either an info popup or a gray disabled look, depending on LiveChatSocket.indexMap and
 * isAllowed.
 */
package app.live.chat.ui

import android.annotation.SuppressLint
import android.graphics.Rect
import android.graphics.drawable.GradientDrawable
import android.os.Handler
import android.os.Looper
import android.text.format.DateUtils
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.PopupWindow
import androidx.core.content.ContextCompat
import androidx.databinding.DataBindingUtil
import androidx.recyclerview.widget.RecyclerView
import app.livechat.socket.LiveChatSocket
import app.ui.binding.RvChatLayoutBinding
import co.classplus.app.data.model.antmedia.Messages
import co.classplus.app.ui.antmedia.utils.LiveEnumConstants.INCOMING_MESSAGE
import co.classplus.app.ui.antmedia.utils.LiveEnumConstants.JOINED
import co.classplus.app.ui.antmedia.utils.LiveEnumConstants.LEFT
import co.classplus.app.ui.antmedia.utils.LiveEnumConstants.OUTGOING_MESSAGE
import co.iron.psvql.R

/**
 * Reads the given list at each call, so getItemCount and binding see its contents as they are at
 * that moment.
 */
class ChatAdapter(private val alMessages: ArrayList<Messages>) : RecyclerView.Adapter<ChatAdapter.ChatViewHolder>() {

    /**
     * Overwritten by every onCreateViewHolder call and used only there; each holder keeps its own
     * binding, so this field just refers to the most recently inflated row.
     */
    private lateinit var rvChatLayoutBinding: RvChatLayoutBinding

    /**
     * Each matched type is also stored in the shared lastViewType. Unmatched types return -1.
     */
    override fun getItemViewType(position: Int): Int {
        // Welcome and control types are matched against plain constants (93 and 98), and the rest
        // against enum ordinals, so those constants must differ from every ordinal used here or an
        // earlier branch would win. Example: a messageType equal to LEFT.ordinal returns
        // LEFT.ordinal and leaves lastViewType there, which is the last position RecyclerView
        // asked about, not necessarily the newest message.
        val type: Int = alMessages[position].messageType
        return when {
            type == INCOMING_MESSAGE.ordinal -> INCOMING_MESSAGE.ordinal.also { lastViewType = it }
            type == OUTGOING_MESSAGE.ordinal -> OUTGOING_MESSAGE.ordinal.also { lastViewType = it }
            type == WELCOME_MESSAGE -> WELCOME_MESSAGE.also { lastViewType = it }
            type == JOINED.ordinal -> JOINED.ordinal.also { lastViewType = it }
            type == LEFT.ordinal -> LEFT.ordinal.also { lastViewType = it }
            type == CONTROL_MESSAGE -> CONTROL_MESSAGE.also { lastViewType = it }
            else -> -1
        }
    }

    /**
     * The id is the position itself, so it changes whenever a message is inserted or removed ahead
     * of this one.
     */
    override fun getItemId(position: Int): Long {
        return position.toLong()
    }

    override fun onBindViewHolder(holder: ChatViewHolder, position: Int) {
        holder.bind(alMessages[position])
    }

    override fun getItemCount(): Int {
        return alMessages.size
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ChatViewHolder {
        // Only the section matching viewType is made visible; holders are reused only for the same
        // view type, so this one-time choice stays valid across rebinds. A view type of -1 makes
        // no section visible.
        rvChatLayoutBinding = DataBindingUtil.inflate(LayoutInflater.from(parent.context), R.layout.rv_chat_layout, parent, false)
        when (viewType) {
            INCOMING_MESSAGE.ordinal -> rvChatLayoutBinding.incomingLayout.root.visibility = View.VISIBLE
            OUTGOING_MESSAGE.ordinal -> rvChatLayoutBinding.outgoingLayout.root.visibility = View.VISIBLE
            WELCOME_MESSAGE, JOINED.ordinal, LEFT.ordinal, CONTROL_MESSAGE -> rvChatLayoutBinding.statusLayout.root.visibility = View.VISIBLE
        }
        return ChatViewHolder(rvChatLayoutBinding)
    }

    class ChatViewHolder(val messageView: RvChatLayoutBinding) : RecyclerView.ViewHolder(messageView.root) {

        companion object {

            /**
             * Builds a new popup on each call, places its top-left at the info icon's bottom-left
             * screen corner (TOP or START gravity counts the offsets from the window's top-left)
             * and posts its dismissal on the main thread 3 × 1000 ms later.
             */
            fun showInfoPopup(holder: ChatViewHolder, view: View) {
                val popUpWindow = View.inflate(holder.messageView.root.context, R.layout.pop_up_window_info, null)
                val popupWindowInfo = PopupWindow(
                    popUpWindow,
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    true
                )
                // Example: an icon at screen position (40, 600) that is 24 pixels tall gives left
                // 40 and bottom 624, so the popup opens just below the icon.
                val rect = holder.getRectOnScreen(holder.messageView.statusLayout.infoIcon)
                popupWindowInfo.showAtLocation(
                    holder.messageView.statusLayout.infoIcon,
                    Gravity.TOP or Gravity.START,
                    rect.left,
                    rect.bottom
                )

                Handler(Looper.getMainLooper()).postDelayed(
                    { dismissPopup(popupWindowInfo) },
                    DateUtils.SECOND_IN_MILLIS * 3
                )
            }

            private fun dismissPopup(popupWindowInfo: PopupWindow) {
                popupWindowInfo.dismiss()
            }
        }

        /**
         * Chooses a layout from this holder's own view type.
         */
        @SuppressLint("ClickableViewAccessibility")
        fun bind(messages: Messages) {
            // Every status branch casts the container background to GradientDrawable, which throws
            // if the layout gives it some other drawable.
            when (itemViewType) {

                INCOMING_MESSAGE.ordinal -> {
                    messageView.incomingLayout.setName(messages.name)
                    messageView.incomingLayout.setMessage(messages.message)
                    messageView.incomingLayout.setTime(messages.time)
                }

                OUTGOING_MESSAGE.ordinal -> {
                    messageView.outgoingLayout.setMessage(messages.message)
                    messageView.outgoingLayout.setTime(messages.time)
                }

                WELCOME_MESSAGE -> {
                    messageView.statusLayout.setName(messages.name)
                    messageView.statusLayout.setMessage(messages.message)
                    (messageView.statusLayout.messageContainer.background as GradientDrawable).setColor(
                        ContextCompat.getColor(
                            messageView.root.context,
                            R.color.colorLightGreen
                        )
                    )
                    // A participant found in the socket's index map and already allowed gets the
                    // gray look with no info icon; this runs after the green color above, so gray
                    // replaces it. Any other welcome row shows the icon, whose click opens the
                    // timed popup.
                    if (LiveChatSocket.indexMap.containsKey(messages.connectionID) && messages.isAllowed) {
                        messageView.statusLayout.infoIcon.visibility = View.GONE
                        applyDisabledStyle()
                    } else {
                        messageView.statusLayout.infoIcon.visibility = View.VISIBLE
                        messageView.statusLayout.infoIcon.setOnClickListener {
                            showInfoPopup(this, it)
                        }
                    }
                    messageView.statusLayout.messageContainer.setOnTouchListener(TouchListener(messages, this, messageView))
                }

                JOINED.ordinal -> {
                    messageView.statusLayout.setName(messages.name)
                    messageView.statusLayout.setMessage(messages.message)
                    (messageView.statusLayout.messageContainer.background as GradientDrawable).setColor(
                        ContextCompat.getColor(
                            messageView.root.context,
                            R.color.colorLightSkyBlue
                        )
                    )
                }

                LEFT.ordinal -> {
                    messageView.statusLayout.setName(messages.name)
                    messageView.statusLayout.setMessage(messages.message)
                    (messageView.statusLayout.messageContainer.background as GradientDrawable).setColor(
                        ContextCompat.getColor(
                            messageView.root.context,
                            R.color.colorLightRed
                        )
                    )
                }

                // Control rows set no name; the background is red while the message is not allowed
                // and sky blue once it is.
                CONTROL_MESSAGE -> {
                    messageView.statusLayout.setMessage(messages.message)
                    if (!messages.isAllowed) {
                        (messageView.statusLayout.messageContainer.background as GradientDrawable).setColor(
                            ContextCompat.getColor(messageView.root.context, R.color.colorLightRed)
                        )
                    } else {
                        (messageView.statusLayout.messageContainer.background as GradientDrawable).setColor(
                            ContextCompat.getColor(messageView.root.context, R.color.colorLightSkyBlue)
                        )
                    }
                }
            }
        }

        /**
         * DoubleTapListener also calls this right after allowing a speaker, so the row turns gray
         * at once without a rebind.
         */
        fun applyDisabledStyle() {
            (messageView.statusLayout.messageContainer.background as GradientDrawable).setColor(
                ContextCompat.getColor(
                    messageView.root.context, R.color.colorLightGray
                )
            )
            messageView.statusLayout.nameText.setTextColor(messageView.root.context.resources.getColor(R.color.colorPrimaryDark))
            messageView.statusLayout.messageText.setTextColor(messageView.root.context.resources.getColor(R.color.colorPrimaryDark))
            messageView.statusLayout.infoIcon.visibility = View.GONE
        }

        /**
         * A null view gives an all-zero Rect. If getLocationOnScreen throws, the location stays
         * (0, 0), so a 24×24 view yields (0, 0, 24, 24).
         */
        fun getRectOnScreen(view: View?): Rect {
            val location = IntArray(2)
            val rect = Rect()
            if (view != null) {
                try {
                    view.getLocationOnScreen(location)
                } catch (e: NullPointerException) {
                    // ignore the irrelevant exception here
                }
                rect.left = location[0]
                rect.top = location[1]
                rect.right = rect.left + view.width
                rect.bottom = rect.top + view.height
            }
            return rect
        }
    }

    /**
     * lastViewType is one value for every ChatAdapter in the process; getLastViewType returns
     * whatever the latest getItemViewType call stored, starting from the incoming type.
     */
    companion object {
        private const val WELCOME_MESSAGE = 93
        private const val CONTROL_MESSAGE = 98
        private var lastViewType: Int = INCOMING_MESSAGE.ordinal
        fun getLastViewType(): Int {
            return lastViewType
        }
    }
}
