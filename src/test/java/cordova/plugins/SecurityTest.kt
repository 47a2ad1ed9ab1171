package cordova.plugins

import host.JsSide
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class SecurityTest {

    @Test
    fun debuggableAppIsClosedAtStartAndReleaseAppStays() {
        assertTrue(JsSide(debuggable = true).closed)
        assertFalse(JsSide(debuggable = false).closed)
    }

    @Test
    fun offersNoActions() {
        assertEquals("INVALID_ACTION", JsSide(debuggable = false).exec("Security", "check").single().status)
    }
}
