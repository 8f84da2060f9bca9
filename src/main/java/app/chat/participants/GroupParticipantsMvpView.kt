/*
 * The view side of the user picker: it receives the available filters, pages of users with the
 * total count and the recipientAllowed value, and word that users were added.
 */
package app.chat.participants

import app.ui.base.BaseMvpView
import co.classplus.app.data.model.chatV2.ChatUser
import co.classplus.app.data.model.chatV2.filters.FiltersData

/**
 * A screen that picks users (filtered by batch, course ...) to add to a group.
 */
interface GroupParticipantsMvpView : BaseMvpView {
    fun setFilters(dateFlag: Boolean, filters: FiltersData)
    fun setUsers(append: Boolean, users: ArrayList<ChatUser>, totalCount: Int, recipientAllowed: Int, searchFlag: Boolean)
    fun onParticipantsAdded()
}
