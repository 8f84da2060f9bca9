package app.ui.batch.resources

import stubs.backend.BackendStub
import app.testing.TestBackend
import app.testing.logIn
import app.testing.waitUntil
import app.ui.batch.resources.ResourcesTabTest.Companion.openResources
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowToast

/**
 * The resources tab's rules and error paths: a list the backend can't serve shows its message.
 */
@RunWith(RobolectricTestRunner::class)
class ResourcesRulesTest {

    @Test
    fun aListTheBackendCannotServeShowsItsMessage() {
        val backend = TestBackend.fresh()
        val tutor = logIn(backend, BackendStub.TUTOR, "Tina Tutor", "9876543210")
        backend.addBatchDetails("PHY101", "Physics 11", tutor.id)
        backend.batchTabs["PHY101"] = listOf("RESOURCES")
        backend.down.add("GET v2/batches/resources")
        openResources(backend, filled = false)
        waitUntil("the message") { ShadowToast.getTextOfLatestToast() == "Service unavailable, try again later" }
    }
}
