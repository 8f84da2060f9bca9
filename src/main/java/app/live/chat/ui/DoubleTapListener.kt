package app.live.chat.ui

import android.view.GestureDetector
import android.view.MotionEvent
import android.widget.Toast
import app.livechat.socket.LiveChatSocket
import app.live.chat.ui.ChatAdapter.ChatViewHolder
import app.ui.binding.RvChatLayoutBinding
import co.classplus.app.data.model.antmedia.Messages
import co.iron.psvql.R

class DoubleTapListener(
    private val messages: Messages,
    private val holder: ChatViewHolder,
    private val binding: RvChatLayoutBinding
) : GestureDetector.SimpleOnGestureListener() {

    /**
     * Applies only to messages not yet allowed; when another participant is already allowed to
     * speak, a warning toast is shown instead.
     */
    override fun onDoubleTap(e: MotionEvent): Boolean {
        if (!messages.isAllowed) {
            if (!LiveChatSocket.getInstance().isSpeakerAllowed()) {
                // The bubble is greyed right after the request, without waiting for any reply from
                // the socket.
                LiveChatSocket.getInstance().allowSpeaker(messages.connectionID)
                holder.applyDisabledStyle()
            } else Toast.makeText(
                binding.root.context,
                binding.root.context.getString(R.string.call_on_progress_one_participant_warning),
                Toast.LENGTH_LONG
            ).show()
        }
        // Returns the superclass result, so the event is not marked as consumed here.
        return super.onDoubleTap(e)
    }

    /**
     * Turns down a raised hand not yet allowed (96), or ends the turn of the participant allowed
     * to speak (100), so that another may be allowed.
     */
    override fun onLongPress(e: MotionEvent) {
        LiveChatSocket.getInstance().rejectSpeaker(messages.connectionID, if (messages.isAllowed) 100 else 96)
    }

}
