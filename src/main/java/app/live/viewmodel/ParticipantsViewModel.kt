package app.live.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.ViewModel
import app.livechat.socket.LiveChatSocket
import co.classplus.app.data.model.antmedia.RoomParticipants

/**
 * The live class participants list's view model (the room layout's "viewModel"): who is in the
 * room, as the chat socket reports joins and leaves.
 */
class ParticipantsViewModel : ViewModel() {

    /** The room's participants now (a copy: the socket changes its list as people come and go). */
    fun getParticipants(): List<RoomParticipants> = ArrayList(LiveChatSocket.getInstance().roomParticipants)

    /** Changes whenever someone joins or leaves the room. */
    fun getParticipantSize(): LiveData<Int> = LiveChatSocket.getInstance().getParticipantSize()
}
