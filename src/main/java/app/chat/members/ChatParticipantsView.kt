/*
 * The view side of the group members screen: the presenter hands it pages of members with the raw
 * response, messages to show, a new group name, a new group's id, and a request to refresh.
 */
package app.chat.members

import app.ui.base.BaseMvpView
import co.classplus.app.data.model.chatV2.ChatUser
import co.classplus.app.data.model.chatV2.ParticipantsResponseModel

/**
 * A screen that lists a conversation's members and manages the group.
 */
interface ChatParticipantsView : BaseMvpView {
    fun onParticipantsLoaded(response: ParticipantsResponseModel, toClear: Boolean, participants: ArrayList<ChatUser>)
    fun onRefreshRequested()
    fun onToastReceived(message: String)
    fun onGroupNameUpdated(name: String)
    fun onGroupCreated(conversationId: String)
    /** True when the screen was opened from a link inside the app. */
    fun isFromApp(): Boolean = false
}
