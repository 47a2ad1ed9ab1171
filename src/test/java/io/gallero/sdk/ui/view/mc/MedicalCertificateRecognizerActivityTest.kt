/*
 * Opens the medical certificate screen with a default configuration and checks two paths. In the
 * first, the frames are refused by the licence but the screen stays open, showing its start hint,
 * until the test cancels it. In the second, the screen's view model is fetched from the activity,
 * given a NativeMedicalCertRecognizer, and handed ScreenFlows.photo() as a snapped picture, which
 * makes it raise its error flag and show the error dialog. setUp starts the host app with
 * edge-based contour detection.
 */
package io.gallero.sdk.ui.view.mc

import android.app.Activity
import androidx.lifecycle.ViewModelProvider
import app.camera.CaptureInfo
import brariren.NativeMedicalCertRecognizer
import io.gallero.sdk.GalleroSDK
import io.gallero.sdk.core.contourdetector.ContourDetector
import io.gallero.sdk.ui.mc.R
import io.gallero.sdk.ui.view.mc.configuration.MedicalCertificateRecognizerConfiguration
import io.gallero.sdk.ui.view.ScreenFlows
import io.gallero.sdk.ui.view.ScreenFlows.waitFor
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/**
 * The medical certificate screen as a host app opens it (newIntent with its configuration), fed by
 * the camera stand-in.
 */
@RunWith(RobolectricTestRunner::class)
class MedicalCertificateRecognizerActivityTest {

    private val app = RuntimeEnvironment.getApplication()

    @Before
    fun setUp() {
        ScreenFlows.startHostApp(ContourDetector.Type.EDGE_BASED)
    }

    @Test
    fun licenceRefusedFramesAreIgnoredAndTheScreenStaysOpenUntilCancelled() {
        val intent = MedicalCertificateRecognizerActivity.newIntent(app, MedicalCertificateRecognizerConfiguration())
        // visible() attaches the activity to a window, so its views are laid out as on a device.
        val activity = Robolectric.buildActivity(MedicalCertificateRecognizerActivity::class.java, intent).setup().visible().get()
        val view = activity.findViewById<MedicalCertificateCameraView>(R.id.mcCameraView)

        // The frame handler hands each frame's licence refusal to the view model, which acts only
        // on successes: no 501, the screen stays open with the configuration's start hint.
        waitFor(3) { activity.isFinishing }

        assertFalse(activity.isFinishing)
        // The default configuration supplies this text, and it stays because no frame succeeded.
        assertEquals("Scanning will start soon", view.binding.hint.text.toString())
        view.binding.cancelBtn.performClick()
        waitFor(5) { activity.isFinishing }
        // Read straight from the shadow, since only the code matters for a cancel.
        assertEquals(Activity.RESULT_CANCELED, shadowOf(activity).resultCode)
    }

    @Test
    fun behindTheGateTheStandInFindsNoCertificateInThePictureAndTheScreenSaysSo() {
        val intent = MedicalCertificateRecognizerActivity.newIntent(app, MedicalCertificateRecognizerConfiguration())
        val activity = Robolectric.buildActivity(MedicalCertificateRecognizerActivity::class.java, intent).setup().visible().get()
        // ViewModelProvider scoped to the activity returns the same instance the screen already
        // created, so the scanner set below is the one the screen uses.
        val viewModel = ViewModelProvider(activity)[MedicalCertificateCameraViewModel::class.java]
        // The recogniser the SDK builds once the feature is granted reads the snapped picture.
        viewModel.scanner = NativeMedicalCertRecognizer(GalleroSDK(app).getSdkComponent()!!.blobManager())

        // The photo bytes are fed in as if the user had snapped them; CaptureInfo is passed as
        // given.
        viewModel.medicalCertificateSnapped(ScreenFlows.photo(), CaptureInfo(0, false))
        // Matched by simple name, since the dialog class is not referenced here.
        val errorDialogShown = { activity.supportFragmentManager.fragments.any { it.javaClass.simpleName == "MedicalCertificateErrorDialog" } }
        // Waits for both the flag and the fragment, so the asserts see a dialog that is actually
        // added, not only the flag.
        waitFor(10) { viewModel.showErrorDialog.value && errorDialogShown() }

        // The whole-form stand-in finds no certificate: no result, the error dialog asks to retry.
        assertTrue(viewModel.showErrorDialog.value)
        assertTrue(errorDialogShown())
        // The error dialog leaves the screen open for another try instead of finishing it.
        assertFalse(activity.isFinishing)
    }
}
