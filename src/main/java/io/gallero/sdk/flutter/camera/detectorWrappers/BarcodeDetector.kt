/*
 * Connects a native barcode scanner view to Flutter through three method channels: camera events,
 * detector results and finder geometry. attach must run first: it binds the lifecycle owner,
 * builds the finder placeholder and selection overlay from the creation params, parses the scanner
 * configuration from its arguments, and registers the detector channel handler. It then
 * initializes the scanner view with the frame handler and selection listener, and applies the
 * image generation mode last. Each scan result is routed by barcodeImageGenerationType. It is sent
 * at once, cached for a later snapped picture, or sent after a preview frame is saved. Frame
 * processing is paused around delivery and then restored from shouldEnableDetection, which the
 * "enable" and "disable" calls set. detach removes the finder listener and the detector handler.
 */
package io.gallero.sdk.flutter.camera.detectorWrappers

import android.content.pm.PackageManager
import android.graphics.Color
import android.util.Log
import android.view.View
import android.widget.FrameLayout

import androidx.camera.view.PreviewView

import quarovel.BarcodeItem2
import quarovel.BarcodeScanResult

import app.camera.CameraResult
import app.camera.CaptureInfo

import cameraview.CameraViewIds

import com.google.gson.Gson
import com.google.gson.JsonObject

import io.flutter.plugin.common.MethodChannel

import io.gallero.sdk.LicenseException
import io.gallero.sdk.GalleroSDK
import io.gallero.sdk.barcode.ui.BarcodePolygonsView
import io.gallero.sdk.barcode.ui.BarcodeScannerView
import io.gallero.sdk.flutter.R
import io.gallero.sdk.flutter.camera.CustomViewDisplayOwner
import io.gallero.sdk.flutter.camera.config.BarcodeScannerConfiguration
import io.gallero.sdk.flutter.camera.usecase.SaveBarcodePreviewFrameUseCase
import io.gallero.sdk.flutter.camera.usecase.SaveBarcodeTakenPictureUseCase
import io.gallero.sdk.flutter.checkParam
import io.gallero.sdk.flutter.getLicenseStatusJson
import io.gallero.sdk.flutter.toBarcodeScannerConfig
import io.gallero.sdk.flutter.toFinderConfig
import io.gallero.sdk.flutter.toSelectionOverlayConfig
import io.gallero.sdk.flutter.utils.LifecycleOwnerWrapper
import io.gallero.sdk.flutter.utils.convertDpToPx
import io.gallero.sdk.flutter.utils.convertPxToDp
import io.gallero.sdk.ui.camera.CameraUiSettings
import io.gallero.sdk.ui.camera.GalleroCameraContainerView
import io.gallero.sdk.ui.camera.GalleroCameraXView
import io.gallero.sdk.ui.view.barcode.configuration.BarcodeImageGenerationType
import io.gallero.sdk.ui.configuration.json.toSdk

import java.util.EnumSet

import kotlin.coroutines.CoroutineContext

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withContext

import app.barcode.BarcodeFrameHandler
import app.barcode.FrameScanner

import controller.BarcodeSelectionListener

/**
 * Also acts as a CoroutineScope by reusing the given scope's context, so the launch calls in the
 * selection listener run in that scope.
 */
class BarcodeDetector(
    private val wrapper: LifecycleOwnerWrapper<BarcodeScannerView>,
    private val coroutineScope: CoroutineScope,
    internal val cameraChannel: MethodChannel,
    internal val detectorChannel: MethodChannel,
    private val finderChannel: MethodChannel,
    override val galleroSDK: GalleroSDK,
    private val customViewDisplayOwner: CustomViewDisplayOwner,
    private val creationParams: HashMap<String, Any?>,
    override val gson: Gson
) : IDetectorWrapper, CoroutineScope {
    override val coroutineContext: CoroutineContext
        get() = coroutineScope.coroutineContext

    private val barcodeFileStorage = galleroSDK.getBarcodeFileStorage()
    private val imageFileIOProcessor = galleroSDK.getFileIOProcessor()
    /**
     * Most channel calls are wrapped in withContext(returnContext), because Flutter platform
     * channels must be invoked on the main thread.
     */
    internal val returnContext = Dispatchers.Main

    internal val scannerView = wrapper.view
    private var frameLayout: FrameLayout? = null
    /**
     * Set while onPictureTaken saves a picture. While it is set, new CAPTURED_IMAGE results do not
     * replace cachedBarcodeResult, so the JSON sent with the picture is the result cached before
     * the save started.
     */
    internal var isSavingBarcodeSnapshot = false
    /**
     * Written only in the CAPTURED_IMAGE branch of handleBarcodeResult, and read by
     * saveSnappedImageAndReturn to build the JSON sent with a taken picture.
     */
    internal var cachedBarcodeResult: BarcodeScanResult? = null

    private val saveBarcodePreviewFrameUseCase =
        SaveBarcodePreviewFrameUseCase(barcodeFileStorage, imageFileIOProcessor)
    private val saveBarcodeTakenPictureUseCase =
        SaveBarcodeTakenPictureUseCase(barcodeFileStorage, imageFileIOProcessor)

    /**
     * Assigned in attach from the configuration, and read by handleBarcodeResult to choose how
     * each result is delivered.
     */
    internal var barcodeImageGenerationType: BarcodeImageGenerationType =
        BarcodeImageGenerationType.NONE
    /**
     * Frame processing is restored to this value after every delivery. A "disable" call made
     * during delivery therefore still leaves processing off afterwards.
     */
    internal var shouldEnableDetection = true

    /**
     * When false, handleBarcodeResult drops scan results, and only overlay taps reach Flutter, as
     * onBarcodeSelected.
     */
    internal var automaticSelectionEnabled = true

    //listen to detected barcode results
    private val handler = object : BarcodeFrameHandler.BarcodeListener { override fun handle(result: CameraResult<BarcodeScanResult, LicenseException>): Boolean {
        // Blocks the frame handler's calling thread until the result is fully handled, including
        // main-thread channel calls and any file saving. Handling of the next result waits for it.
        runBlocking {
            handleBarcodeResult(result)
        }
        return false
    } }

    /**
     * Reports the placeholder's new bounds to Flutter on every layout change; the old bounds are
     * ignored. It does nothing until registerFinderListener has stored a frame layout.
     */
    private val finderListener =
        View.OnLayoutChangeListener { _, left, top, right, bottom, _, _, _, _ ->
            frameLayout?.let { frameLayout ->
                notifyFlutterFinder(frameLayout, left, top, right, bottom)
            }
        }

    companion object {
        /**
         * Scales the alpha of the highlighted polygon fill; for example, an opaque alpha of 255
         * becomes 51.
         */
        private const val POLYGON_FILL_ALPHA = 0.2f
    }

    /**
     * Only "disable" and "enable" are acted on. Any other method name falls through with no
     * effect, and the result argument is not used.
     */
    private fun addDetectorMethodHandler() {
        detectorChannel.setMethodCallHandler { call, _ ->
            when (call.method) {
                "disable" -> {
                    shouldEnableDetection = false
                    scannerView.viewController.setFrameProcessingEnabled(false)
                }

                "enable" -> {
                    shouldEnableDetection = true
                    scannerView.viewController.setFrameProcessingEnabled(true)
                }
            }
        }
    }

    /**
     * With a "finder" param, the native finder stroke and overlay are made transparent, and an
     * empty FrameLayout is added as the finder placeholder. The placeholder's bounds are reported
     * over finderChannel. Without the param, the finder is disabled.
     */
    private fun configureFinderView(creationParams: HashMap<String, Any?>) {
        val context = scannerView.context
        val finderViewController = scannerView.finderViewController

        val finder = creationParams.checkParam<HashMap<String, Any>>("finder")?.let { finder ->

            val finderParsedConfig = finder.toFinderConfig(gson)

            finderViewController.setStrokeColor(Color.TRANSPARENT)
            finderViewController.setOverlayColor(Color.TRANSPARENT)

            finderParsedConfig.finderAspectRatio?.let { finderAspectRatio ->
                finderViewController.setRequiredAspectRatios(
                    listOf(finderAspectRatio)
                )
            }


            // Insets arrive in dp and are converted to whole pixels; a side that is not given is
            // passed to setFinderInset as null.
            finderParsedConfig.finderInsets?.let { finderInsets ->
                val leftInset = finderInsets.left?.run { convertDpToPx(context, toFloat()).toInt() }
                val topInset = finderInsets.top?.run { convertDpToPx(context, toFloat()).toInt() }
                val rightInset = finderInsets.right?.run { convertDpToPx(context, toFloat()).toInt() }
                val bottomInset = finderInsets.bottom?.run { convertDpToPx(context, toFloat()).toInt() }

                finderViewController.setFinderInset(
                    leftInset,
                    topInset,
                    rightInset,
                    bottomInset
                )
            }

            //always show the finder. Don't show when not explicitly sent in setup
            val frameLayout = FrameLayout(scannerView.context)
            // The listener is registered before the placeholder is added, so the placeholder's
            // first layout is reported too.
            registerFinderListener(frameLayout)

            finderViewController.addFinderPlaceholder(frameLayout)
            finderViewController.setFinderEnabled(true)
        }

        // finder holds the Unit returned by the let block, so it is null only when the "finder"
        // param is absent.
        if (finder == null) {
            finderViewController.setFinderEnabled(false)
        }
    }

    /**
     * If "overlayConfiguration" is absent, the overlay controller is left as is and
     * automaticSelectionEnabled stays true.
     */
    private fun configureSelectionOverlay(creationParams: HashMap<String, Any?>) {
        val selectionOverlay = scannerView.selectionOverlayController
        creationParams.checkParam<HashMap<String, Any>>("overlayConfiguration")?.let { c ->
            val configuration = c.toSelectionOverlayConfig(gson)
            selectionOverlay.setEnabled(configuration.overlayEnabled)
            automaticSelectionEnabled = configuration.automaticSelectionEnabled

            selectionOverlay.setAppearanceDelegate(object : BarcodePolygonsView.BarcodeAppearanceDelegate {
                override fun getPolygonStyle(
                    defaultStyle: BarcodePolygonsView.BarcodePolygonStyle,
                    barcodeItem: BarcodeItem2
                ): BarcodePolygonsView.BarcodePolygonStyle {

                    // The configured color string is parsed with Color.parseColor on every style
                    // request, and parseColor throws for an unrecognised color string. Without a
                    // configured color, the default fill is kept.
                    val polygonColor =
                        configuration.polygonColor?.let { Color.parseColor(it) }
                            ?: defaultStyle.fillColor

                    // The highlighted fill keeps the same RGB with its alpha scaled down by
                    // makeTransparent.
                    return defaultStyle.copy(
                        fillColor = polygonColor,
                        fillHighlightedColor = makeTransparent(polygonColor)
                    )
                }

                override fun getTextViewStyle(
                    defaultStyle: BarcodePolygonsView.BarcodeTextViewStyle,
                    barcodeItem: BarcodeItem2
                ): BarcodePolygonsView.BarcodeTextViewStyle {
                    // Each color falls back to the default style when not configured, while
                    // textFormat is always taken from the configuration.
                    return defaultStyle.copy(
                        textColor = configuration.textColor
                            ?.let { Color.parseColor(it) }
                            ?: defaultStyle.textColor,
                        textContainerColor = configuration.textContainerColor
                            ?.let { Color.parseColor(it) }
                            ?: defaultStyle.textContainerColor,
                        textFormat = configuration.textFormat
                    )
                }
            })
        }
    }

    /**
     * Multiplies only the alpha channel and truncates the result. For example, alpha 255 × 0.2
     * gives 51, and alpha 128 × 0.2 gives 25.6, which becomes 25; RGB is unchanged.
     */
    private fun makeTransparent(color: Int, alphaMultiplier: Float = POLYGON_FILL_ALPHA): Int {
        val origin = Color.alpha(color) * alphaMultiplier
        return Color.argb(
            origin.toInt(),
            Color.red(color),
            Color.green(color),
            Color.blue(color)
        )
    }

    /**
     * The layout listener's pixel bounds, which are relative to the parent view, are converted to
     * dp before they are sent as "finderSizeChanged".
     */
    private fun notifyFlutterFinder(
        frameLayout: FrameLayout,
        left: Int,
        top: Int,
        right: Int,
        bottom: Int
    ) {
        val context = frameLayout.context
        finderChannel.invokeMethod("finderSizeChanged", mapOf(
            "left" to convertPxToDp(context, left.toFloat()),
            "top" to convertPxToDp(context, top.toFloat()),
            "right" to convertPxToDp(context, right.toFloat()),
            "bottom" to convertPxToDp(context, bottom.toFloat())
        ))
    }

    private fun registerFinderListener(frameLayout: FrameLayout) {
        // The reference is kept so that detach can remove the same listener from this layout.
        this.frameLayout = frameLayout
        frameLayout.addOnLayoutChangeListener(finderListener)
    }

    /**
     * Returns without doing anything if the result carries no preview frame; the scanner includes
     * a frame only after attach enables setSaveCameraPreviewFrame. The URI is added to the
     * caller's json in place. If saving throws, the hide call below is skipped, and
     * handleBarcodeResult's catch hides the indicator instead.
     */
    internal suspend fun savePreviewFrameAndReturn(
        result: BarcodeScanResult,
        json: JsonObject
    ) {
        val bitmap = result.previewFrame ?: return

        withContext(returnContext) {
            cameraChannel.invokeMethod("onShowHeavyProcessing", true)
        }

        // first() suspends until the use case emits its first URI.
        val uri = saveBarcodePreviewFrameUseCase.savePreviewFrame(bitmap).first()
        json.addProperty("barcodeImageURI", uri)

        withContext(returnContext) {
            cameraChannel.invokeMethod("onShowHeavyProcessing", false)
        }
    }

    /**
     * Builds JSON from the cached scan result, or an empty object if nothing was cached, saves the
     * picture with its orientation, and sends onBarcodeDetected. On any failure it logs and hides
     * the heavy-processing indicator, but frame processing is not restored on that path.
     */
    internal suspend fun saveSnappedImageAndReturn(imageBytes: ByteArray, captureInfo: CaptureInfo) {
        try {
            val json = cachedBarcodeResult?.let {
                val json = gson.toJsonTree(it)
                json.asJsonObject
            } ?: JsonObject()

            withContext(returnContext) {
                cameraChannel.invokeMethod("onShowHeavyProcessing", true)
            }

            val uri = saveBarcodeTakenPictureUseCase.saveTakenPicture(
                imageBytes,
                captureInfo.imageOrientation
            ).first()
            json.addProperty("barcodeImageURI", uri)

            withContext(returnContext) {
                cameraChannel.invokeMethod("onShowHeavyProcessing", false)
            }

            withContext(returnContext) {
                callMethodSync<Any?>(detectorChannel, "onBarcodeDetected", json)
            }

            // Restores processing to the latest enabled or disabled state.
            scannerView.viewController.setFrameProcessingEnabled(shouldEnableDetection)
        } catch (e: Throwable) {
            Log.e("GalleroCameraModule", "error while saving snapped image", e)
            withContext(returnContext) {
                cameraChannel.invokeMethod("onShowHeavyProcessing", false)
            }
        }
    }

    /**
     * Called synchronously from the frame handler. For a success, it serialises the scan result
     * and delivers it according to barcodeImageGenerationType; for a failure, it reports license
     * status.
     */
    private suspend fun handleBarcodeResult(result: CameraResult<BarcodeScanResult, LicenseException>) {
        when (result) {
            is CameraResult.Success -> {
                if (!automaticSelectionEnabled) return

                // A success that carries no value is ignored.
                val scanResult = result.value ?: return

                try {
                    val json = gson.toJsonTree(scanResult).asJsonObject

                    when (barcodeImageGenerationType) {
                        BarcodeImageGenerationType.NONE -> {
                            withContext(returnContext) {
                                // Processing is paused before delivery and restored after the when
                                // block, from shouldEnableDetection.
                                scannerView.viewController.setFrameProcessingEnabled(false)
                                callMethodSync<Any>(detectorChannel, "onBarcodeDetected", json)
                            }
                        }

                        // Only caches the result, to be sent later with the snapped picture. It
                        // returns before the restore step, so the processing state is left
                        // unchanged.
                        BarcodeImageGenerationType.CAPTURED_IMAGE -> {
                            if (!isSavingBarcodeSnapshot) {
                                cachedBarcodeResult = scanResult
                            }
                            return
                        }

                        BarcodeImageGenerationType.VIDEO_FRAME -> {
                            // Paused on the calling thread before the save, which runs on
                            // Dispatchers.Default. The json then gains barcodeImageURI before it
                            // is sent.
                            scannerView.viewController.setFrameProcessingEnabled(false)
                            withContext(Dispatchers.Default) {
                                savePreviewFrameAndReturn(scanResult, json)
                            }
                            withContext(returnContext) {
                                callMethodSync<Any>(detectorChannel, "onBarcodeDetected", json)
                            }
                        }

                        else -> {
                            return
                        }
                    }

                    scannerView.viewController.setFrameProcessingEnabled(shouldEnableDetection)
                } catch (e: Throwable) {
                    e.printStackTrace()
                    // Only the VIDEO_FRAME path shows the heavy-processing indicator, so only it
                    // needs hiding here.
                    if (barcodeImageGenerationType == BarcodeImageGenerationType.VIDEO_FRAME) {
                        withContext(returnContext) {
                            cameraChannel.invokeMethod("onShowHeavyProcessing", false)
                        }
                    }
                    scannerView.viewController.setFrameProcessingEnabled(shouldEnableDetection)
                }
            }

            is CameraResult.Failure -> {
                // Sends the SDK's current license status as a JSON string, not the exception
                // carried by the failure.
                withContext(returnContext) {
                    detectorChannel.invokeMethod(
                        "onLicenseError",
                        galleroSDK.getLicenseStatusJson().toString()
                    )
                }
            }
        }
    }

    // Apply options/config from configuration
    private fun updateScannerConfiguration(
        frameScanner: FrameScanner,
        configuration: BarcodeScannerConfiguration
    ) {
        frameScanner.updateConfig { it.run {
            configuration.acceptedDocumentFormats?.let {
                setAcceptedDocumentFormats(it)
            }

            configuration.barcodeFormats?.let {
                setBarcodeFormats(it)
            }

            configuration.engineMode?.let {
                setEngineMode(it)
            }

            configuration.additionalParameters?.let { additionalParameters ->
                configure {
                    additionalParameters.gs1HandlingMode?.let {
                        setGs1Handling(it)
                    }

                    additionalParameters.maximumTextLength?.let {
                        setMaximumTextLength(it.toInt())
                    }

                    additionalParameters.stripCheckDigits?.let {
                        setStripCheckDigits(it)
                    }

                    additionalParameters.minimumTextLength?.let {
                        setMinimumTextLength(it.toInt())
                    }

                    additionalParameters.minimum1DBarcodesQuietZone?.let {
                        setMinimum1DQuietZoneSize(it.toInt())
                    }

                    additionalParameters.msiPlesseyChecksumAlgorithm?.let {
                        // The single configured checksum algorithm is converted with toSdk and
                        // wrapped in a one-element EnumSet.
                        val set = EnumSet.of(it.toSdk())
                        setMsiPlesseyChecksumAlgorithms(set)
                    }
                }
            }
        } }
    }

    /**
     * arguments supply the scanner configuration, while the constructor's creationParams supply
     * the finder, overlay, flash and zoom settings. The finder and overlay are set up, and the
     * scanner is configured, before initialize.
     */
    override fun attach(arguments: HashMap<String, Any?>) {
        val creationParams = creationParams
        scannerView.viewController.setLifecycleOwner(customViewDisplayOwner)

        val uiSettings = CameraUiSettings(useCameraX = true)
        scannerView.applyCameraUiSettings(uiSettings)

        val galleroCameraView =
            scannerView.findViewById<GalleroCameraContainerView>(R.id.gallero_camera_view)
        val previewView = galleroCameraView.findViewById<PreviewView>(CameraViewIds.previewView)

        // Selects CameraX's TextureView-based preview implementation.
        previewView.setImplementationMode(PreviewView.ImplementationMode.COMPATIBLE)
        // Assumes the container's first child is a GalleroCameraXView; otherwise the cast throws
        // ClassCastException.
        val cameraXView = galleroCameraView.getChildAt(0) as GalleroCameraXView
        cameraXView.setLifecycleOwner(customViewDisplayOwner)

        configureFinderView(creationParams)

        configureSelectionOverlay(creationParams)

        val configuration = (arguments as HashMap<String, Any>).toBarcodeScannerConfig(gson)

        val frameScanner = galleroSDK.getBarcodeDetector()

        // Detection runs with no delay between frames.
        scannerView.viewController.setDetectionDelayMs(0L)

        updateScannerConfiguration(frameScanner, configuration)
        addDetectorMethodHandler()

        scannerView.initialize(frameScanner, handler, object : BarcodeSelectionListener {
            override fun onCameraOpen() {
                launch {
                    withContext(returnContext) {
                        // Flash and zoom from creationParams are applied each time the camera
                        // opens, before Flutter is told onCameraOpen.
                        creationParams.checkParam<Boolean?>("flashEnabled")?.let {
                            scannerView.viewController.useFlash(it)
                        }

                        creationParams.checkParam<Double?>("cameraZoomFactor")?.let {
                            // maps the zoom factor onto a physical zoom starting at 1
                            val zoom = it.toFloat() * 11 + 1
                            galleroCameraView.setPhysicalZoom(zoom)
                        }

                        cameraChannel.invokeMethod("onCameraOpen", "")
                    }
                }
            }

            override fun onPictureTaken(image: ByteArray, captureInfo: CaptureInfo) {
                launch {
                    // Stops CAPTURED_IMAGE results from replacing the cached result while this
                    // picture is saved and sent.
                    isSavingBarcodeSnapshot = true
                    //handle image data to local storage and return with JSON result
                    saveSnappedImageAndReturn(image, captureInfo)

                    // Preview is restarted on the main thread after saving, whether or not the
                    // save succeeded.
                    withContext(Dispatchers.Main) {
                        scannerView.viewController.startPreview()
                    }

                    isSavingBarcodeSnapshot = false
                }
            }

            override fun onSelectionOverlayBarcodeClicked(barcodeItem: BarcodeItem2) {
                // Overlay taps are forwarded only in manual mode, as a JSON string on the camera
                // channel; in automatic mode, results go out through handleBarcodeResult instead.
                if (!automaticSelectionEnabled) {
                    val barcodeObj = gson.toJsonTree(barcodeItem)
                    val json = gson.toJson(barcodeObj.asJsonObject)
                    cameraChannel.invokeMethod("onBarcodeSelected", json)
                }
            }
        })

        // Stored after initialize, so any result handled before this line still sees the default
        // NONE.
        barcodeImageGenerationType = configuration.barcodeImageGenerationType
        when (configuration.barcodeImageGenerationType) {
            BarcodeImageGenerationType.NONE -> {
                // nothing to do.
            }

            BarcodeImageGenerationType.VIDEO_FRAME -> {
                // Update frameScanner config to save camera preview frame along with barcode results
                frameScanner.updateConfig {
                    it.setSaveCameraPreviewFrame(true)
                }
            }

            BarcodeImageGenerationType.CAPTURED_IMAGE -> {
                // enable auto-snapping
                scannerView.viewController.autoSnappingEnabled = true

                configuration.autoSnappingSensitivity?.let {
                    scannerView.viewController.setAutoSnappingSensitivity(it.toFloat())
                }
            }
        }
    }


    /**
     * Removes the finder layout listener and clears the detector channel handler, so "enable" and
     * "disable" calls are no longer handled afterwards.
     */
    override fun detach() {
        frameLayout?.apply {
            removeOnLayoutChangeListener(finderListener)
        }
        detectorChannel.setMethodCallHandler(null)
    }

    override fun flashEnabled(enabled: Boolean) {
        scannerView.viewController.useFlash(enabled)
    }

    override fun isFlashAvailable(): Boolean {
        // Checks whether the device declares a camera flash feature, not the state of the active
        // camera.
        val context = scannerView.context
        return context.packageManager.hasSystemFeature(PackageManager.FEATURE_CAMERA_FLASH)
    }

    override fun toggleContinuousFocus() {
        scannerView.viewController.continuousFocus()
    }
}
