/*
 * Opens the VIN screen as a host app would. Without the feature, it ends with 501. With a frame
 * handler from ScreenFlows.grantFrames running NativeVinFrameScanner on frames of a generated VIN
 * picture, it finishes with RESULT_OK, the raw text and a successful validation. The picture's
 * path goes into gallero.camera.image, and tearDown clears it after each test.
 */
package io.gallero.sdk.ui.view.vin

import android.app.Activity
import app.camera.CameraResult
import io.gallero.sdk.ui.view.vin.configuration.VinScannerConfiguration
import io.gallero.sdk.ui.view.ScreenFlows
import io.gallero.sdk.ui.view.ScreenFlows.waitFor
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import vin.NativeVinFrameScanner
import vin.VinScannerFrameHandler
import java.awt.Font
import java.io.File

/**
 * The VIN screen as a host app opens it (newIntent with its configuration), fed by the camera
 * stand-in.
 */
@RunWith(RobolectricTestRunner::class)
class VinScannerActivityTest {

    private val app = RuntimeEnvironment.getApplication()

    @Before
    fun setUp() {
        ScreenFlows.startHostApp()
    }

    @After
    fun tearDown() {
        System.clearProperty("gallero.camera.image")
    }

    private fun result(activity: Activity) =
        VinScannerActivity.extractResult(shadowOf(activity).resultCode, shadowOf(activity).resultIntent)

    @Test
    fun screenEndsWithLicenceRefused() {
        val intent = VinScannerActivity.newIntent(app, VinScannerConfiguration())
        // setup() runs the full start; the refusal then finishes the screen without any test
        // handler.
        val activity = Robolectric.buildActivity(VinScannerActivity::class.java, intent).setup().get()

        waitFor(10) { activity.isFinishing }

        val result = result(activity)
        assertEquals(501, result.resultCode)
        assertTrue(result.isLicenseInvalid)
        assertNull(result.result)
    }

    @Test
    fun behindTheGateTheVinOfAVinPictureComesBack() {
        // Set before the activity is built, so the frames show this VIN.
        System.setProperty("gallero.camera.image", vinPicture("1M8GDM9AXKP042788").path)
        val intent = VinScannerActivity.newIntent(app, VinScannerConfiguration())
        val controller = Robolectric.buildActivity(VinScannerActivity::class.java, intent).create()
        // R is written out in full because this file imports no R.
        val view = controller.get().findViewById<VinScannerCameraView>(io.gallero.sdk.ui.vin.R.id.vinScannerCameraView)
        val camera = view.binding.galleroCameraView
        // The screen's frame handler with the feature granted: the licensed VIN scanner, as the
        // SDK builds it then, reads each frame (whole) and hands the result to the screen.
        val scanner = NativeVinFrameScanner()
        // Each scan result goes to the view as CameraResult.Success, and the screen finishes once
        // it accepts one.
        ScreenFlows.grantFrames(camera, VinScannerFrameHandler::class.java, view, { scanner.recognize(it.frame, it.width, it.height, it.frameOrientation, null) }) { result -> view.handle(CameraResult.Success(result)) }
        val activity = controller.start().resume().visible().get()

        // A longer limit than the refusal test, since reading the VIN can take several frames.
        waitFor(60) { activity.isFinishing }

        val result = result(activity)
        assertEquals(Activity.RESULT_OK, result.resultCode)
        assertEquals("1M8GDM9AXKP042788", result.result!!.rawText)
        // The read text must pass the screen's VIN validation, not just match.
        assertTrue(result.result!!.validationSuccessful)
    }

    /** A picture of [vin] in black on white. */
    private fun vinPicture(vin: String): File =
        ScreenFlows.textPicture(Font(Font.MONOSPACED, Font.BOLD, 40), 560, 120, 30, 120 / 2 + 15, 0, vin)
}
