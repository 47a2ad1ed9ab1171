/*
 * Creates the Flutter camera platform view the way Dart does, through the host engine's
 * "flutter/platform_views" channel, then drives it over its per-view method channels and checks
 * what native code sent back to Dart. Before each test a system property points the camera at a
 * picture file, so the detectors see a known image. Each call from native is kept in
 * dart.callsFromNative as a space-separated string whose second field is the method and whose rest
 * is the JSON-encoded argument. methods() and sent() parse those strings, and behindTheGate()
 * prepares a view with a detector attached before the detector checks run.
 */
package io.gallero.sdk.flutter.camera

import camerastandin.CameraImageFile
import com.google.zxing.BarcodeFormat
import com.google.zxing.qrcode.QRCodeWriter
import host.CameraViewHost
import host.DartSide
import host.DartSide.Reply
import io.gallero.sdk.GalleroSDK
import io.gallero.sdk.ui.camera.GalleroCameraXView
import io.gallero.sdk.ui.view.ScreenFlows
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.awt.image.BufferedImage
import java.io.File
import java.net.URI
import javax.imageio.ImageIO

/**
 * The camera platform view as Dart creates and calls it through the host app's engine
 * (`activity.AppComponent` registers its factory); the camera stand-in sees a light sheet on a dark
 * desk, or a QR code made in the test. Behind each licence gate through `host.CameraViewHost`.
 */
@RunWith(RobolectricTestRunner::class)
class GalleroCameraPlatformViewTest {

    private lateinit var dart: DartSide
    private lateinit var host: CameraViewHost

    @Before
    fun setUp() {
        System.setProperty(CameraImageFile.PROPERTY, File("examples/page.png").absolutePath)
        // Clearing the SDK component means each test starts with no component set by an earlier
        // one.
        GalleroSDK.sdkComponent = null
        dart = DartSide()
        host = CameraViewHost(dart)
    }

    @After
    fun tearDown() {
        // Clearing the property keeps the picture choice, including the QR file one test sets,
        // from carrying into later tests.
        System.clearProperty(CameraImageFile.PROPERTY)
    }

    private fun create(id: Int, detectorType: String): GalleroCameraPlatformView {
        val params = mapOf("layout_orientation" to "portrait", "scannerConfiguration" to hashMapOf("detectorType" to detectorType))
        val reply = dart.call("flutter/platform_views", "create", hashMapOf("id" to id, "viewType" to "gallero_sdk_camera_view", "params" to HashMap(params)))
        // A successful create answers with the view id.
        assertEquals(Reply.Success(id), reply)
        // The engine keeps the created view by id; the cast fails if the factory built some other
        // view type.
        return dart.activity.flutterEngine.platformViewsController.getPlatformViewById(id) as GalleroCameraPlatformView
    }

    /** The view's own gate refuses first; then the detector is attached as the view attaches it after its check. */
    private fun behindTheGate(id: Int, detectorType: String) = create(id, detectorType).also {
        // The view's own gate sends onLicenseError as soon as it is created. The second, shorter
        // wait gives any further refusal time to arrive before the recorded calls are cleared, so
        // later checks see only what the attached detector causes.
        assertTrue(host.waitFor("onLicenseError", 5))
        host.waitFor("onLicenseError", 1)
        dart.callsFromNative.clear()
        host.attach(it, hashMapOf("detectorType" to detectorType))
    }

    /**
     * Each method name is kept once, in order of first arrival.
     */
    private fun methods() = dart.callsFromNative.map { it.split(" ")[1] }.distinct()

    /** The JSON object that native code sent (as a JSON string) with the last call of [method]. */
    private fun sent(method: String) =
        JSONObject(DartSide.fromJson(dart.callsFromNative.last { it.split(" ")[1] == method }.split(" ", limit = 3)[2]) as String)

    @Test
    fun fromTheStartTheViewReportsTheLicenceRefusalAndItsCameraChannelAnswers() {
        create(1, "document")

        assertTrue(host.waitFor("onLicenseError", 5))
        // Only the refusal has reached Dart, and its JSON argument has isLicenseValid set to
        // false.
        assertEquals(listOf("onLicenseError"), methods())
        assertEquals(false, JSONObject(DartSide.fromJson(dart.callsFromNative[0].split(" ", limit = 3)[2]) as String).getBoolean("isLicenseValid"))
        // Even while refused, the camera channel answers: no flash is available, flash, stop and
        // resume return "success", and setZoom is not handled.
        assertEquals(Reply.Success(false), dart.call("gallero_sdk_camera_1", "isFlashAvailable", null))
        assertEquals(Reply.Success("success"), dart.call("gallero_sdk_camera_1", "flashEnabled", hashMapOf("enabled" to true)))
        assertEquals(Reply.Success("success"), dart.call("gallero_sdk_camera_1", "stopPreview", null))
        assertEquals(Reply.Success("success"), dart.call("gallero_sdk_camera_1", "resumePreview", null))
        assertEquals(Reply.NotImplemented, dart.call("gallero_sdk_camera_1", "setZoom", hashMapOf("zoom" to 2)))

        // a disposed view no longer answers on its channel
        dart.call("flutter/platform_views", "dispose", hashMapOf("id" to 1))
        // After dispose, the view's channel is no longer handled at all.
        assertEquals(Reply.NotImplemented, dart.call("gallero_sdk_camera_1", "isFlashAvailable", null))
    }

    @Test
    fun behindTheGateTheDocumentDetectorSendsTheSheetsPolygonAndTheSnappedPage() {
        val view = behindTheGate(3, "document")

        // the camera opens, then the frame handler refuses the frames: its gate stays
        ScreenFlows.waitFor(20) { methods().containsAll(listOf("onCameraOpen", "onLicenseError")) }
        // both are sent through their own coroutines, so either may come first
        assertEquals(setOf("onCameraOpen", "onLicenseError"), methods().toSet())
        host.core(view)
        assertTrue(host.waitFor("onContourDetected"))
        // The polygon is an array of corner objects, each with x and y.
        val polygon = sent("onContourDetected").getJSONArray("polygon")
        assertEquals(4, polygon.length())
        val xs = (0 until 4).map { polygon.getJSONObject(it).getDouble("x") }
        // The corners' x values must span between 0.2 and 0.98 of the frame. That is a sheet lying
        // inside the picture, neither collapsed to a line nor filling the whole frame.
        assertTrue("$polygon", xs.max() - xs.min() in 0.2..0.98)

        // makeSnap: the camera's picture gate refuses; behind it, the capture it runs once granted
        assertEquals(Reply.Success("success"), dart.call("gallero_sdk_camera.detector_3", "makeSnap", null))
        // makeSnap answers "success", yet no onPictureTaken arrives within the wait.
        assertTrue(!host.waitFor("onPictureTaken", 2))
        (host.camera(view).getChildAt(0) as GalleroCameraXView).captureImage()
        assertTrue(host.waitFor("onPictureTaken"))
        // The originalImageFileUri must name a file with content.
        assertTrue(File(URI(sent("onPictureTaken").getString("originalImageFileUri"))).length() > 0)
    }

    @Test
    fun behindTheGateTheBarcodeDetectorSendsTheQrTextAndTheMedicalCertificateDetectorsFrameHandlerRefuses() {
        // the camera sees a QR code in the middle of a white 640 x 480 picture
        val code = QRCodeWriter().encode("gallero camera 8", BarcodeFormat.QR_CODE, 640, 480)
        // The picture has the same 640 x 480 size as the QR bit matrix.
        val image = BufferedImage(640, 480, BufferedImage.TYPE_INT_RGB)
        // Set bits become black (0) and the rest white (0xFFFFFF), so the code reads dark on
        // light.
        for (y in 0 until 480) for (x in 0 until 640) image.setRGB(x, y, if (code[x, y]) 0 else 0xFFFFFF)
        val file = File.createTempFile("qrcode", ".png").apply { deleteOnExit() }
        ImageIO.write(image, "png", file)
        // This overrides the page picture chosen in setUp for both views below.
        System.setProperty(CameraImageFile.PROPERTY, file.absolutePath)
        // The barcode view (id 4) is disposed before the mc view (id 5) is created, and both see
        // the same QR picture.
        for ((id, type) in listOf(4 to "barcode", 5 to "mc")) {
            val view = behindTheGate(id, type)

            ScreenFlows.waitFor(20) { methods().containsAll(listOf("onCameraOpen", "onLicenseError")) }
            // The detector type is the assertion message, so a failure names the view that broke.
            assertEquals(type, setOf("onCameraOpen", "onLicenseError"), methods().toSet())
            if (type == "barcode") {
                host.core(view)
                assertTrue(host.waitFor("onBarcodeDetected"))
                // The first barcode item carries exactly the text that was encoded.
                assertEquals("gallero camera 8", sent("onBarcodeDetected").getJSONArray("barcodeItems").getJSONObject(0).getString("text"))
            }
            dart.call("flutter/platform_views", "dispose", hashMapOf("id" to id))
        }
    }
}
