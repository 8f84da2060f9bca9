/*
 * Keeps one BackendStub for the whole run, created on first use through lazy, and provides
 * waitUntil, which the UI tests use to wait for asynchronous work. fresh() resets the stub and
 * points the app at its URL, so it is called at the start of each test, before any screen is
 * built.
 */
package app.testing

import androidx.core.content.FileProvider
import org.junit.Assert.fail
import org.robolectric.shadows.ShadowLooper
import stubs.backend.BackendStub

/**
 * The backend's stand-in for the tests: started once, emptied for each test, and named to the app
 * through the "backend.url" setting.
 */
object TestBackend {

    private val stub: BackendStub by lazy { BackendStub.start() }

    fun fresh(): BackendStub {
        stub.reset()
        System.setProperty("backend.url", stub.url())
        // FileProvider keeps each authority's roots for the whole run, and each test has its own data folder
        FileProvider::class.java.getDeclaredField("sCache").apply { isAccessible = true }
            .let { (it.get(null) as HashMap<*, *>).clear() }
        return stub
    }
}

/**
 * Runs the main looper until the condition holds, while the app's background calls answer.
 */
fun waitUntil(what: String, condition: () -> Boolean) {
    // The deadline is sixty seconds of wall-clock time; the condition is checked after each idle
    // of the main looper, so posted UI work has run before it is tested.
    val deadline = System.currentTimeMillis() + 60_000
    while (System.currentTimeMillis() < deadline) {
        ShadowLooper.idleMainLooper()
        if (condition()) return
        // The short sleep gives background threads time to post their answers between idles.
        Thread.sleep(10)
    }
    fail("Timed out waiting for $what")
}
