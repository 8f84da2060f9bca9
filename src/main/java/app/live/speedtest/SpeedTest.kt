/*
 * Runs the network check for a live class using plain HttpURLConnection calls, each with 10-second
 * connect and read timeouts. SpeedTestTask does the config step or the server-list step on a new
 * thread and gives its answer to LiveSessionViewModel. DownloadThread and UploadThread measure the
 * speed against a chosen server. Every failure is only printed, so the view model simply gets no
 * callback.
 */
package app.live.speedtest

import app.live.utils.ServerConfig
import app.live.viewmodel.LiveSessionViewModel
import co.classplus.app.data.model.antmedia.URLInfo
import co.classplus.app.ui.antmedia.utils.LiveEnumConstants
import com.google.gson.Gson
import com.google.gson.JsonObject
import com.google.gson.reflect.TypeToken
import java.io.ByteArrayOutputStream
import java.net.HttpURLConnection
import java.net.URL
import java.net.URLEncoder
import java.util.Random

private fun open(url: String): HttpURLConnection =
    (URL(url).openConnection() as HttpURLConnection).apply { connectTimeout = 10000; readTimeout = 10000 }

/**
 * The network check before a live class: the device's place (SPEED_TEST_CONFIG, answered through
 * resolveCity) and the test servers near it (SPEED_TEST_SERVERS, answered through selectServerUrl).
 */
class SpeedTestTask {
    fun execute(step: Int, viewModel: LiveSessionViewModel, city: String?) {
        Thread {
            try {
                // The step is matched by ordinal: only SPEED_TEST_CONFIG fetches the location, and
                // any other value fetches servers.
                if (step == LiveEnumConstants.SPEED_TEST_CONFIG.ordinal) {
                    val config = Gson().fromJson(open(ServerConfig.speedTestUrl + "/config").inputStream.reader().readText(), JsonObject::class.java)
                    // lat and lon are read as strings, so a reply without them throws and ends up
                    // in the catch below.
                    viewModel.resolveCity(hashMapOf("lat" to config.get("lat").asString, "lon" to config.get("lon").asString))
                } else {
                    // LinkedHashMap keeps the servers in the order of the reply.
                    val type = object : TypeToken<LinkedHashMap<String, URLInfo>>() {}.type
                    val servers: LinkedHashMap<String, URLInfo> = Gson().fromJson(
                        open(ServerConfig.speedTestUrl + "/servers?city=" + URLEncoder.encode(city ?: "", "UTF-8")).inputStream.reader().readText(), type)
                    if (servers.isNotEmpty()) viewModel.selectServerUrl(servers)
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }.start()
    }
}

/** Downloads the test file from the server path and tells the speed in Mbps and the bytes read. */
class DownloadThread(private val url: String?, private val viewModel: LiveSessionViewModel, private val rounds: Int) : Thread() {
    override fun run() {
        try {
            // Each round times one full download, including the connection setup.
            repeat(rounds) {
                val start = System.nanoTime()
                // The url is used as a prefix, so it must end where "download" can follow.
                val bytes = open(url + "download").inputStream.use { it.readBytes() }.size
                val seconds = (System.nanoTime() - start) / 1e9
                // An interrupt stops further rounds and keeps the last timing from being reported.
                if (isInterrupted) return
                // Bits over seconds, in millions: 2,500,000 bytes in 2 s give 20 Mbit / 2 =
                // "10.00". The US locale keeps a decimal point.
                viewModel.onDownloadSpeed(String.format(java.util.Locale.US, "%.2f", bytes * 8 / 1e6 / seconds), bytes)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
}

interface UploadListener {
    fun onUploaded(bytes: Int, seconds: Double)
}

/** Uploads a block of random bytes to the server and tells the speed in Mbps. */
class UploadThread(private val url: String?, private val viewModel: LiveSessionViewModel) : Thread(), UploadListener {
    var listener: UploadListener? = null

    override fun run() {
        try {
            // One block of 1 shl 20 = 1,048,576 random bytes.
            val data = ByteArray(1 shl 20).also { Random().nextBytes(it) }
            val start = System.nanoTime()
            open(url.toString()).apply {
                requestMethod = "POST"
                doOutput = true
                outputStream.use { it.write(data) }
                // The reply is read in full before the clock stops, so the time includes the
                // server's answer.
                inputStream.use { it.copyTo(ByteArrayOutputStream()) }
            }
            // The result is reported only when listener is set. Setting it to this thread routes
            // it to onUploadSpeed.
            listener?.onUploaded(data.size, (System.nanoTime() - start) / 1e9)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    override fun onUploaded(bytes: Int, seconds: Double) {
        // 1,048,576 bytes in 1 s give 8,388,608 bits, or about 8.39 Mbps.
        viewModel.onUploadSpeed(bytes * 8 / 1e6 / seconds)
    }
}
