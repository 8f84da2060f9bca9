/*
 * name, connectionID and icon are fixed, and uID and isStudent are copied into read-only
 * properties. Mute state, the hand-raise request and its status can change through their setters.
 */
package co.classplus.app.data.model.antmedia

/**
 * A participant of a live session as the tutor's room lists them.
 */
class RoomParticipants(
    val name: String,
    val connectionID: String,
    val icon: Int,
    isSpeaker: Boolean,
    isMuted: Boolean,
    isHandRaised: Int,
    isStudent: Int,
    uID: Int,
    isScreenShared: Boolean
) {
    val uniqueID: Int = uID
    val isStudent: Int = isStudent
    private var muted = isMuted
    /**
     * Starts false for every participant; the constructor's isHandRaised seeds requestStatus, not
     * this.
     */
    private var handRaiseRequested = false
    private var requestStatus = isHandRaised

    fun isMuted(): Boolean = muted

    fun setMuted(muted: Boolean) {
        this.muted = muted
    }

    fun isHandRaiseRequested(): Boolean = handRaiseRequested

    fun setHandRaiseRequested(requested: Boolean) {
        handRaiseRequested = requested
    }

    fun getRequestStatus(): Int = requestStatus

    fun setRequestStatus(status: Int) {
        requestStatus = status
    }
}
