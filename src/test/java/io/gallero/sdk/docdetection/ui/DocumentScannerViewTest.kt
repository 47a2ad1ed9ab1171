/*
 * Shows the camera a picture of a page, puts DocumentScannerView in an activity with an edge-based
 * detector, and records the detector results and any pictures taken. Without a licence, the view's
 * detector reports a LicenseException and takes no picture, and frame processing stays off until
 * it is enabled. For the polygon test, an extra frame handler runs the detector itself and hands
 * each DetectedFrame to the polygon view's result handler. Callbacks that are posted to the main
 * looper run only when waitFor idles it between polls.
 */
package io.gallero.sdk.docdetection.ui

import android.os.Looper
import androidx.activity.ComponentActivity
import app.camera.CameraResult
import app.camera.CaptureInfo
import app.camera.FrameHandler
import app.gallero.ui.CameraViewCallback
import camerastandin.CameraImageFile
import di.sap.AppContextHolder
import io.gallero.sdk.LicenseException
import io.gallero.sdk.contourdetector.ContourDetectorFrameHandler
import io.gallero.sdk.core.contourdetector.ContourDetector
import io.gallero.sdk.ui.camera.CameraUiSettings
import io.gallero.sdk.ui.camera.GalleroCameraContainerView
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.io.File
import java.util.concurrent.CopyOnWriteArrayList
import java.util.concurrent.TimeUnit

@RunWith(RobolectricTestRunner::class)
class DocumentScannerViewTest {

    private val results = CopyOnWriteArrayList<CameraResult<ContourDetectorFrameHandler.DetectedFrame, LicenseException>>()
    private val pictures = CopyOnWriteArrayList<ByteArray>()
    private var opened = false
    private val callback = object : CameraViewCallback {
        override fun onCameraOpen() {
            opened = true
        }

        override fun onPictureTaken(data: ByteArray, captureInfo: CaptureInfo) {
            pictures.add(data)
        }
    }

    @Before
    fun setUp() {
        // the camera sees a light sheet on a dark desk
        System.setProperty(CameraImageFile.PROPERTY, File("examples/page.png").absolutePath)
        // Initialised with no key, so the licence stays unset and features are refused.
        AppContextHolder.initialize(RuntimeEnvironment.getApplication())
    }

    @After
    fun tearDown() {
        System.clearProperty(CameraImageFile.PROPERTY)
    }

    private fun scannerInActivity(): DocumentScannerView {
        val activity = Robolectric.buildActivity(ComponentActivity::class.java).setup().get()
        val view = DocumentScannerView(activity)
        activity.setContentView(view)
        view.setupCamera(CameraUiSettings(useCameraX = true))
        // The lambda records each result and returns false.
        view.attachDetector(ContourDetector(ContourDetector.Type.EDGE_BASED), { results.add(it); false }, callback)
        return view
    }

    private fun waitFor(seconds: Long = 10, done: () -> Boolean) {
        val end = System.nanoTime() + TimeUnit.SECONDS.toNanos(seconds)
        // Polls every 20 ms until done or the deadline. Each round idles the main looper, so
        // callbacks posted to it run and can change what done reads.
        while (!done() && System.nanoTime() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(20)
        }
        // One more idle after the loop runs whatever was posted during the last sleep.
        shadowOf(Looper.getMainLooper()).idle()
    }

    @Test
    fun openedScannerReportsTheLicenceRefusalToItsListenerAndTakesNoPicture() {
        val view = scannerInActivity()
        // Processing is switched on here; the second test shows it is off otherwise.
        view.viewController.setFrameProcessingEnabled(true)

        waitFor { opened && results.isNotEmpty() }
        view.viewController.takePicture(false)
        // Only 2 seconds, because no picture is expected; the wait just gives one time to arrive.
        waitFor(2) { pictures.isNotEmpty() }

        assertTrue(opened)
        val first = results.first()
        assertTrue("$first", first is CameraResult.Failure && first.error is LicenseException)
        assertTrue(pictures.isEmpty())
    }

    @Test
    fun frameProcessingStartsOffSoNoResultComesUntilItIsEnabled() {
        val view = scannerInActivity()

        // Waits the full 2 seconds unless a result shows up, which would fail the test.
        waitFor(2) { results.isNotEmpty() }

        assertTrue(opened)
        assertTrue(results.isEmpty())
        assertTrue(!view.viewController.isFrameProcessingEnabled())
    }

    @Test
    fun behindTheGateTheSheetsPolygonFromTheCameraFramesIsDrawnByThePolygonView() {
        val view = scannerInActivity()
        val polygonView = view.findViewById<ContourPolygonView>(res.R.id.polygonView)
        val camera = view.findViewById<GalleroCameraContainerView>(res.R.id.galleroCameraView)
        // the licensed core, as the SDK builds it when EdgeDetection is granted, on the view's frames
        val detector = ContourDetector(ContourDetector.Type.EDGE_BASED)
        camera.addFrameHandler(object : FrameHandler() {
            override fun handleFrame(previewFrame: Frame): Boolean {
                // detect gets the raw frame bytes with the frame's size; its status and polygon
                // are then wrapped with the frame's orientation and size.
                val result = detector.detect(previewFrame.frame, previewFrame.width, previewFrame.height)
                val frame = ContourDetectorFrameHandler.DetectedFrame(
                    result.status, result.polygonF, previewFrame.frameOrientation, previewFrame.width, previewFrame.height
                )
                // Handed straight to the polygon view's handler, which bypasses the view's own
                // detector and its licence refusal.
                polygonView.contourDetectorResultHandler.handle(CameraResult.Success(frame))
                return false
            }
        })

        waitFor { polygonView.polygon.isNotEmpty() }

        // a polygon was found (the page is small in this picture: the core may say OK_BUT_TOO_SMALL)
        assertTrue("${polygonView.detectionStatus}", polygonView.detectionStatus!!.name.startsWith("OK"))
        val polygon = polygonView.polygon
        assertEquals(4, polygon.size)
        // the sheet lies inside the frame and covers a good part of it
        val width = polygon.maxOf { it.x } - polygon.minOf { it.x }
        val height = polygon.maxOf { it.y } - polygon.minOf { it.y }
        // The coordinates are checked as fractions of the frame. Corners at x 0.15 and 0.85 give a
        // width of 0.7, which lies inside 0.2..0.98, while a polygon spanning the whole frame
        // would give 1.0 and fail.
        assertTrue("$polygon", width in 0.2f..0.98f && height in 0.2f..0.98f)
    }
}
