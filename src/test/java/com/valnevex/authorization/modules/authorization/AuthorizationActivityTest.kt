/*
 * Signs in on the login page served by LoginPages. It checks whether the login screen offers to
 * store the password and whether the credentials store ends up holding it. The offer depends on
 * the fingerprint hardware reported through JsSide. In the first test it also depends on the
 * permission and the enrolled fingerprint set on the Robolectric shadows before signing in.
 */
package com.valnevex.authorization.modules.authorization

import android.Manifest
import android.content.DialogInterface
import android.hardware.fingerprint.FingerprintManager
import android.os.Looper
import androidx.appcompat.app.AlertDialog
import com.valnevex.authorization.service.credentials.CredentialsManager
import host.JsSide
import host.LoginPages
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadow.api.Shadow
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowFingerprintManager

@RunWith(RobolectricTestRunner::class)
class AuthorizationActivityTest {

    private val app = RuntimeEnvironment.getApplication()
    private val pages = LoginPages()

    @After
    fun stop() = pages.close()

    /** Opens the login page with a close URL that is never reached, so the screen stays after signing in. */
    private fun signIn(fingerprintHardware: Boolean) {
        JsSide(debuggable = false, fingerprintHardware = fingerprintHardware).exec(
            "ValnevexAuthentication", "open", """[{"initialUrl": "${pages.url}/login", "closeUrl": ["${pages.url}/elsewhere"]}]"""
        )
    }

    @Test
    fun signingInWithAFingerprintSetUpOffersToSaveAndSavingStoresTheLogin() {
        // Both are set before signIn, because the whole login runs during that exec.
        shadowOf(app).grantPermissions(Manifest.permission.USE_FINGERPRINT)
        Shadow.extract<ShadowFingerprintManager>(app.getSystemService(FingerprintManager::class.java)).setDefaultFingerprints(1)
        signIn(fingerprintHardware = true)

        val dialog = ShadowDialog.getLatestDialog() as AlertDialog
        assertEquals("Save password", dialog.getButton(DialogInterface.BUTTON_POSITIVE).text)
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        // Runs the work the positive button posted before the store is read.
        shadowOf(Looper.getMainLooper()).idle()

        // The login was stored under demo with the password secret.
        assertEquals("secret", CredentialsManager.Builder(app).build().credentialsFor("demo").get().password)
    }

    @Test
    fun signingInWithoutASensorAsksNothingAndStoresNothing() {
        signIn(fingerprintHardware = false)

        // No dialog was shown at all, not just no save offer.
        assertNull(ShadowDialog.getLatestDialog())
        // The credentials store stays empty.
        assertFalse(CredentialsManager.Builder(app).build().isExists)
    }
}
