/*
 * First initialises the SDK with a key and compares the returned status with the one the licence
 * manager holds. Then, with no key, it asks the manager for a feature from a worker thread. The
 * refusal must reach the listener only when the main looper runs, and on that looper's thread.
 */
package io.gallero.sdk

import android.app.Application
import android.os.Looper
import app.listener.ImageListener
import app.listener.LicenseStatus
import app.listener.SdkFeature
import di.sap.AppContextHolder
import io.gallero.sdk.core.contourdetector.ContourDetector
import logging.NoOpLogger
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/**
 * The licence as the SDK start sets it up (AppContextHolder reads the key, the licence manager
 * stand-in judges it, MainThreadLicenseErrorHandler reports refusals): it is never valid.
 */
@RunWith(RobolectricTestRunner::class)
class LicenceTest {

    private val app: Application = RuntimeEnvironment.getApplication()

    @Test
    fun aKeyGivenWithLicenseIsRefused() {
        val licence = GalleroSDKInitializer().withLicense(app, "any-key")
            .withContourDetectorType(ContourDetector.Type.EDGE_BASED).initialize(app)
        assertEquals(LicenseStatus.StatusFailureCorrupted, licence.status)
        assertFalse(licence.isValid)
        // initialize returns the same status the manager reports, so the status reads the same
        // from either place.
        assertEquals(licence, AppContextHolder.getSapManager().licenseStatus)
    }

    @Test
    fun refusedFeatureReachesTheListenerOnTheMainThread() {
        AppContextHolder.initialize(app)
        val calls = mutableListOf<Triple<LicenseStatus, SdkFeature, Thread>>()
        // Records the thread of each call, so the test can check below where the handler delivers.
        val listener = ImageListener { status, feature, _ -> calls += Triple(status, feature, Thread.currentThread()) }
        val manager = AppContextHolder.getSapManager()
        manager.setLicenseErrorHandler(MainThreadLicenseErrorHandler(listener, NoOpLogger()))

        // Starts true, so a false value proves the worker's call ran and refused.
        var granted = true
        val worker = Thread { granted = manager.isFeatureEnabled(SdkFeature.OCR) }
        worker.start()
        // join waits for the check to finish and makes the worker's write to granted visible here.
        worker.join()
        assertFalse(granted)
        // Nothing yet: the report is posted to the main looper rather than delivered on the
        // worker.
        assertTrue(calls.isEmpty())

        // idle runs the work posted to the main looper, which delivers the one report.
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(1, calls.size)
        assertEquals(LicenseStatus.StatusFailureNotSet, calls[0].first)
        assertEquals(SdkFeature.OCR, calls[0].second)
        assertSame(Looper.getMainLooper().thread, calls[0].third)
    }
}
