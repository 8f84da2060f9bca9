/*
 * Relays each object from send or post, which do the same thing, through one PublishSubject to
 * current subscribers only. Nothing is replayed, and subscribers must filter events by class
 * themselves.
 */
package app.deeplink.rx

import io.reactivex.Observable
import io.reactivex.disposables.Disposable
import io.reactivex.subjects.PublishSubject

/**
 * The app's event bus: events sent here reach every current subscriber.
 */
class RxBus {
    private val bus = PublishSubject.create<Any>()

    fun send(event: Any) = bus.onNext(event)

    fun post(event: Any) = send(event)

    fun toObservable(): Observable<Any> = bus

    fun subscribe(onEvent: (Any) -> Unit, onError: (Throwable) -> Unit): Disposable =
        bus.subscribe({ onEvent(it) }, { onError(it) })
}
