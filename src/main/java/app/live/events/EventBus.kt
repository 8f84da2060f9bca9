/*
 * Delivers live-session events from any thread to every current subscriber. post and send do the
 * same thing.
 */
package app.live.events

import io.reactivex.Observable
import io.reactivex.subjects.PublishSubject

/**
 * The live session's events, from the chat socket and the screens to whoever listens.
 */
class EventBus {
    /**
     * Serialization lets onNext be called from several threads. Subscribers receive only events
     * posted after they subscribe.
     */
    private val subject = PublishSubject.create<ViewEvent>().toSerialized()

    fun post(event: ViewEvent) {
        subject.onNext(event)
    }

    fun send(event: ViewEvent) {
        subject.onNext(event)
    }

    fun toObservable(): Observable<ViewEvent> = subject
}
