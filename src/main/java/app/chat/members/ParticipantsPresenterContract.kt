/*
 * Paging state lives in the loading and hasMore properties, which any caller can read and set;
 * loadParticipants takes toClear, a conversation id and a search text.
 */
package app.chat.members

import android.os.Bundle
import co.classplus.app.ui.base.MvpPresenter

/**
 * The group's members: paged loading, removing one, replies on/off, renaming, creating a group.
 */
interface ParticipantsPresenterContract<V : ChatParticipantsView> : MvpPresenter<V> {
    var loading: Boolean
    var hasMore: Boolean

    fun getMvpView(): V?

    /** A group made from a screen opened by an in-app link is marked as such (conversation source). */
    fun isFromApp(): Boolean = getMvpView()?.isFromApp() == true

    /**
     * Throws NullPointerException when no view is attached; use getMvpView where that can happen.
     */
    fun getView(): V = getMvpView()!!

    fun loadParticipants(toClear: Boolean, conversationId: String, search: String)
    fun removeParticipant(conversationId: String, participantId: Int)
    fun switchReplyStatus(conversationId: String, participantId: Int, replyStatus: Int)
    fun renameGroup(conversationId: String, name: String)
    fun createGroup(conversationType: Int, conversaionName: String, list: ArrayList<Int>)
    fun retryApiCall(bundle: Bundle?, apiTag: String?)
}
