/*
 * Turns announcements into list rows; the secondary constructor copies every NoticeHistory field
 * into a new item.
 */
package co.classplus.app.data.model.notices.history

/**
 * An announcement as a row of the history list: either the announcement itself or, with isDate,
 * the header of the day it was sent on.
 */
open class NoticeHistoryItem(time: String? = null, var isDate: Boolean = false) : NoticeHistory() {

    /** -1 for a row of the announcements list. */
    var status: Int = 0

    /**
     * Stores the constructor's time in the inherited field, so a date-header row needs only a
     * time.
     */
    init {
        this.time = time
    }

    constructor(notice: NoticeHistory) : this(notice.time) {
        id = notice.id
        description = notice.description
        tutorName = notice.tutorName
        // Shares the same list object as the source notice, not a copy.
        attachments = notice.attachments
    }
}
