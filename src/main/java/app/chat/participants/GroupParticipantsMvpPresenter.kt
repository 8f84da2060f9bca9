/*
 * Contract for the user picker's presenter: filtered loads page by page, searches, and adding the
 * picked users to a conversation; hasMore and isLoading expose the paging state.
 */
package app.chat.participants

import co.classplus.app.data.model.chatV2.ChatUser
import co.classplus.app.ui.base.MvpPresenter

/**
 * Loads the users and the filters page by page, and adds the chosen users to a group.
 */
interface GroupParticipantsMvpPresenter<V : GroupParticipantsMvpView> : MvpPresenter<V> {
    /**
     * Each filter is a set of ints, so an id appears in it at most once.
     */
    fun loadUsersWithFilters(selectedType: String?, dateFlag: Boolean, selectedOrder: String?, batchId: HashSet<Int>,
                             courseId: HashSet<Int>, appDownloadsId: HashSet<Int>, userType: HashSet<Int>, reset: Boolean)
    fun searchUsers(dateFlag: Boolean, selectedType: String?, selectedOrder: String?)
    fun createGroup(conversationId: String?, users: HashMap<Int, ChatUser>?, action: Int)
    fun hasMore(): Boolean
    fun isLoading(): Boolean
}
