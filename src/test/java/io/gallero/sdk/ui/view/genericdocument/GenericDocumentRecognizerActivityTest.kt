/*
 * Drives the ID document screen through Robolectric as a host app would: build an intent with
 * newIntent and a JSON-made configuration, run the activity lifecycle, then read the outcome with
 * extractResult. setUp starts the host app with edge-based contour detection and writes
 * ScreenFlows.photo() to a temporary JPEG whose path goes into the gallero.camera.image property,
 * and tearDown clears that property after each test. The first test lets the licence refusal end
 * the screen. The second installs a frame handler through ScreenFlows.grantFrames that runs
 * GenericDocumentScannerImpl on each frame, and checks how the screen shows that nothing was
 * found.
 */
package io.gallero.sdk.ui.view.genericdocument

import android.app.Activity
import android.widget.TextView
import app.camera.CameraResult
import genericdocument.GenericDocumentRecognitionResult
import genericdocument.GenericDocumentRecognizerFrameHandler
import genericdocument.GenericDocumentScannerImpl
import io.gallero.sdk.GalleroSDK
import io.gallero.sdk.core.contourdetector.ContourDetector
import io.gallero.sdk.ui.genericdocument.R
import io.gallero.sdk.ui.view.ScreenFlows
import io.gallero.sdk.ui.view.ScreenFlows.waitFor
import io.gallero.sdk.ui.view.genericdocument.configuration.GenericDocumentRecognizerConfiguration
import org.junit.After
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
import java.io.File

/**
 * The ID document screen as a host app opens it (newIntent with its configuration), fed by the
 * camera stand-in.
 */
@RunWith(RobolectricTestRunner::class)
class GenericDocumentRecognizerActivityTest {

    private val app = RuntimeEnvironment.getApplication()

    @Before
    fun setUp() {
        ScreenFlows.startHostApp(ContourDetector.Type.EDGE_BASED)
        // deleteOnExit removes the temporary file when the JVM ends, and the property holds only
        // its path.
        System.setProperty("gallero.camera.image", File.createTempFile("photo", ".jpg").apply { deleteOnExit(); writeBytes(ScreenFlows.photo()) }.path)
    }

    @After
    fun tearDown() {
        System.clearProperty("gallero.camera.image")
    }

    /**
     * Rebuilds the screen's result from the code and intent the activity passed to setResult, as
     * the Robolectric shadow recorded them.
     */
    private fun result(activity: Activity) =
        GenericDocumentRecognizerActivity.extractResult(shadowOf(activity).resultCode, shadowOf(activity).resultIntent)

    @Test
    fun configurationShownThenTheLicenceRefusalEndsTheScreen() {
        val configuration = GenericDocumentRecognizerConfiguration.fromJson("""{"submitButtonTitle": "Done", "clearButtonTitle": "Again"}""")
        val intent = GenericDocumentRecognizerActivity.newIntent(app, configuration)
        // setup() runs create, start and resume, so the layout exists and the configured titles
        // are applied before the reads below.
        val activity = Robolectric.buildActivity(GenericDocumentRecognizerActivity::class.java, intent).setup().get()

        assertEquals("Done", activity.findViewById<TextView>(R.id.generic_document_submit_button).text.toString())
        assertEquals("Again", activity.findViewById<TextView>(R.id.generic_document_clear_button).text.toString())
        // Keeps the screen running until it finishes or the limit of 10 is reached, and the
        // asserts below show which of the two happened.
        waitFor(10) { activity.isFinishing }

        val result = result(activity)
        // Without the feature granted, the screen ends with 501, marks the licence as invalid and
        // carries no result.
        assertEquals(501, result.resultCode)
        assertTrue(result.isLicenseInvalid)
        assertNull(result.result)
    }

    @Test
    fun behindTheGateTheStandInFindsNoDocumentAndTheScreenSaysSo() {
        val intent = GenericDocumentRecognizerActivity.newIntent(app, GenericDocumentRecognizerConfiguration.fromJson("""{"noDataTitle": "Nothing yet"}"""))
        // Only create() here, so grantFrames can install the handler before start and resume bring
        // the camera up.
        val controller = Robolectric.buildActivity(GenericDocumentRecognizerActivity::class.java, intent).create()
        val view = controller.get().cameraView
        val camera = view.binding.galleroCameraView
        // The screen's frame handler with the ID card feature granted: the licensed recogniser, as
        // the SDK builds it then, reads each frame and hands the result to the screen.
        val recognizer = GenericDocumentScannerImpl(GalleroSDK(app).getSdkComponent()!!.blobManager())
        // Collects each frame's status. waitFor below counts them and the set comparison checks
        // their values.
        val statuses = mutableListOf<GenericDocumentRecognitionResult.RecognitionStatus>()
        // The first lambda scans a frame using its size and orientation. The second records the
        // status and passes the recognition to the view as CameraResult.Success, as the screen's
        // own handler does.
        ScreenFlows.grantFrames(camera, GenericDocumentRecognizerFrameHandler::class.java, view, { recognizer.scan(it.frame, it.width, it.height, it.frameOrientation, null, true) }) { found -> statuses += found.status; view.handle(CameraResult.Success(found)) }
        val activity = controller.start().resume().visible().get()

        // Waiting for three results means the screen's state reflects repeated empty frames, not
        // just the first one.
        waitFor(10) { statuses.size >= 3 }

        assertTrue(statuses.size >= 3)
        // Every frame reported ErrorNothingFound, and no other status appeared.
        assertEquals(setOf(GenericDocumentRecognitionResult.RecognitionStatus.ErrorNothingFound), statuses.toSet())
        val list = activity.fieldListView.binding
        // The noDataTitle from the JSON appears in the confidence view, and submit stays disabled
        // while no fields have been read.
        assertEquals("Nothing yet", list.genericDocumentConfidenceView.text.toString())
        assertFalse(list.genericDocumentSubmitButton.isEnabled)
        assertFalse(activity.isFinishing)
        // Here cancelling is the only way the screen ends, and it gives RESULT_CANCELED, not 501.
        view.binding.cancelView.findViewById<android.view.View>(R.id.cancelBtn).performClick()
        waitFor(5) { activity.isFinishing }
        assertEquals(Activity.RESULT_CANCELED, result(activity).resultCode)
    }
}
