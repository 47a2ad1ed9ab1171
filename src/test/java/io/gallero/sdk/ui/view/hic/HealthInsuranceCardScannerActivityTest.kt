/*
 * Opens the health insurance card screen as a host app would and checks both outcomes through
 * extractResult. Without the feature, the licence refusal ends the screen with 501. With a frame
 * handler from ScreenFlows.grantFrames that runs HicCardScanner on each frame, the screen stays
 * open and shows the configured failed-detection text until the test cancels it. This class never
 * sets the gallero.camera.image property, so it needs no tearDown.
 */
package io.gallero.sdk.ui.view.hic

import android.app.Activity
import android.widget.TextView
import app.camera.CameraResult
import healthinsurance.HealthInsuranceCardFrameHandler
import healthinsurance.HicCardScanner
import io.gallero.sdk.GalleroSDK
import io.gallero.sdk.ui.ehic.R
import io.gallero.sdk.ui.view.hic.configuration.HealthInsuranceCardScannerConfiguration
import io.gallero.sdk.ui.view.ScreenFlows
import io.gallero.sdk.ui.view.ScreenFlows.waitFor
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/**
 * The health insurance card screen as a host app opens it, fed by the camera stand-in.
 */
@RunWith(RobolectricTestRunner::class)
class HealthInsuranceCardScannerActivityTest {

    private val app = RuntimeEnvironment.getApplication()

    @Before
    fun setUp() {
        ScreenFlows.startHostApp()
    }

    private fun result(activity: Activity) =
        HealthInsuranceCardScannerActivity.extractResult(shadowOf(activity).resultCode, shadowOf(activity).resultIntent)

    @Test
    fun screenEndsWithLicenceRefused() {
        val intent = HealthInsuranceCardScannerActivity.newIntent(app, HealthInsuranceCardScannerConfiguration())
        // setup() runs create, start and resume, and waitFor then keeps things running until the
        // refusal finishes the screen.
        val activity = Robolectric.buildActivity(HealthInsuranceCardScannerActivity::class.java, intent).setup().get()

        waitFor(10) { activity.isFinishing }

        val result = result(activity)
        assertEquals(501, result.resultCode)
        assertTrue(result.isLicenseInvalid)
        assertNull(result.result)
    }

    @Test
    fun behindTheGateTheStandInFindsNoCardAndTheScreenSaysSo() {
        // The JSON sets only the hint shown when detection fails; every other field keeps its
        // default.
        val configuration = HealthInsuranceCardScannerConfiguration.fromJson("""{"detectionStatusFailedDetectionText": "No card here"}""")
        val intent = HealthInsuranceCardScannerActivity.newIntent(app, configuration)
        // create() only, so grantFrames can install the handler before the camera starts.
        val controller = Robolectric.buildActivity(HealthInsuranceCardScannerActivity::class.java, intent).create()
        val view = controller.get().findViewById<HealthInsuranceCardCameraView>(R.id.hicCameraView)
        val camera = view.cameraBinding.galleroCameraView
        // The screen's frame handler with the feature granted: the licensed card scanner, as the
        // SDK builds it then, reads each frame and hands the result to the screen.
        val scanner = HicCardScanner(GalleroSDK(app).getSdkComponent()!!.blobManager())
        // Counts results the view has handled. It is incremented after handle, so 3 means three
        // results reached the view.
        var frames = 0
        ScreenFlows.grantFrames(camera, HealthInsuranceCardFrameHandler::class.java, view, { scanner.recognize(it.frame, it.width, it.height, it.frameOrientation) }) { result -> view.handle(CameraResult.Success(result)); frames++ }
        val activity = controller.start().resume().visible().get()
        // finder_description is the view where the failed-detection text is expected to appear.
        val hint = view.findViewById<TextView>(R.id.finder_description)

        waitFor(10) { frames >= 3 }

        assertTrue(frames >= 3)
        // The configured text reaching the hint shows that the frames were handled as failed
        // detections.
        assertEquals("No card here", hint.text.toString())
        assertFalse(activity.isFinishing)
        // Cancel is the only exit here, and it gives RESULT_CANCELED.
        view.cameraBinding.cancelView.findViewById<android.view.View>(R.id.cancelBtn).performClick()
        waitFor(5) { activity.isFinishing }
        assertEquals(Activity.RESULT_CANCELED, result(activity).resultCode)
    }
}
