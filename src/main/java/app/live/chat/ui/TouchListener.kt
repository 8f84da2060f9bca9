/*
 * Turns raw touches on a chat bubble into gestures for DoubleTapListener.
 */
package app.live.chat.ui

import android.annotation.SuppressLint
import android.view.GestureDetector
import android.view.MotionEvent
import android.view.View
import app.ui.binding.RvChatLayoutBinding
import co.classplus.app.data.model.antmedia.Messages

/**
 * Touches on a hand-raise bubble: a double tap lets that participant speak, a long press turns
 * the hand down or ends the turn (DoubleTapListener).
 */
class TouchListener(
    messages: Messages,
    holder: ChatAdapter.ChatViewHolder,
    binding: RvChatLayoutBinding
) : View.OnTouchListener {

    /**
     * One detector is built per listener, with the bubble's message, holder and binding passed to
     * its gesture callbacks.
     */
    private val detector = GestureDetector(binding.root.context, DoubleTapListener(messages, holder, binding))

    /** Takes the whole gesture, so the detector sees each tap's up as well as its down. */
    @SuppressLint("ClickableViewAccessibility")
    override fun onTouch(v: View, event: MotionEvent): Boolean {
        detector.onTouchEvent(event)
        // Returning true consumes every event, so the view's own click and long-click handling
        // never runs.
        return true
    }
}
