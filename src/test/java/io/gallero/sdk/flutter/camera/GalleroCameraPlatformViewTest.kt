package io.gallero.sdk.flutter.camera

import android.view.ViewGroup
import android.widget.FrameLayout
import app.camera.CameraResult
import app.camera.FrameHandler
import camerastandin.CameraImageFile
import com.google.gson.FieldNamingPolicy
import com.google.gson.GsonBuilder
import host.DartSide
import io.flutter.plugin.common.MethodChannel
import io.gallero.sdk.GalleroSDK
import io.gallero.sdk.contourdetector.ContourDetectorFrameHandler
import io.gallero.sdk.core.contourdetector.ContourDetector
import io.gallero.sdk.docdetection.ui.DocumentScannerView
import io.gallero.sdk.flutter.camera.detectorWrappers.DocumentDetector
import io.gallero.sdk.ui.camera.GalleroCameraContainerView
import io.gallero.sdk.ui.camera.GalleroCameraXView
import io.gallero.sdk.ui.view.ScreenFlows.waitFor
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.io.File
import java.net.URI

/**
 * The camera platform view as Dart uses it, through the host app's engine; the camera stand-in
 * sees a picture of a light sheet on a dark desk (or a QR code).
 */
@RunWith(RobolectricTestRunner::class)
class GalleroCameraPlatformViewTest {

    private lateinit var dart: DartSide

    @Before
    fun setUp() {
        System.setProperty(CameraImageFile.PROPERTY, File("examples/page.png").absolutePath)
        GalleroSDK.sdkComponent = null
        dart = DartSide()
    }

    @After
    fun tearDown() {
        System.clearProperty(CameraImageFile.PROPERTY)
    }

    private fun calls(method: String) = dart.callsFromNative.filter { it.split(" ")[1] == method }

    /** The JSON object that native code sent with the first call of [method] (as a JSON string). */
    private fun sent(method: String) = JSONObject(DartSide.fromJson(calls(method).first().split(" ", limit = 3)[2]) as String)

    /** The document detector, attached as the platform view attaches it once the licence check passed. */
    private fun documentDetectorBehindTheGate(id: Int): DocumentDetector {
        val activity = dart.activity
        val messenger = activity.flutterEngine.dartExecutor
        val root = FrameLayout(activity)
        activity.addContentView(root, ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT))
        val view = DocumentScannerView(activity)
        root.addView(view)
        val owner = CustomViewDisplayOwner()
        val gson = GsonBuilder().setFieldNamingPolicy(FieldNamingPolicy.IDENTITY).create()
        val detector = DocumentDetector(
            view, CoroutineScope(Dispatchers.Default + Job()), MethodChannel(messenger, "gallero_sdk_camera_$id"),
            MethodChannel(messenger, "gallero_sdk_camera.detector_$id"), GalleroSDK(activity), owner, hashMapOf(), gson
        )
        detector.attach(hashMapOf("detectorType" to "document"))
        owner.startListening()
        return detector
    }

    /** Behind the frame handler's gate: the contour core, as the SDK builds it when EdgeDetection is granted, on the camera's frames. */
    private fun contourCoreFeeds(detector: DocumentDetector, camera: GalleroCameraContainerView) {
        val core = ContourDetector(ContourDetector.Type.EDGE_BASED)
        val handler = DocumentDetector::class.java.getDeclaredField("handler").apply { isAccessible = true }
            .get(detector) as ContourDetectorFrameHandler.ResultHandler
        camera.addFrameHandler(object : FrameHandler() {
            override fun handleFrame(previewFrame: Frame): Boolean {
                val result = core.detect(previewFrame.frame, previewFrame.width, previewFrame.height)
                handler.handle(CameraResult.Success(ContourDetectorFrameHandler.DetectedFrame(
                    result.status, result.polygonF, previewFrame.frameOrientation, previewFrame.width, previewFrame.height
                )))
                return false
            }
        })
    }

    @Test
    fun behindTheGateTheDocumentDetectorSendsTheSheetsPolygonAndTheSnappedPage() {
        val detector = documentDetectorBehindTheGate(3)
        val camera = dart.activity.findViewById<GalleroCameraContainerView>(res.R.id.galleroCameraView)

        // the camera opens, then the frame handler refuses the frames: its gate stays
        waitFor(20) { calls("onLicenseError").isNotEmpty() }
        assertEquals(listOf("onCameraOpen", "onLicenseError"), dart.callsFromNative.map { it.split(" ")[1] }.distinct())
        contourCoreFeeds(detector, camera)
        waitFor(20) { calls("onContourDetected").isNotEmpty() }
        val polygon = sent("onContourDetected").getJSONArray("polygon")
        assertEquals(4, polygon.length())
        val xs = (0 until 4).map { polygon.getJSONObject(it).getDouble("x") }
        assertTrue("$polygon", xs.max() - xs.min() in 0.2..0.98)

        // makeSnap: the camera's picture gate refuses; behind it, the capture it runs once granted
        assertTrue(dart.call("gallero_sdk_camera.detector_3", "makeSnap", null) is DartSide.Reply.Success)
        waitFor(2) { calls("onPictureTaken").isNotEmpty() }
        assertTrue(calls("onPictureTaken").isEmpty())
        (camera.getChildAt(0) as GalleroCameraXView).captureImage()
        waitFor(20) { calls("onPictureTaken").isNotEmpty() }
        assertTrue(File(URI(sent("onPictureTaken").getString("originalImageFileUri"))).length() > 0)
    }
}
