package io.gallero.sdk

import android.app.Application
import android.os.Looper
import android.preference.PreferenceManager
import app.listener.ImageListener
import app.listener.LicenseStatus
import app.listener.SdkFeature
import di.sap.AppContextHolder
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
    fun noKeyIsNotSetAndAnyKeyIsRefused() {
        AppContextHolder.initialize(app)
        val notSet = AppContextHolder.getSapManager().licenseStatus
        assertEquals(LicenseStatus.StatusFailureNotSet, notSet.status)
        assertFalse(notSet.isValid)

        // The key that GalleroSDKInitializer.withLicense stores
        PreferenceManager.getDefaultSharedPreferences(app).edit()
            .putString("GALLERO_SDK_LICENSE_KEY", "any-key").commit()
        AppContextHolder.initialize(app)
        val refused = AppContextHolder.getSapManager().licenseStatus
        assertEquals(LicenseStatus.StatusFailureCorrupted, refused.status)
        assertFalse(refused.isValid)
    }

    @Test
    fun refusedFeatureReachesTheListenerOnTheMainThread() {
        AppContextHolder.initialize(app)
        val calls = mutableListOf<Triple<LicenseStatus, SdkFeature, Thread>>()
        val listener = ImageListener { status, feature, _ -> calls += Triple(status, feature, Thread.currentThread()) }
        val manager = AppContextHolder.getSapManager()
        manager.setLicenseErrorHandler(MainThreadLicenseErrorHandler(listener, NoOpLogger()))

        var granted = true
        val worker = Thread { granted = manager.isFeatureEnabled(SdkFeature.OCR) }
        worker.start()
        worker.join()
        assertFalse(granted)
        assertTrue(calls.isEmpty())

        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(1, calls.size)
        assertEquals(LicenseStatus.StatusFailureNotSet, calls[0].first)
        assertEquals(SdkFeature.OCR, calls[0].second)
        assertSame(Looper.getMainLooper().thread, calls[0].third)
    }
}
