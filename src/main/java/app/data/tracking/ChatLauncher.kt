package app.data.tracking

import android.content.Context
import app.analytics.tracking.EventLogger

/**
 * The events of the ways into chat and announcements.
 */
object ChatLauncher {

    fun startConversation() = "Start conversation click"

    fun broadcast() = "Start broadcast click"

    fun announcement() = "Make announcement click"

    fun tutorGroupChat() = "Tutor create group chat click"

    fun studentGroupChat() = "Student create group chat click"

    fun studentGroups() = "Student groups click"

    fun openChat(context: Context, event: String, properties: Map<String, Any>?) {
        EventLogger.instance.log((properties ?: emptyMap()) + ("ACTION" to event), context)
    }
}
