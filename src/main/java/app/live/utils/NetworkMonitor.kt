/*
 * Keeps two independent flags for a live session. One says whether the default network is up; a
 * ConnectivityManager callback updates it once register has run. The other says whether chat is on
 * and changes only through setChatEnabled.
 */
package app.live.utils

import android.content.Context
import android.net.ConnectivityManager
import android.net.Network

/**
 * Watches the device's network during a live session, and holds whether the session's chat is on.
 */
class NetworkMonitor(private val context: Context) {
    private var chatEnabled = true
    /**
     * Starts true, so the network counts as available before register and before the first
     * callback.
     */
    private var available = true
    private var registered = false

    private val callback = object : ConnectivityManager.NetworkCallback() {
        override fun onAvailable(network: Network) {
            available = true
        }

        override fun onLost(network: Network) {
            available = false
        }
    }

    fun register() {
        // A second call returns early, so the callback is registered at most once per monitor.
        if (registered) return
        val manager = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        manager.registerDefaultNetworkCallback(callback)
        registered = true
    }

    fun isAvailable(): Boolean = available

    fun isChatEnabled(): Boolean = chatEnabled

    fun setChatEnabled(chatEnabled: Boolean) {
        this.chatEnabled = chatEnabled
    }
}
