package io.gallero.sdk.ui.view.check

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.lifecycle.ViewModelProvider
import app.camera.CameraResult
import app.check.CheckFrameHandler
import app.check.ImageCheckRecognizer
import io.gallero.sdk.GalleroSDK
import io.gallero.sdk.core.contourdetector.ContourDetector
import io.gallero.sdk.ui.check.R
import io.gallero.sdk.ui.view.check.configuration.CheckRecognizerConfiguration
import io.gallero.sdk.ui.view.check.configuration.json.CheckRecognizerJsonConfiguration
import io.gallero.sdk.ui.view.check.configuration.json.CheckScannerNativeConfiguration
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
 * The cheque screen as a host app opens it (newIntent with its configuration), fed by the camera
 * stand-in.
 */
@RunWith(RobolectricTestRunner::class)
class CheckRecognizerActivityTest {

    private val app = RuntimeEnvironment.getApplication()

    @Before
    fun setUp() {
        // The host picks the edge-based document detector (the ML one is an optional module).
        ScreenFlows.startHostApp(ContourDetector.Type.EDGE_BASED)
    }

    private fun result(activity: Activity) =
        CheckRecognizerActivity.extractResult(shadowOf(activity).resultCode, shadowOf(activity).resultIntent)

    @Test
    fun screenEndsWithLicenceRefused() {
        val intent = CheckRecognizerActivity.newIntent(app, CheckRecognizerConfiguration())
        val activity = Robolectric.buildActivity(CheckRecognizerActivity::class.java, intent).setup().get()

        waitFor(10) { activity.isFinishing }

        val result = result(activity)
        assertEquals(501, result.resultCode)
        assertTrue(result.isLicenseInvalid)
        assertNull(result.result)
    }

    @Test
    fun behindTheGateTheStandInFindsNoChequeAndTheScreenStaysOpen() {
        val configuration = CheckRecognizerConfiguration.fromJson("""{"userGuidanceStringValues": {"startScanning": "Show the cheque"}}""")
        val intent = CheckRecognizerActivity.newIntent(app, configuration)
        val controller = Robolectric.buildActivity(CheckRecognizerActivity::class.java, intent).create()
        val activity = controller.get()
        val view = activity.findViewById<CheckCameraView>(R.id.checkCameraView)
        val viewModel = ViewModelProvider(activity, activity.factory)[CheckCameraViewModel::class.java]
        val camera = view.binding.galleroCameraView
        // The screen's frame handler with the feature granted: the licensed cheque recogniser, as
        // the SDK builds it then, reads each frame (whole) and hands the result to the screen.
        val recognizer = ImageCheckRecognizer(GalleroSDK(app).getSdkComponent()!!.imageProcessor())
        var frames = 0
        ScreenFlows.grantFrames(camera, CheckFrameHandler::class.java, view, { recognizer.recognizeFullFrame(it.frame, it.width, it.height, it.frameOrientation, false) }) { result -> viewModel.onCheckRecognized(CameraResult.Success(result)); frames++ }
        controller.start().resume().visible()

        waitFor(10) { frames >= 3 }

        assertTrue(frames >= 3)
        assertEquals("Show the cheque", view.binding.hint.text.toString())
        assertFalse(activity.isFinishing)
        view.binding.cancelView.findViewById<android.view.View>(io.gallero.sdk.ui.base.R.id.cancelBtn).performClick()
        waitFor(5) { activity.isFinishing }
        assertEquals(Activity.RESULT_CANCELED, result(activity).resultCode)
    }

    @Test
    fun aNativeCancelIconIsShownAlsoWithAnEmptyJsonConfiguration() {
        val bundle = Bundle().apply {
            putParcelable("CUSTOM_CONFIGURATION", CheckRecognizerJsonConfiguration())
            putParcelable("NATIVE_CUSTOM_CONFIGURATION", CheckScannerNativeConfiguration(io.gallero.sdk.ui.base.R.drawable.gallero_arrow_back_24))
        }
        val intent = Intent(app, CheckRecognizerActivity::class.java).putExtra("CUSTOM_CONFIGURATION", bundle)
        val activity = Robolectric.buildActivity(CheckRecognizerActivity::class.java, intent).create().get()

        val cancelView = activity.findViewById<CheckCameraView>(R.id.checkCameraView).binding.cancelView
        assertEquals(View.VISIBLE, cancelView.findViewById<View>(io.gallero.sdk.ui.base.R.id.cancelIconBtn).visibility)
    }
}
