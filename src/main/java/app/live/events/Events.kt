/*
 * Defines the events carried by EventBus. Events without fields differ only by class, so listeners
 * match them by type. The others carry a user id and count, raw strings from the server, session
 * details or timer text.
 */
package app.live.events

import co.classplus.app.data.model.antmedia.SessionDetails

/** An event of the live session (EventBus). */
interface ViewEvent

class AudioAllowed : ViewEvent
class AudioDenied : ViewEvent
class ClassEndedExpected : ViewEvent
class ClassEndedUnexpectedly : ViewEvent
class HandRaiseAccepted : ViewEvent
class HandRaiseRejected : ViewEvent
class ParticipantMuted : ViewEvent
class PublishStartedEvent : ViewEvent
class PublishStoppedEvent : ViewEvent
class SpeakerAccepted : ViewEvent
class StreamStoppedEvent : ViewEvent

/** The number of participants after someone (userId, 0 when not known) came or went. */
class ParticipantCountChanged(val userId: Int, private val count: Int) : ViewEvent {
    /**
     * The count is private and read only through getCount.
     */
    fun getCount(): Int = count
}

class ParticipantEventReceived(val event: String) : ViewEvent

/** A poll the tutor started, as the server sent it (JSON). */
class PollCreatedEvent(val data: String) : ViewEvent

/** A poll's results, as the server sent them (JSON). */
class PollResultsEvent(val data: String) : ViewEvent

class SessionDetailsEvent(val sessionDetails: SessionDetails) : ViewEvent

/** The elapsed time of the class, once a second. */
class TimerTickEvent(val time: String) : ViewEvent
