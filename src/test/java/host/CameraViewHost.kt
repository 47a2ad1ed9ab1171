package host

import android.content.MutableContextWrapper
import android.os.Looper
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import app.camera.CameraResult
import app.camera.FrameHandler
import app.barcode.BarcodeFrameHandler
import app.barcode.toScannerConfig
import io.gallero.barcodescanner.BarcodeScanner
import io.gallero.sdk.barcode.ui.BarcodeScannerView
import io.gallero.sdk.contourdetector.ContourDetectorFrameHandler
import io.gallero.sdk.flutter.R
import io.gallero.sdk.flutter.camera.detectorWrappers.BarcodeDetector
import io.gallero.sdk.flutter.camera.detectorWrappers.MedicalCertificateDetector
import io.gallero.sdk.flutter.utils.LifecycleOwnerWrapper
import lifecycleutils.ContextLifecycleHelper
import quarovel.BarcodeFormat
import quarovel.BarcodeItem2
import quarovel.BarcodeScanResult
import quarovel.BarcodeScannerConfig
import quarovel.ScanPoint
import io.gallero.sdk.core.contourdetector.ContourDetector
import io.gallero.sdk.docdetection.ui.DocumentScannerView
import io.gallero.sdk.flutter.camera.GalleroCameraPlatformView
import io.gallero.sdk.flutter.camera.detectorWrappers.DocumentDetector
import io.gallero.sdk.ui.camera.GalleroCameraContainerView
import io.gallero.sdk.ui.camera.GalleroCameraXView
import org.robolectric.Shadows.shadowOf
import java.util.concurrent.TimeUnit

/**
 * The host's side of the camera platform view (view type `gallero_sdk_camera_view`): calls-file
 * lines `host camera <command> <view id> [argument]`. With the licence stand-in the view attaches
 * no detector (it reports onLicenseError); these commands run what the code runs once each gate
 * is passed, through the view's own members:
 * - `attach <id> <scannerConfiguration JSON>`: the detector attached as the view attaches it
 *   after its licence check (its camera opens; its frame handler's own gate still refuses);
 * - `core <id>`: behind the frame handler's gate, the licensed core (as the SDK builds it when the
 *   feature is granted) on the camera's frames, its results handed to the detector's result handler;
 * - `capture <id>`: behind the camera's picture gate, the capture that `takePicture` runs once granted;
 * - `wait <id> <method>`: runs the main looper until native code calls `<method>` again (20 s at most).
 */
class CameraViewHost(private val dart: DartSide) {

    fun run(argument: String): List<String> {
        val parts = argument.split(Regex("\\s+"), limit = 3)
        val view = dart.activity.flutterEngine.platformViewsController.getPlatformViewById(parts[1].toInt())
            as? GalleroCameraPlatformView ?: return listOf("no camera view ${parts[1]}")
        return when (parts[0]) {
            "attach" -> {
                @Suppress("UNCHECKED_CAST")
                attach(view, DartSide.fromJson(parts[2]) as HashMap<String, Any?>)
                listOf("detector attached behind the licence gate")
            }
            "core" -> listOf(core(view))
            "capture" -> {
                (camera(view).getChildAt(0) as GalleroCameraXView).captureImage()
                listOf("picture captured behind the camera's licence gate")
            }
            "wait" -> listOf(if (waitFor(parts[2])) "${parts[2]} came" else "no ${parts[2]} within 20 s")
            else -> listOf("unknown camera command ${parts[0]}")
        }
    }

    /** What `attachDetector` runs once the licence check passed. */
    fun attach(view: GalleroCameraPlatformView, arguments: HashMap<String, Any?>) {
        val root = view.view as FrameLayout
        @Suppress("UNCHECKED_CAST")
        val detector = when (arguments["detectorType"]) {
            "document" -> {
                val scanner = DocumentScannerView(root.context)
                root.addView(scanner)
                DocumentDetector(
                    scanner, view, field(view, "cameraChannel"), field(view, "detectorChannel"), field(view, "galleroSDK"),
                    field(view, "customViewDisplayOwner"), field(view, "creationParams") ?: hashMapOf(), view.gson
                )
            }
            "barcode" -> {
                val scanner = BarcodeScannerView(root.context)
                val owner = ContextLifecycleHelper.getLifecycleOwner((root.context as MutableContextWrapper).baseContext)!!
                val wrapper = LifecycleOwnerWrapper(root.context, scanner, owner)
                root.addView(wrapper, FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT))
                BarcodeDetector(
                    wrapper, view, field(view, "cameraChannel"), field(view, "detectorChannel"), field(view, "finderChannel"),
                    field(view, "galleroSDK"), field(view, "customViewDisplayOwner"), field(view, "creationParams") ?: hashMapOf(), view.gson
                )
            }
            else -> {
                val layout = LayoutInflater.from(root.context).inflate(R.layout.gallero_wrapper, root, false) as FrameLayout
                root.addView(layout)
                MedicalCertificateDetector(
                    layout, view, field(view, "cameraChannel"), field(view, "detectorChannel"), field(view, "finderChannel"),
                    field(view, "galleroSDK"), field(view, "customViewDisplayOwner"), field(view, "creationParams") ?: hashMapOf(), view.gson
                )
            }
        }
        val current = GalleroCameraPlatformView::class.java.getDeclaredField("currentDetector")
        current.isAccessible = true
        current.set(view, detector)
        detector.attach(arguments)
        // the core's feed is added before the camera starts: the camera walks its frame handlers unlocked
        feed(view, detector)
        field<io.gallero.sdk.flutter.camera.CustomViewDisplayOwner>(view, "customViewDisplayOwner").startListening()
    }

    /** Views whose core feed is switched on (`core`). */
    private val coreOn = java.util.Collections.synchronizedSet(mutableSetOf<GalleroCameraPlatformView>())

    fun core(view: GalleroCameraPlatformView): String {
        coreOn.add(view)
        return if (field<Any>(view, "currentDetector") is BarcodeDetector) "barcode core on the camera's frames"
        else "contour core on the camera's frames"
    }

    /** Feeds the camera's frames to the licensed core and the core's results to the detector's result handler. */
    private fun feed(view: GalleroCameraPlatformView, detector: Any) {
        if (detector !is BarcodeDetector && detector !is DocumentDetector) return
        val camera = camera(view)
        if (detector is BarcodeDetector) {
            val handler = field<BarcodeFrameHandler.BarcodeListener>(detector, "handler")
            val frameHandler = camera.getAttachedFrameHandler(BarcodeFrameHandler::class.java)!!
            val core = BarcodeScanner(BarcodeScannerConfig().toScannerConfig())
            camera.addFrameHandler(object : FrameHandler() {
                override fun handleFrame(previewFrame: Frame): Boolean {
                    if (view !in coreOn || !frameHandler.isEnabled) return false
                    val items = core.recognizeNv21(previewFrame.frame, previewFrame.width, previewFrame.height, previewFrame.frameOrientation, true)
                        .detectedBarcodes.map {
                            BarcodeItem2(it.rawString, it.rawBytes, it.pointsList.map { p -> ScanPoint(p.x, p.y) }.toTypedArray(),
                                BarcodeFormat.valueOf(it.type.name), null, null, null, emptyMap())
                        }
                    if (items.isNotEmpty()) handler.handle(CameraResult.Success(BarcodeScanResult(items)))
                    return false
                }
            })
            return
        }
        val handler = field<ContourDetectorFrameHandler.ResultHandler>(detector, "handler")
        val frameHandler = camera.getAttachedFrameHandler(ContourDetectorFrameHandler::class.java)!!
        val core = ContourDetector(ContourDetector.Type.EDGE_BASED)
        camera.addFrameHandler(object : FrameHandler() {
            override fun handleFrame(previewFrame: Frame): Boolean {
                if (view !in coreOn || !frameHandler.isEnabled) return false
                val result = core.detect(previewFrame.frame, previewFrame.width, previewFrame.height)
                handler.handle(CameraResult.Success(ContourDetectorFrameHandler.DetectedFrame(
                    result.status, result.polygonF, previewFrame.frameOrientation, previewFrame.width, previewFrame.height
                )))
                return false
            }
        })
    }

    /** Runs the main looper until native code calls [method] again (or [seconds] passed). */
    fun waitFor(method: String, seconds: Long = 20): Boolean {
        val end = System.nanoTime() + TimeUnit.SECONDS.toNanos(seconds)
        val before = dart.callsFromNative.size
        fun came() = dart.callsFromNative.drop(before).any { it.split(" ")[1] == method }
        while (!came() && System.nanoTime() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(50, TimeUnit.MILLISECONDS)
            Thread.sleep(20)
        }
        return came()
    }

    fun camera(view: GalleroCameraPlatformView): GalleroCameraContainerView = find(view.view)!!

    private fun find(view: View): GalleroCameraContainerView? = view as? GalleroCameraContainerView
        ?: (view as? ViewGroup)?.let { group -> (0 until group.childCount).firstNotNullOfOrNull { find(group.getChildAt(it)) } }

    companion object {
        /** A private member of the view or a detector, read as the code itself reads it. */
        @Suppress("UNCHECKED_CAST")
        fun <T> field(owner: Any, name: String): T {
            val field = owner.javaClass.getDeclaredField(name)
            field.isAccessible = true
            return field.get(owner) as T
        }
    }
}
