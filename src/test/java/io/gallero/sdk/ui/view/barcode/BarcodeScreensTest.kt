/*
 * Opens the barcode and batch barcode screens in Robolectric. Without a licence, a screen ends
 * with result code 501. Otherwise the test runs it through scanBehindTheGate, which swaps the SDK
 * component's barcodeDetector for GrantedBarcodeScanner. That helper also replaces the screen's
 * BarcodeFrameHandler with a wrapper that scans, filters and dispatches each frame itself.
 * Pictures are drawn from ZXing bit matrices on a white canvas and saved as PNG, and their path
 * goes into a system property before the screen is built. Results are read through extractResult,
 * the activity's result code and intent, or the plugin's JSON reply.
 */
package io.gallero.sdk.ui.view.barcode

import android.app.Activity
import android.content.Intent
import android.graphics.Rect
import android.view.View
import android.view.ViewGroup
import androidx.core.view.children
import androidx.lifecycle.ViewModelProvider
import app.barcode.BarcodeFrameHandler
import app.barcode.FrameScanner
import app.barcode.toScannerConfig
import app.camera.CameraResult
import app.camera.FrameHandler
import app.di.factory.SdkComponent
import com.google.zxing.BarcodeFormat as ZxingFormat
import com.google.zxing.MultiFormatWriter
import host.DartSide
import io.flutter.plugin.common.MethodCall
import io.gallero.barcodescanner.BarcodeScanner
import io.gallero.sdk.GalleroSDK
import io.gallero.sdk.core.contourdetector.ContourDetector
import io.gallero.sdk.ui.barcode.R
import io.gallero.sdk.ui.camera.GalleroCameraContainerView
import io.gallero.sdk.ui.camera.util.PreviewImageUtil
import io.gallero.sdk.ui.view.ScreenFlows
import io.gallero.sdk.ui.view.ScreenFlows.waitFor
import io.gallero.sdk.ui.view.barcode.batch.BatchBarcodeListView
import io.gallero.sdk.ui.view.barcode.batch.BatchBarcodeListViewModel
import io.gallero.sdk.ui.view.barcode.batch.BatchBarcodeScannerActivity
import io.gallero.sdk.ui.view.barcode.batch.configuration.BatchBarcodeScannerConfiguration
import io.gallero.sdk.ui.view.barcode.configuration.BarcodeScannerConfiguration
import io.gallero.sdk.ui.view.widget.CancelView
import org.json.JSONObject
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
import quarovel.BarcodeFormat
import quarovel.BarcodeItem2
import quarovel.BarcodeScanResult
import quarovel.BarcodeScannerConfig
import quarovel.BarcodeScannerConfigBuilder
import quarovel.ScanPoint
import quarovel.toBarcodeFormat
import java.awt.image.BufferedImage
import java.io.File
import javax.imageio.ImageIO

/**
 * The barcode and batch barcode screens as a host app opens them (newIntent with their
 * configurations, or the scanner plugin's methods), fed by the camera stand-in.
 */
@RunWith(RobolectricTestRunner::class)
class BarcodeScreensTest {

    private val app = RuntimeEnvironment.getApplication()

    @Before
    fun setUp() {
        ScreenFlows.startHostApp(ContourDetector.Type.EDGE_BASED)
    }

    @After
    fun tearDown() {
        // The property is global to the JVM, and clearing it keeps one test's picture from
        // reaching the next.
        System.clearProperty("gallero.camera.image")
    }

    private fun barcodeScreen(json: String) = BarcodeScannerActivity.newIntent(app, BarcodeScannerConfiguration.fromJson(json))

    private fun batchScreen(json: String) = BatchBarcodeScannerActivity.newIntent(app, BatchBarcodeScannerConfiguration.fromJson(json))

    @Suppress("UNCHECKED_CAST")
    private fun screenClass(intent: Intent) = Class.forName(intent.component!!.className) as Class<Activity>

    @Test
    fun bothScreensShowTheirConfigurationAndEndWithTheLicenceRefusal() {
        for (intent in listOf(barcodeScreen("""{"cancelButtonTitle": "Stop"}"""), batchScreen("""{"cancelButtonTitle": "Stop"}"""))) {
            val activity = Robolectric.buildActivity(screenClass(intent), intent).setup().get()
            // The cancel text is read back from the view itself, showing the JSON key reached the
            // layout.
            assertEquals("Stop", activity.findViewById<CancelView>(R.id.cancelView).binding.cancelBtn.text.toString())

            waitFor(10) { activity.isFinishing }

            assertEquals(501, shadowOf(activity).resultCode)
        }
    }

    @Test
    fun behindTheGateTheBarcodeScreenReturnsTheFirstCode() {
        val qr = scanBehindTheGate(barcodeScreen("""{"successBeepEnabled": false}"""), picture(QR))
        val result = BarcodeScannerActivity.extractResult(shadowOf(qr).resultCode, shadowOf(qr).resultIntent)
        assertEquals(Activity.RESULT_OK, result.resultCode)
        assertEquals(QR_TEXT, result.result!!.barcodeItems.first().text)
        assertEquals(BarcodeFormat.QR_CODE, result.result!!.barcodeItems.first().barcodeFormat)
        // Without barcodeImageGenerationType set, no frame is saved and the path stays null.
        assertNull(result.barcodePreviewFramePath)

        // asked for the video frame, the screen saves it and returns its path with the code
        val ean = scanBehindTheGate(barcodeScreen("""{"successBeepEnabled": false, "barcodeImageGenerationType": "VIDEO_FRAME"}"""), picture(EAN))
        val eanResult = BarcodeScannerActivity.extractResult(shadowOf(ean).resultCode, shadowOf(ean).resultIntent)
        assertEquals(EAN_TEXT, eanResult.result!!.barcodeItems.first().text)
        assertEquals(BarcodeFormat.EAN_13, eanResult.result!!.barcodeItems.first().barcodeFormat)
        assertTrue(File(eanResult.barcodePreviewFramePath!!).length() > 0)
    }

    @Test
    fun behindTheGateBothScreensEndAtTheirTimeoutWhenNoCodeIsSeen() {
        for (intent in listOf(barcodeScreen("""{"autoCancelTimeout": 1}"""), batchScreen("""{"autoCancelTimeout": 1}"""))) {
            // The picture is blank, so no code is ever found and only the 1-second
            // autoCancelTimeout can end the screen; waitFor's 50 ms clock steps bring it due.
            val activity = scanBehindTheGate(intent, picture())

            assertEquals(Activity.RESULT_CANCELED, shadowOf(activity).resultCode)
            assertTrue(shadowOf(activity).resultIntent.getBooleanExtra("CANCELLATION_REASON_TIMEOUT", false))
        }
    }

    @Test
    fun behindTheGateTheBatchScreenStartedFromDartListsBothCodesAndAnswersThemWithTheDartSidesTexts() {
        val dart = DartSide()
        var reply: DartSide.Reply? = null
        // The call is sent as a message from Dart on the gallero_sdk channel. The reply envelope
        // is a list whose single element is kept as the success value.
        dart.activity.flutterEngine.dartExecutor.handleMessageFromDart("gallero_sdk",
            MethodCall("startBatchBarcodeScanner", mapOf("successBeepEnabled" to false))) { envelope ->
            reply = DartSide.Reply.Success((envelope as List<*>).single())
        }
        // The plugin answers by starting the batch screen for a result, and await returns that
        // request once the shadow activity records it.
        val started = ScreenFlows.await { shadowOf(dart.activity).nextStartedActivityForResult }

        // Here done waits until the list model holds two entries whose formatted titles end in
        // "characters)", because the screen is ended by the Submit click below, not by a scan.
        val screen = scanBehindTheGate(started.intent, picture(QR, EAN)) { screen ->
            val list = ViewModelProvider(screen as BaseBarcodeScannerActivity, screen.factory)[BatchBarcodeListViewModel::class.java]
            list.barcodes.value.count { it.formattedData?.title?.endsWith("characters)") == true } == 2
        }
        assertEquals(2, screen.findViewById<BatchBarcodeListView>(R.id.batchBarcodeListView).listBinding.batchBarcodeVerticalRecyclerView.adapter!!.itemCount)
        screen.findViewById<BatchBarcodeListView>(R.id.batchBarcodeListView).listBinding.batchBarcodeSubmitButton.performClick()
        waitFor(10) { screen.isFinishing }
        // The screen's result is handed to the Dart side's activity by hand, which lets the
        // pending call be answered.
        shadowOf(dart.activity).receiveResult(started.intent, shadowOf(screen).resultCode, shadowOf(screen).resultIntent)

        // The reply is a JSON string. The titles are compared as a set, so order does not matter;
        // for example, QR_TEXT has 26 characters, giving "QR_CODE (26 characters)".
        val items = JSONObject((ScreenFlows.await { reply } as DartSide.Reply.Success).value as String).getJSONArray("barcodeItems")
        val titles = (0 until items.length()).map { items.getJSONObject(it).getJSONObject("formattedData").getString("title") }.toSet()
        assertEquals(setOf("QR_CODE (${QR_TEXT.length} characters)", "EAN_13 (13 characters)"), titles)
    }

    /**
     * Runs [intent]'s screen behind the licence gate with the camera showing [picture] until [done]
     * (by default until the screen finishes): the SDK hands out the barcode scanner it builds once
     * the Barcode feature is granted, and the screen's frame handler does what it does after its
     * licence check (scan, filter, hand the result to its listeners).
     */
    private fun scanBehindTheGate(intent: Intent, picture: BufferedImage, done: (Activity) -> Boolean = { it.isFinishing }): Activity {
        // PNG is lossless, so the bit matrices' edges stay exact in the file.
        val file = File.createTempFile("codes", ".png").also { it.deleteOnExit(); ImageIO.write(picture, "png", it) }
        System.setProperty("gallero.camera.image", file.path)
        val sdk = GalleroSDK.sdkComponent!!
        // Kotlin delegation keeps every other member of the current component and overrides only
        // barcodeDetector. This has to happen before the activity is built so the screen gets
        // GrantedBarcodeScanner.
        GalleroSDK.sdkComponent = object : SdkComponent by sdk {
            override fun barcodeDetector(): FrameScanner = GrantedBarcodeScanner()
        }
        // resumed, the screen has attached its frame handler; the camera streams once it is shown
        val controller = Robolectric.buildActivity(screenClass(intent), intent).create().start().resume()
        // The container is found by walking the decor view's tree, and the !! fails the test if
        // the screen has none.
        val camera = cameraOf(controller.get().window.decorView)!!
        val handler = camera.getAttachedFrameHandler(BarcodeFrameHandler::class.java)!!
        // The screen's handler is removed but kept, because the wrapper still calls its scanFrame,
        // filterBarcodes and dispatchResult.
        camera.removeFrameHandler(handler)
        camera.addFrameHandler(object : FrameHandler() {
            // Frames are skipped while the handler is disabled. A null from filterBarcodes becomes
            // an empty BarcodeScanResult, so dispatchResult still receives a Success.
            override fun handleFrame(previewFrame: Frame): Boolean = handler.isEnabled &&
                handler.dispatchResult(CameraResult.Success(handler.filterBarcodes(handler.scanFrame(previewFrame)) ?: BarcodeScanResult(emptyList())))
        })
        // The wrapper is already attached when visible() runs.
        val activity = controller.visible().get()
        // The wait is bounded at 30 seconds, and callers check the outcome themselves.
        waitFor(30) { done(activity) }
        return activity
    }

    /**
     * A depth-first search returns the view itself if it is the container, otherwise the first
     * match among its children's subtrees, or null.
     */
    private fun cameraOf(view: View): GalleroCameraContainerView? =
        view as? GalleroCameraContainerView ?: (view as? ViewGroup)?.children?.firstNotNullOfOrNull { cameraOf(it) }

    /** What the SDK's barcode scanner does once the Barcode feature is granted: the barcode core reads the frame. */
    private class GrantedBarcodeScanner : FrameScanner {
        /**
         * config is kept so updateConfig can build on the latest settings and each scan can read
         * saveCameraPreviewFrame.
         */
        private var config = BarcodeScannerConfig()
        private val core = BarcodeScanner(config.toScannerConfig())

        override fun updateConfig(mutatingFunc: (BarcodeScannerConfigBuilder) -> Unit) {
            // Each update starts from the current config and pushes the converted result into the
            // core, so successive updates add up.
            config = BarcodeScannerConfigBuilder(config).apply { mutatingFunc(this) }.getConfig()
            core.config = config.toScannerConfig()
        }

        override fun scanNv21InRect(nv21: ByteArray, width: Int, height: Int, frameOrientation: Int, finderRect: Rect?): BarcodeScanResult? {
            // A finderRect limits recognition to that area; without one, the whole frame is read.
            val found = if (finderRect == null) core.recognizeNv21(nv21, width, height, frameOrientation, true)
            else core.recognizeInAreaRect(nv21, finderRect, width, height, frameOrientation, true)
            val items = found.detectedBarcodes.map {
                BarcodeItem2(it.rawString, it.rawBytes, it.pointsList.map { p -> ScanPoint(p.x, p.y) }.toTypedArray(),
                    it.type.toBarcodeFormat(), it.formattedResult, null, it.image, emptyMap())
            }.takeIf { found.success && it.isNotEmpty() } ?: return null
            // The NV21 frame becomes a bitmap only when saveCameraPreviewFrame is set; otherwise
            // previewFrame stays null.
            val frame = if (config.saveCameraPreviewFrame) PreviewImageUtil.convertNV21ToBitmap(nv21, width, height, frameOrientation) else null
            return BarcodeScanResult(items, previewFrame = frame)
        }

        override fun scanNv21(nv21: ByteArray, width: Int, height: Int, frameOrientation: Int) =
            scanNv21InRect(nv21, width, height, frameOrientation, null)

        /**
         * Bitmap input always yields null.
         */
        override fun scanBitmap(bitmap: android.graphics.Bitmap, frameOrientation: Int): BarcodeScanResult? = null
    }

    private companion object {
        const val QR_TEXT = "https://gallero.example/42"
        const val EAN_TEXT = "4006381333931"
        // small enough that both fit, side by side, in the screen's square finder
        val QR = MultiFormatWriter().encode(QR_TEXT, ZxingFormat.QR_CODE, 70, 70)
        /**
         * Together with the QR code and the 10 px gaps, a row holding both codes is 80 + 130 = 210
         * px wide.
         */
        val EAN = MultiFormatWriter().encode(EAN_TEXT, ZxingFormat.EAN_13, 120, 70)

        /** A white 640 x 480 picture with the codes side by side in its middle. */
        fun picture(vararg codes: com.google.zxing.common.BitMatrix): BufferedImage {
            val image = BufferedImage(640, 480, BufferedImage.TYPE_INT_RGB)
            for (y in 0 until 480) for (x in 0 until 640) image.setRGB(x, y, 0xFFFFFF)
            // Each code reserves its width plus 10 px. For QR and EAN, (640 - 210) / 2 = 215 is
            // the first left edge. With no codes, left is 320, nothing is drawn and the picture
            // stays white.
            var left = (640 - codes.sumOf { it.width + 10 }) / 2
            for (code in codes) {
                // Each code is centred vertically; a 70 px code gives (480 - 70) / 2 = 205.
                val top = (480 - code.height) / 2
                // Set bits are painted black (0), and unset bits stay white.
                for (y in 0 until code.height) for (x in 0 until code.width) if (code[x, y]) image.setRGB(left + x, top + y, 0)
                left += code.width + 10
            }
            return image
        }
    }
}
