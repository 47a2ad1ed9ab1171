/*
 * Connects a document scanner camera view to two Flutter method channels: one carries camera
 * events and snapped pages, the other carries contour detection results and commands. attach must
 * run first; it wires the lifecycle and preview, applies the polygon and scanner settings,
 * registers the command handler and attaches the contour detector with its frame handler and
 * camera callbacks. Each frame result pauses frame processing, is sent to Flutter as JSON, and
 * then processing is restored from the shared shouldEnableDetection flag. Each snapped picture is
 * scaled, stored as a page and returned to Flutter. The shared flags also restore auto-snapping
 * after every capture.
 */
package io.gallero.sdk.flutter.camera.detectorWrappers

import android.content.pm.PackageManager.FEATURE_CAMERA_FLASH
import android.graphics.BitmapFactory
import android.graphics.Color
import android.util.Log
import androidx.camera.view.PreviewView
import app.camera.CaptureInfo
import app.camera.CameraResult
import app.gallero.ui.CameraViewCallback
import cameraview.CameraViewIds as PreviewIds
import com.google.gson.Gson
import io.flutter.plugin.common.MethodChannel
import io.gallero.sdk.GalleroSDK
import io.gallero.sdk.contourdetector.ContourDetectorFrameHandler
import io.gallero.sdk.core.contourdetector.ContourDetector
import io.gallero.sdk.docdetection.ui.DocumentScannerView
import io.gallero.sdk.flutter.camera.CustomViewDisplayOwner
import io.gallero.sdk.flutter.camera.config.DocumentScannerConfiguration
import io.gallero.sdk.flutter.utils.convertDpToPx
import io.gallero.sdk.flutter.checkParam
import io.gallero.sdk.flutter.getLicenseStatusJson
import io.gallero.sdk.flutter.insertPageUris
import io.gallero.sdk.flutter.toContourConfig
import io.gallero.sdk.flutter.toDocumentScannerConfig
import io.gallero.sdk.flutter.toJson
import io.gallero.sdk.persistence.PageFileStorage
import io.gallero.sdk.persistence.PageImageSource
import io.gallero.sdk.persistence.PageStorageProcessor
import io.gallero.sdk.ui.camera.CameraUiSettings
import io.gallero.sdk.ui.camera.GalleroCameraContainerView
import io.gallero.sdk.ui.camera.GalleroCameraXView
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withContext

class DocumentDetector(
    private val scannerView: DocumentScannerView,
    private val coroutineScope: CoroutineScope,
    private val cameraChannel: MethodChannel,
    private val detectorChannel: MethodChannel,
    override val galleroSDK: GalleroSDK,
    private val customViewDisplayOwner: CustomViewDisplayOwner,
    private val creationParams: HashMap<String, Any?>,
    override val gson: Gson
) : IDetectorWrapper, CoroutineScope {

    /**
     * All channel calls and view updates in the handlers are switched onto the main dispatcher
     * through this context.
     */
    private val returnContext = Dispatchers.Main
    private val pageProcessor = galleroSDK.getPageProcessor()
    private val pageFileStorage = galleroSDK.getPageFileStorage()
    private var showPolygonInManualMode = false

    private fun addDetectorMethodHandler() {
        // Handles commands from Flutter. A method name other than the four listed matches no
        // branch, so no result call is made for it.
        detectorChannel.setMethodCallHandler { call, result ->
            when (call.method) {
                "setAutoSnappingEnabled" -> {
                    // A missing "enabled" argument counts as false; the config copy is kept in
                    // step with the live flag.
                    autoSnappingEnabled = call.argument<Boolean>("enabled") ?: false
                    documentScannerConfig.autoSnapEnabled = autoSnappingEnabled
                    scannerView.viewController.setAutoSnappingEnabled(autoSnappingEnabled)
                    // The polygon stays visible in manual mode only when the contour configuration
                    // asked for it.
                    scannerView.polygonConfiguration.setPolygonVisible(
                        autoSnappingEnabled || showPolygonInManualMode)
                    result.success("success")
                }
                "enable" -> {
                    // The flag is stored as well as applied, because the frame handler and the
                    // save path reset frame processing from it after each pause.
                    shouldEnableDetection = true
                    scannerView.viewController.setFrameProcessingEnabled(true)
                    result.success("success")
                }
                "makeSnap" -> {
                    scannerView.viewController.takePicture(true)
                    result.success("success")
                }
                "disable" -> {
                    shouldEnableDetection = false
                    scannerView.viewController.setFrameProcessingEnabled(false)
                    result.success("success")
                }
            }
        }
    }

    /**
     * Holds defaults until attach replaces it with the configuration parsed from the attach
     * arguments; the save path reads its size limits and detectDocumentAfterSnap.
     */
    private var documentScannerConfig = DocumentScannerConfiguration()


    /**
     * Receives each contour detector result. The lambda returns false in both branches.
     */
    private val handler = ContourDetectorFrameHandler.ResultHandler {
        Log.d("CAMERA", "FRAME RESULT RETURNED")
        // runBlocking holds the detector's callback thread until the main-thread work below has
        // finished, so processing is switched back on before the callback returns.
        runBlocking {
            when (val frameResult = it) {
                is CameraResult.Success -> {
                    val detectedFrame: ContourDetectorFrameHandler.DetectedFrame = frameResult.value

                    try {
                        // Processing is paused while this result is serialized and sent, then
                        // restored from shouldEnableDetection, so a "disable" that arrives in
                        // between is respected.
                        scannerView.viewController.setFrameProcessingEnabled(false)
                        val jsonObject = gson.toJsonTree(detectedFrame).asJsonObject
                        withContext(returnContext) {
                            // send detection info to flutter
                            callMethodSync<Any?>(
                                detectorChannel,
                                "onContourDetected",
                                jsonObject
                            )
                            // enable frame processing
                            scannerView.viewController.setFrameProcessingEnabled(shouldEnableDetection)
                        }

                    } catch (th: Throwable) {
                        th.printStackTrace()
                        // If serialization or the channel call throws, processing is still
                        // restored; otherwise detection would stay off after one bad frame.
                        scannerView.viewController.setFrameProcessingEnabled(shouldEnableDetection)

                    }
                }
                is CameraResult.Failure -> {
                    // Any failure result is reported as onLicenseError, carrying the SDK's current
                    // license status as a JSON string.
                    withContext(returnContext) {
                        detectorChannel.invokeMethod(
                            "onLicenseError",
                            galleroSDK.getLicenseStatusJson().toString()
                        )
                    }
                }
            }
        }
        false
    }

    /**
     * Applies the optional "contourConfiguration" map to the polygon overlay; each absent field
     * leaves that setting as it was. Color strings go through Color.parseColor, which throws
     * IllegalArgumentException on unparsable input, and dp sizes are converted to pixels and
     * truncated to Int.
     */
    private fun checkContourConfig(params: HashMap<String, Any?>) {
        params.checkParam<HashMap<String, Any>>("contourConfiguration")?.let {
            val config = it.toContourConfig(gson)
            showPolygonInManualMode =
                config.showPolygonInManualMode ?: showPolygonInManualMode
            config.autoSnapProgressEnabled?.let { progressEnabled ->
                scannerView.polygonConfiguration.setAutoSnapProgressEnabled(progressEnabled)
            }
            config.fillColor?.let { fillColor ->
                scannerView.polygonConfiguration.setFillColor(Color.parseColor(fillColor))
            }
            config.fillColor?.let { fillColor ->
                scannerView.polygonConfiguration.setAutoSnappingProgressStrokeColor(Color.parseColor(fillColor))
            }
            config.fillOkColor?.let { fillOkColor ->
                scannerView.polygonConfiguration.setFillColorOK(Color.parseColor(fillOkColor))
            }

            config.strokeColor?.let { strokeColor ->
                scannerView.polygonConfiguration.setStrokeColor(Color.parseColor(strokeColor))
            }
            config.strokeOkColor?.let { strokeOkColor ->
                scannerView.polygonConfiguration.setStrokeColorOK(Color.parseColor(strokeOkColor))
            }

            // This block runs after the fillColor blocks, so when both fields are given, this
            // color is the one left on the progress stroke.
            config.autoSnapProgressStrokeColor?.let { autoSnapProgressStrokeColor ->
                scannerView.polygonConfiguration.setAutoSnappingProgressStrokeColor(
                    Color.parseColor(autoSnapProgressStrokeColor))
            }
            config.cornerRadius?.let { cornerRadius ->
                scannerView.polygonConfiguration.setCornerRadius(
                    convertDpToPx(scannerView.context, cornerRadius.toFloat()).toInt())
            }
            config.autoSnapProgressStrokeWidth?.let { autoSnapProgressStrokeWidth ->
                scannerView.polygonConfiguration.setAutoSnappingProgressStrokeWidth(
                    convertDpToPx(scannerView.context, autoSnapProgressStrokeWidth.toFloat())
                        .toInt())
            }
            config.strokeWidth?.let { strokeWidth ->
                scannerView.polygonConfiguration.setStrokeWidth(
                    convertDpToPx(scannerView.context, strokeWidth.toFloat()).toInt())
            }
        }
    }

    /**
     * Pushes the optional scanner settings to the view controller, and only those that are
     * present.
     */
    private fun checkScannerConfig(configuration: DocumentScannerConfiguration) {
        // Scores are applied only in the range (0, 100]: 0 or 150 is ignored, while 100 or 0.5 is
        // applied.
        configuration.acceptedAngleScore?.let { acceptedAngleScore ->
            acceptedAngleScore.toFloat().toDouble().also { value ->
                if (value > 0.0 && value <= 100.0) {
                    scannerView.viewController.setAcceptedAngleScore(value)
                }
            }
        }

        configuration.acceptedSizeScore?.let { acceptedSizeScore ->
            acceptedSizeScore.toFloat().toDouble().also { value ->
                if (value > 0.0 && value <= 100.0) {
                    scannerView.viewController.setAcceptedSizeScore(value)
                }
            }
        }

        // Sensitivity is passed through without a range check.
        configuration.autoSnapSensitivity?.let { autoSnapSensitivity ->
            autoSnapSensitivity.toFloat().also { value ->
                scannerView.viewController.setAutoSnappingSensitivity(value)
            }
        }

        configuration.requiredAspectRatios?.let { requiredAspectRatios ->
            scannerView.viewController.setRequiredAspectRatios(requiredAspectRatios)
        }

        configuration.ignoreBadAspectRatio?.let { ignoreBadAspectRatio ->
            scannerView.viewController.setIgnoreBadAspectRatio(ignoreBadAspectRatio)
        }

        // Updates the shared flag too, so each capture restores auto-snapping to this value.
        configuration.autoSnapEnabled?.let { autoSnapEnabled ->
            autoSnappingEnabled = autoSnapEnabled
            scannerView.viewController.setAutoSnappingEnabled(autoSnappingEnabled)
            scannerView.polygonConfiguration.setPolygonVisible(
                autoSnappingEnabled || showPolygonInManualMode)
        }
    }

    /**
     * The state that frame processing returns to after every pause in the frame handler and the
     * save path.
     */
    private var shouldEnableDetection: Boolean = true
    private var autoSnappingEnabled: Boolean = true

    /**
     * Pauses detection, shows the processing indicator, decodes and scales the snapped image,
     * stores it as a page and sends the page JSON to Flutter as onPictureTaken. On success and on
     * any throwable alike, it hides the indicator and restores auto-snap and frame processing from
     * the shared flags.
     */
    private suspend fun saveSnappedImageAndReturn(
        imageBytes: ByteArray,
        captureInfo: CaptureInfo
    ) {
        try {
            // Both are paused so no new detection or auto-snap starts while this capture is being
            // stored.
            scannerView.viewController.setAutoSnappingEnabled(false)
            scannerView.viewController.setFrameProcessingEnabled(false)

            // inform flutter side about heavy processing
            withContext(returnContext) { cameraChannel.invokeMethod("onShowHeavyProcessing", true) }

            // save snapped image

            val imageSource =
                if (captureInfo.isCapturedAutomatically) PageImageSource.AUTOSNAPPING else PageImageSource.MANUAL_SNAP

            // Without configured limits, default Size objects are used.
            val size = documentScannerConfig.originalImageSizeLimit ?: PageStorageProcessor.Configuration.Size()
            val docSize = documentScannerConfig.documentImageSizeLimit ?: PageStorageProcessor.Configuration.Size()

            val options = BitmapFactory.Options()
            // decodeByteArray returns null for undecodable bytes; reading its width then throws,
            // and the outer catch handles that.
            val sourceImage = BitmapFactory.decodeByteArray(imageBytes, 0, imageBytes.size, options)

            // The scale compares the longest sides. With a 4000x3000 image and a 2000x1500 limit,
            // 2000/4000 gives 0.5; a 1000x800 image gives 2.0, which minOf clamps to 1, so images
            // are never enlarged.
            val actualSize = sourceImage.width.coerceAtLeast(sourceImage.height)
            val desiredSize = size.width.coerceAtLeast(size.height)
            val factor = desiredSize / actualSize.toFloat()
            val config = PageStorageProcessor.Configuration(
                createDocument = documentScannerConfig.detectDocumentAfterSnap ?: false,
                documentImageSizeLimit = docSize,
                imageScale = minOf(1f, factor),
                imageOrientation = captureInfo.imageOrientation,
                pageImageSource = imageSource
            )

            val page = try {
                pageFileStorage.add(
                    image = sourceImage,
                    configuration = config
                )
            } catch (oom: OutOfMemoryError) {
                pageFileStorage.add(
                    image = sourceImage,
                    configuration = config
                )
            }

            // A null or false detectDocumentAfterSnap means no document is cropped, so the
            // original image is copied into both document slots. The page then still has document
            // images, and if the original cannot be read this step is skipped.
            if (documentScannerConfig.detectDocumentAfterSnap != true) {
                pageFileStorage.getImage(page.pageId, PageFileStorage.PageFileType.ORIGINAL)?.let {
                    pageFileStorage.setImageForId(
                        image = it,
                        existingPageId = page.pageId,
                        type = PageFileStorage.PageFileType.UNFILTERED_DOCUMENT
                    )
                    pageFileStorage.setImageForId(
                        image = it,
                        existingPageId = page.pageId,
                        type = PageFileStorage.PageFileType.DOCUMENT
                    )
                }
            }
            val jsonObj = page.toJson(gson)
            // The page id and JSON are passed to insertPageUris before the JSON is sent to
            // Flutter.
            insertPageUris(galleroSDK, coroutineScope, page.pageId, jsonObj)

            withContext(returnContext) {
                cameraChannel.invokeMethod(
                    "onShowHeavyProcessing",
                    false
                )
                // The channel calls and the view controller calls all run on the main dispatcher,
                // in order: hide the indicator, deliver the page, then resume detection.
                callMethodSync<Any?>(cameraChannel, "onPictureTaken", jsonObj)

                scannerView.viewController.setAutoSnappingEnabled(autoSnappingEnabled)
                scannerView.viewController.setFrameProcessingEnabled(shouldEnableDetection)

            }
        } catch (th: Throwable) {
            // Any error, including a failed decode, is logged. Flutter gets no onPictureTaken, but
            // the indicator is hidden and the flags are still restored, so the scanner does not
            // stay paused.
            Log.e("GalleroCameraModule", "error while saving snapped image", th)
            withContext(returnContext) {
                cameraChannel.invokeMethod(
                    "onShowHeavyProcessing",
                    false
                )
                scannerView.viewController.setAutoSnappingEnabled(autoSnappingEnabled)
                scannerView.viewController.setFrameProcessingEnabled(shouldEnableDetection)
            }
        }
    }

    /**
     * The order matters: the contour config sets showPolygonInManualMode before checkScannerConfig
     * reads it, the detector is attached before the scanner settings are applied, and frame
     * processing is enabled last.
     */
    override fun attach(arguments: HashMap<String, Any?>) {
        val creationParams = this.creationParams
        val scannerView = this.scannerView
        scannerView.viewController.setLifecycleOwner(customViewDisplayOwner)
        scannerView.setupCamera(CameraUiSettings(true))

        val parent =
            scannerView.findViewById<GalleroCameraContainerView>(io.gallero.sdk.flutter.R.id.galleroCameraView)

        // COMPATIBLE makes PreviewView render through a TextureView.
        val previewView = parent.findViewById<PreviewView>(PreviewIds.previewView).apply {
            implementationMode = PreviewView.ImplementationMode.COMPATIBLE
        }

        // The cast throws ClassCastException if the first child is not a GalleroCameraXView.
        val cameraXView = parent.getChildAt(0) as GalleroCameraXView

        cameraXView.setLifecycleOwner(customViewDisplayOwner)

        checkContourConfig(creationParams)

        // The arguments are cast to a non-null value map and parsed with Gson; this replaces the
        // default configuration.
        documentScannerConfig = (arguments as HashMap<String, Any>).toDocumentScannerConfig(gson)
        addDetectorMethodHandler()
        // create and set custom detector and turn on detection
        scannerView.attachDetector(contourDetector, handler, object : CameraViewCallback {
            override fun onCameraOpen() {
                // Launched in this class's scope, which delegates to the injected coroutineScope.
                // Flash and zoom are applied only when present in the creation params, and Flutter
                // is told the camera is open after them.
                launch {
                    withContext(returnContext) {
                        creationParams.checkParam<Boolean>("flashEnabled")?.let(scannerView.viewController::useFlash)
                        creationParams.checkParam<Double>("cameraZoomFactor")
                            ?.let {
                                // The zoom value maps linearly: 0 gives 1, 0.5 gives 6.5 and 1
                                // gives 12.
                                parent.setPhysicalZoom(it.toFloat() * 11 + 1)
                            }
                        cameraChannel.invokeMethod("onCameraOpen", "")
                    }
                }
            }

            override fun onPictureTaken(image: ByteArray, captureInfo: CaptureInfo) {
                // Saving runs on the Default dispatcher. The preview is restarted on Main
                // afterwards whether the save succeeded or not, because saveSnappedImageAndReturn
                // catches every Throwable.
                launch(Dispatchers.Default) {
                    saveSnappedImageAndReturn(image, captureInfo)
                    withContext(Dispatchers.Main) {
                        scannerView.viewController.startPreview()
                    }
                }
            }
        })

        checkScannerConfig(documentScannerConfig)
        // enable detection on detector
        scannerView.viewController.setFrameProcessingEnabled(shouldEnableDetection)
    }

    /**
     * Only the detector command handler is removed; the view and the camera callbacks stay as
     * attach left them.
     */
    override fun detach() {
        detectorChannel.setMethodCallHandler(null)
    }

    override fun flashEnabled(enabled: Boolean) {
        scannerView.viewController.useFlash(enabled)
    }

    /**
     * Delegating to the injected scope ties the coroutines launched in attach to its lifetime and
     * cancellation.
     */
    override val coroutineContext: CoroutineContext
        get() = coroutineScope.coroutineContext

    override fun isFlashAvailable(): Boolean {
        // Checks whether the device has a camera flash at all, not whether the active camera has
        // one.
        return scannerView.context.packageManager.hasSystemFeature(FEATURE_CAMERA_FLASH)
    }

    override fun toggleContinuousFocus() {
        scannerView.viewController.continuousFocus()
    }

    /**
     * Set during construction with the other property initializers, so it already holds the SDK
     * detector when attach passes it to attachDetector.
     */
    private val contourDetector: ContourDetector = galleroSDK.getContourDetector()
}
