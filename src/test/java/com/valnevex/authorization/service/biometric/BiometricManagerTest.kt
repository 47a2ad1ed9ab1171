package com.valnevex.authorization.service.biometric

import android.Manifest
import android.hardware.fingerprint.FingerprintManager
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadow.api.Shadow
import org.robolectric.shadows.ShadowFingerprintManager

@RunWith(RobolectricTestRunner::class)
class BiometricManagerTest {

    private val context = RuntimeEnvironment.getApplication()
    private val sensor = Shadow.extract<ShadowFingerprintManager>(context.getSystemService(FingerprintManager::class.java))

    /** The name of the callback method that [BiometricManager.authenticate] ended in. */
    private fun outcome(): String {
        var called = ""
        val callback = java.lang.reflect.Proxy.newProxyInstance(javaClass.classLoader, arrayOf(BiometricCallback::class.java)) { _, method, _ ->
            called = method.name
            null
        } as BiometricCallback
        BiometricManager.BiometricBuilder(context).setTitle("t").setNegativeButtonText("n").build().authenticate(callback)
        return called
    }

    @Test
    fun missingPermissionSensorAndFingerprintAreReportedInThatOrderBeforeAnyPrompt() {
        sensor.setIsHardwareDetected(true)
        assertEquals("onBiometricAuthenticationPermissionNotGranted", outcome())

        shadowOf(context).grantPermissions(Manifest.permission.USE_FINGERPRINT)
        sensor.setIsHardwareDetected(false)
        assertEquals("onBiometricAuthenticationNotSupported", outcome())

        sensor.setIsHardwareDetected(true)
        sensor.setDefaultFingerprints(0)
        assertEquals("onBiometricAuthenticationNotAvailable", outcome())
    }
}
