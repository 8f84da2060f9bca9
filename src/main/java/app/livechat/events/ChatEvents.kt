/*
 * View events for the live session: chat switched on, chat switched off (both carry no data), and
 * a request to swap a menu tab's fragment.
 */
package app.livechat.events

import app.live.events.ViewEvent

class ChatEnabledEvent : ViewEvent
class ChatDisabledEvent : ViewEvent

/** Asks the session screen to show the menu tab fragmentId in the container containerId. */
class FragmentChangeEvent(val containerId: Int, val fragmentId: Int, val extra: Int) : ViewEvent
