/*
 * Both addresses prefer a JVM system property and otherwise fall back to the live base URL. The
 * speed test address is built from socketUrl, so setting livechat.url alone also moves the speed
 * test to that address plus "/speedtest".
 */
package app.live.utils

import app.network.config.ServerUrls

/**
 * Where the live chat socket connects: the live server, or the address the setting "livechat.url"
 * names (a stand-in).
 */
object ServerConfig {
    val socketUrl: String
        get() = System.getProperty("livechat.url") ?: ServerUrls.liveBaseUrl

    /** The live server's network check (config and test servers), or the address "speedtest.url" names. */
    val speedTestUrl: String
        get() = System.getProperty("speedtest.url") ?: socketUrl + "/speedtest"
}
