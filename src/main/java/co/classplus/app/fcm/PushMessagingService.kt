/*
 * Firebase calls onNewToken whenever the push token changes. The method takes the dependencies
 * from the application's Dagger graph, builds a short-lived SessionViewModel with a fresh
 * CompositeDisposable and passes the token to its onFcmTokenRefresh.
 */
package co.classplus.app.fcm

import app.ui.base.SessionViewModel
import co.classplus.app.ClassplusApplication
import com.google.firebase.messaging.FirebaseMessagingService
import io.reactivex.disposables.CompositeDisposable

/**
 * The messaging service Firebase calls (manifest: com.google.firebase.MESSAGING_EVENT): a new push
 * token goes to the session, which registers it (topics and the backend's device token).
 */
class PushMessagingService : FirebaseMessagingService() {

    override fun onNewToken(token: String) {
        // Works only while the Application is ClassplusApplication; any other type throws
        // ClassCastException on this cast.
        val graph = (application as ClassplusApplication).appComponent
        SessionViewModel(graph.dataManager(), graph.schedulerProvider(), application, graph.firebaseMessaging(),
            CompositeDisposable(), graph.cleverTapSingleton()).onFcmTokenRefresh(token)
    }
}
