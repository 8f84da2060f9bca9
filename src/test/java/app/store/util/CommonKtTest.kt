/*
 * Checks the status, digit, e-mail, Base64 and dp helpers of app.store.util, mostly at their null
 * and empty edges, with Robolectric supplying an application context for the dp conversions.
 */
package app.store.util

import org.robolectric.RuntimeEnvironment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class CommonKtTest {

    @Test
    fun statusChecks() {
        assertTrue(isValidStatus(1))
        assertFalse(isValidStatus(-1))
        assertFalse(isValidStatus(null))
        assertTrue(isInvalidStatus(null))
        assertTrue(isYesStatus(1))
        assertFalse(isYesStatus(0))
        assertTrue(isStatusNo(0))
        // A null Boolean maps to -1, the same value that isValidStatus rejects and
        // isGuestOrInvalid accepts.
        assertEquals(-1, (null as Boolean?).toStatus())
        assertEquals(1, true.toStatus())
        assertTrue(isGuestOrInvalid(-1))
    }

    @Test
    fun digitsAndEmail() {
        assertTrue("9876543210".isTenDigits())
        assertFalse("987654321".isTenDigits())
        assertFalse("98765a3210".isTenDigits())
        assertFalse((null as String?).isTenDigits())
        // An empty string counts as all digits, whereas isTenDigits needs exactly ten digit
        // characters and rejects null.
        assertTrue("".isDigits())
        assertTrue("user@example.com".isValidEmail())
        assertFalse("user@".isValidEmail())
        assertFalse("".isValidEmail())
    }

    @Test
    fun base64RoundTrip() {
        val encoded = "hello world".base64Encode()
        assertEquals("hello world", encoded.base64Decode())
        assertTrue(encoded.isBase64())
        assertFalse((null as String?).isBase64())
        assertNull((null as String?).base64Encode())
    }

    @Test
    fun dpToPxWithNull() {
        // Either a null dp value or a null context yields 0. The expected 8 for 8 dp shows a
        // factor of 1 at the test's default density.
        assertEquals(0, (null as Int?).dpToPx(RuntimeEnvironment.getApplication()))
        assertEquals(0, 8.dpToPx(null))
        assertEquals(8, 8.dpToPx(RuntimeEnvironment.getApplication()))
    }
}
