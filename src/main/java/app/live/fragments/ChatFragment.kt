/*
 * Shows the live session's chat and sends new lines through the LiveChatSocket singleton. The
 * adapter reads the socket's messages list directly, and each chat-updated signal redraws it and
 * scrolls to the last line. The chat-disabled signal enables or disables the input and the send
 * button together. Sending trims the text and ignores blank input.
 */
package app.live.fragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.live.chat.ui.ChatAdapter
import app.livechat.socket.LiveChatSocket
import co.iron.psvql.R

/**
 * The session menu's Chat tab: the session's chat lines (ChatAdapter) and the box to send one.
 */
class ChatFragment : Fragment() {

    companion object {
        fun create(): ChatFragment = ChatFragment()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = inflater.inflate(R.layout.chat_fragment, container, false)
        val socket = LiveChatSocket.getInstance()
        val list = view.findViewById<RecyclerView>(R.id.rvChat)
        // The adapter shares the socket's list, so it must be redrawn whenever that list changes.
        val adapter = ChatAdapter(socket.messages)
        // stackFromEnd anchors a short chat to the bottom, as in a messaging view.
        list.layoutManager = LinearLayoutManager(requireContext()).apply { stackFromEnd = true }
        list.adapter = adapter
        // Observers are tied to the view's lifecycle, so they stop when the view is destroyed.
        socket.getChatUpdated().observe(viewLifecycleOwner) {
            adapter.notifyDataSetChanged()
            if (adapter.itemCount > 0) list.scrollToPosition(adapter.itemCount - 1)
        }
        val input = view.findViewById<EditText>(R.id.etMessage)
        val send = view.findViewById<Button>(R.id.btnSend)
        socket.getChatDisabled().observe(viewLifecycleOwner) { disabled ->
            input.isEnabled = disabled != true
            send.isEnabled = disabled != true
        }
        send.setOnClickListener {
            val text = input.text.toString().trim()
            // Input made only of spaces trims to nothing and is not sent. The field is cleared
            // only after a send.
            if (text.isNotEmpty()) {
                socket.sendMessage(text)
                input.setText("")
            }
        }
        return view
    }
}
