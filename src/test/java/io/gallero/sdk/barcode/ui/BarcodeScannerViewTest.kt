/*
 * Points the camera at a picture that holds a QR code, puts BarcodeScannerView in an activity, and
 * collects what its listener and selection listener receive. Through the SDK's own detector, every
 * frame result is a licence failure. For the other tests, an extra frame handler calls the
 * attached BarcodeFrameHandler's scan and dispatch directly, using a scanner over the core
 * BarcodeScanner, so decoded results reach the same listener and the selection overlay. Results
 * arrive from camera frames, so the lists are concurrent and the tests poll with
 * ScreenFlows.waitFor.
 */
package io.gallero.sdk.barcode.ui

import android.graphics.Rect
import android.widget.TextView
import androidx.activity.ComponentActivity
import app.barcode.BarcodeFrameHandler
import app.barcode.FrameScanner
import app.barcode.toScannerConfig
import app.camera.CameraResult
import app.camera.CaptureInfo
import app.camera.FrameHandler
import camerastandin.CameraImageFile
import com.google.zxing.BarcodeFormat as ZxingFormat
import com.google.zxing.qrcode.QRCodeWriter
import controller.BarcodeSelectionListener
import io.gallero.barcodescanner.BarcodeScanner
import io.gallero.sdk.GalleroSDK
import io.gallero.sdk.LicenseException
import io.gallero.sdk.ui.camera.CameraUiSettings
import io.gallero.sdk.ui.camera.GalleroCameraContainerView
import io.gallero.sdk.ui.view.ScreenFlows
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import quarovel.BarcodeFormat
import quarovel.BarcodeItem2
import quarovel.BarcodeScanResult
import quarovel.BarcodeScannerConfig
import quarovel.BarcodeScannerConfigBuilder
import quarovel.ScanPoint
import quarovel.toBarcodeFormat
import java.awt.image.BufferedImage
import java.io.File
import java.util.concurrent.CopyOnWriteArrayList
import javax.imageio.ImageIO

@RunWith(RobolectricTestRunner::class)
class BarcodeScannerViewTest {

    private val text = "https://gallero.example/view"
    /**
     * Filled on the frame-handling side and read by the test, so it is a copy-on-write list.
     */
    private val results = CopyOnWriteArrayList<CameraResult<BarcodeScanResult, LicenseException>>()
    private val clicked = CopyOnWriteArrayList<BarcodeItem2>()
    private var opened = false
    private val selection = object : BarcodeSelectionListener {
        override fun onCameraOpen() {
            opened = true
        }

        override fun onPictureTaken(data: ByteArray, captureInfo: CaptureInfo) {}

        override fun onSelectionOverlayBarcodeClicked(barcodeItem: BarcodeItem2) {
            clicked.add(barcodeItem)
        }
    }

    @Before
    fun setUp() {
        // the camera sees a QR code in the middle of a white 640 x 480 picture
        val code = QRCodeWriter().encode(text, ZxingFormat.QR_CODE, 200, 200)
        val image = BufferedImage(640, 480, BufferedImage.TYPE_INT_RGB)
        for (y in 0 until 480) for (x in 0 until 640) {
            // The 200 x 200 code matrix sits at x 220..419 and y 140..339, which centres it: 220 +
            // 200 + 220 = 640 and 140 + 200 + 140 = 480. Pixel (230, 150), for example, takes
            // code[10, 10]. The range checks come first and short-circuit, so code is never
            // indexed outside its size.
            val dark = x - 220 in 0 until 200 && y - 140 in 0 until 200 && code[x - 220, y - 140]
            image.setRGB(x, y, if (dark) 0 else 0xFFFFFF)
        }
        val file = File.createTempFile("qrcode", ".png").apply { deleteOnExit() }
        ImageIO.write(image, "png", file)
        System.setProperty(CameraImageFile.PROPERTY, file.absolutePath)
        ScreenFlows.startSdk()
    }

    @After
    fun tearDown() {
        // Cleared so that the picture path does not carry over into other tests in the same JVM.
        System.clearProperty(CameraImageFile.PROPERTY)
    }

    private fun scannerInActivity(scanner: FrameScanner): BarcodeScannerView {
        val activity = Robolectric.buildActivity(ComponentActivity::class.java).setup().get()
        val view = BarcodeScannerView(activity)
        activity.setContentView(view)
        // Camera settings are applied before initialize attaches the scanner and the listeners.
        view.applyCameraUiSettings(CameraUiSettings(useCameraX = true))
        view.initialize(scanner, object : BarcodeFrameHandler.BarcodeListener {
            // add always returns true, so each result is recorded and the handler returns false.
            override fun handle(result: CameraResult<BarcodeScanResult, LicenseException>): Boolean = results.add(result) && false
        }, selection)
        return view
    }

    @Test
    fun fromTheStartTheListenerGetsTheLicenceRefusal() {
        val view = scannerInActivity(GalleroSDK(RuntimeEnvironment.getApplication()).getBarcodeDetector())

        ScreenFlows.waitFor(10) { opened && results.isNotEmpty() }

        assertTrue(opened)
        // Frame processing is already on without being enabled here, unlike DocumentScannerView,
        // where it starts off.
        assertTrue(view.viewController.isFrameProcessingEnabled())
        val first = results.first()
        assertTrue("$first", first is CameraResult.Failure && first.error is LicenseException)
        // No frame may have produced a success, only refusals.
        assertTrue(results.none { it is CameraResult.Success })
    }

    /** The view over the licensed core (as the SDK's barcode scanner runs it when Barcode is granted), its frames scanned behind the gate. */
    private fun scannerBehindTheGate(): BarcodeScannerView {
        val core = BarcodeScanner(BarcodeScannerConfig().toScannerConfig())
        val licensed = object : FrameScanner {
            override fun updateConfig(mutatingFunc: (BarcodeScannerConfigBuilder) -> Unit) {}
            // Delegates to the rectangle variant with no rectangle, so the whole frame is scanned.
            override fun scanNv21(nv21: ByteArray, width: Int, height: Int, frameOrientation: Int) =
                scanNv21InRect(nv21, width, height, frameOrientation, null)
            // Bitmaps are never scanned here: this always returns null.
            override fun scanBitmap(bitmap: android.graphics.Bitmap, frameOrientation: Int): BarcodeScanResult? = null
            // With no finder rectangle, the whole frame is scanned; otherwise only the rectangle
            // is. Each detected barcode is copied into a BarcodeItem2 with its raw string and
            // bytes, its corner points, its format and its formatted text, and the remaining
            // fields are left null or empty.
            override fun scanNv21InRect(nv21: ByteArray, width: Int, height: Int, frameOrientation: Int, finderRect: Rect?) =
                (if (finderRect == null) core.recognizeNv21(nv21, width, height, frameOrientation, true)
                else core.recognizeInAreaRect(nv21, finderRect, width, height, frameOrientation, true))
                    .detectedBarcodes.map {
                        BarcodeItem2(it.rawString, it.rawBytes, it.pointsList.map { p -> ScanPoint(p.x, p.y) }.toTypedArray(),
                            it.type.toBarcodeFormat(), it.formattedResult, null, null, emptyMap())
                    }.let { BarcodeScanResult(it) }
        }
        val view = scannerInActivity(licensed)
        val camera = view.findViewById<GalleroCameraContainerView>(res.R.id.gallero_camera_view)
        // !! fails the test if initialize attached no BarcodeFrameHandler to the camera view.
        val handler = camera.getAttachedFrameHandler(BarcodeFrameHandler::class.java)!!
        // behind the handler's licence check: its own scan and hand-over of each frame
        camera.addFrameHandler(object : FrameHandler() {
            override fun handleFrame(previewFrame: Frame): Boolean =
                handler.dispatchResult(CameraResult.Success(handler.scanFrame(previewFrame) ?: return false))
        })
        return view
    }

    @Test
    fun behindTheGateTheListenerGetsTheQrCodesTextAndType() {
        scannerBehindTheGate()

        // Waits for a success that holds at least one barcode, because failures and frames without
        // a code also land in results.
        ScreenFlows.waitFor(10) { results.any { it is CameraResult.Success && it.value.barcodeItems.isNotEmpty() } }

        val found = results.filterIsInstance<CameraResult.Success<BarcodeScanResult>>()
            .firstNotNullOf { it.value.barcodeItems.firstOrNull() }
        assertEquals(text, found.text)
        assertEquals(BarcodeFormat.QR_CODE, found.barcodeFormat)
    }

    @Test
    fun behindTheGateTheOverlayLabelsTheQrCodeAndATapOnItSelectsIt() {
        val view = scannerBehindTheGate()
        // Enabled before the wait, which relies on the overlay adding a child view for the decoded
        // code.
        view.selectionOverlayController.setEnabled(true)
        val overlay = view.findViewById<BarcodePolygonsView>(res.R.id.barcodes_polygon_view)

        ScreenFlows.waitFor(10) { overlay.childCount > 0 }
        val label = overlay.getChildAt(0) as TextView
        label.performClick()

        // The label shows the barcode text and its format name on two lines.
        assertEquals("$text\nQR_CODE", label.text.toString())
        // The tap reaches onSelectionOverlayBarcodeClicked with the item, exactly once.
        assertEquals(text, clicked.single().text)
    }
}
