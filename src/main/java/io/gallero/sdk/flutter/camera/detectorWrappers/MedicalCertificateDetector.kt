/*
 * Connects a camera view, a medical certificate frame handler and a finder overlay to three
 * Flutter method channels. attach wires everything up: the live-frame result handler, the
 * lifecycle owner, the finder, the scanner configuration, the enable/disable handler, the
 * camera-open callback and the picture callback. Live results reach Dart through handler, and
 * snapped pictures go through medicalCertificateSnapped on a background dispatcher. Both paths
 * turn detection off while a result is delivered and then restore it from shouldEnableDetection.
 * detach removes the finder listener and the detector channel handler.
 */
package io.gallero.sdk.flutter.camera.detectorWrappers

import android.content.pm.PackageManager
import android.graphics.Color
import android.view.View
import android.widget.FrameLayout
import androidx.camera.view.PreviewView
import app.camera.CameraResult
import app.camera.CaptureInfo
import app.camera.SimplePictureCallback
import com.google.gson.Gson
import com.google.gson.JsonObject
import io.flutter.plugin.common.MethodChannel
import io.gallero.sdk.GalleroSDK
import io.gallero.sdk.flutter.R
import io.gallero.sdk.flutter.camera.CustomViewDisplayOwner
import io.gallero.sdk.flutter.camera.config.MedicalCertificateScannerConfiguration
import io.gallero.sdk.flutter.camera.usecase.MedicalCertificateImageStorage
import io.gallero.sdk.flutter.camera.usecase.SaveCroppedMCUseCase
import io.gallero.sdk.flutter.checkParam
import io.gallero.sdk.flutter.getLicenseStatusJson
import io.gallero.sdk.flutter.toFinderConfig
import io.gallero.sdk.flutter.toMedicalCertificateConfig
import io.gallero.sdk.flutter.utils.convertDpToPx
import io.gallero.sdk.flutter.utils.convertPxToDp
import io.gallero.sdk.ui.camera.FinderOverlayView
import io.gallero.sdk.ui.camera.GalleroCameraXView
import cameraview.CameraViewIds
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.MainCoroutineDispatcher
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.first
import brariren.AutoSnappingController
import brariren.FrameHandler
import brariren.MedicalCertificateScanner
import io.gallero.sdk.mcrecognizer.entity.MedicalCertificateRecognizerResult as RecognitionResult
import kotlin.coroutines.CoroutineContext

class MedicalCertificateDetector(
    private val containerView: FrameLayout,
    private val coroutineScope: CoroutineScope,
    val cameraChannel: MethodChannel,
    val detectorChannel: MethodChannel,
    private val finderChannel: MethodChannel,
    override val galleroSDK: GalleroSDK,
    private val customViewDisplayOwner: CustomViewDisplayOwner,
    private val creationParams: HashMap<String, Any?>,
    override val gson: Gson
) : IDetectorWrapper, CoroutineScope {

    /**
     * Every launch in this class runs in the scope passed in, so cancelling that scope also
     * cancels pending camera-open and saving jobs.
     */
    override val coroutineContext: CoroutineContext
        get() = coroutineScope.coroutineContext

    /**
     * Holds the placeholder passed to registerFinderListener so detach can remove the listener. It
     * stays null when creationParams has no "finder" entry.
     */
    private var frameLayout: FrameLayout? = null
    var medicalCertificateScannerConfiguration: MedicalCertificateScannerConfiguration? = null
    /**
     * Channel calls and view updates are switched to this dispatcher with withContext.
     */
    val returnContext: MainCoroutineDispatcher = Dispatchers.Main
    /**
     * Only the latest snapped-picture job is kept; a new picture cancels the one still running.
     */
    private var savingJob: Job? = null

    /**
     * get references to needed UI elements
     */
    val scannerView: GalleroCameraXView = containerView.findViewById(R.id.cameraView)
    private val finderView: FinderOverlayView = containerView.findViewById(R.id.finder_overlay)

    /**
     * settings and objects for MC Detection
     */
    val medicalCertificateFrameHandler: FrameHandler =
        FrameHandler.attach(scannerView, galleroSDK.getImageProcessor())
    private val medicalCertificateRecognizer: MedicalCertificateScanner = galleroSDK.getImageProcessor()
    /**
     * Records the state Dart last asked for. After each result, detection is set back to this
     * value instead of to true, so a "disable" that arrives while a result is being processed
     * stays in effect.
     */
    var shouldEnableDetection: Boolean = true

    private val imageFileIOProcessor = galleroSDK.getFileIOProcessor()

    val saveImageUseCase = SaveCroppedMCUseCase(
        MedicalCertificateImageStorage(containerView.context.applicationContext),
        imageFileIOProcessor
    )

    /**
     * Sets method handler for detectorChannel messages from Dart/Flutter
     */
    private fun addDetectorMethodHandler() {
        // The reply object is ignored, so no result is sent back for any call, and unknown method
        // names do nothing.
        detectorChannel.setMethodCallHandler { call, _ ->
            when (call.method) {
                "disable" -> {
                    medicalCertificateFrameHandler.isEnabled = false;
                    this@MedicalCertificateDetector.shouldEnableDetection = false
                }
                "enable" -> {
                    medicalCertificateFrameHandler.isEnabled = true
                    this@MedicalCertificateDetector.shouldEnableDetection = true
                }
            }
        }
    }

    private fun configureFinderView(creationParams: HashMap<String, Any?>) {
        val finderView = finderView
        val context = scannerView.context
        creationParams.checkParam<HashMap<String, Any>>("finder")?.let {
            val finderConfig = it.toFinderConfig(gson)
            // The native overlay draws no visible stroke or dimming; only its aspect ratio, insets
            // and placeholder geometry are used.
            finderView.strokeColor = Color.TRANSPARENT
            finderView.overlayColor = Color.TRANSPARENT
            finderConfig.finderAspectRatio?.let { aspectRatio ->
                finderView.requiredAspectRatios = listOf(aspectRatio)
            }
            // Each inset side is converted from dp to px on its own, and a missing side is passed
            // on as null.
            finderConfig.finderInsets?.let { inset ->
                finderView.setFinderInset(
                    inset.left?.let { convertDpToPx(context, it.toFloat()) }?.toInt(),
                    inset.top?.let { convertDpToPx(context, it.toFloat()) }?.toInt(),
                    inset.right?.let { convertDpToPx(context, it.toFloat()) }?.toInt(),
                    inset.bottom?.let { convertDpToPx(context, it.toFloat()) }?.toInt()
                )
            }
            // Layout changes of this placeholder are what get reported to Flutter as the finder's
            // position.
            val finderPlaceholder: FrameLayout = FrameLayout(scannerView.context)
            registerFinderListener(finderPlaceholder)
            finderView.finderPlaceholder = finderPlaceholder
            finderView.visibility = View.VISIBLE
        } ?: run {
            // Without a "finder" parameter the overlay is hidden and no listener is registered, so
            // frameLayout stays null.
            finderView.visibility = View.GONE
        }
    }

    /**
     * Only the new bounds are used, and they are sent again on every layout pass of the
     * placeholder.
     */
    private val finderListener = View.OnLayoutChangeListener { _, left, top, right, bottom, _, _, _, _ ->
        frameLayout?.let {
            it.notifyFlutterFinder(left, top, right, bottom)
        }
    }

    private fun registerFinderListener(finderView: FrameLayout) {
        frameLayout = finderView
        finderView.addOnLayoutChangeListener(finderListener)
    }

    /**
     * Bounds are converted back from px with convertPxToDp, mirroring the dp-to-px conversion
     * applied to the insets.
     */
    private fun FrameLayout.notifyFlutterFinder(left: Int, top: Int, right: Int, bottom: Int) {
        finderChannel.invokeMethod(
            "finderSizeChanged", mapOf(
                "left" to convertPxToDp(context, left.toFloat()),
                "top" to convertPxToDp(context, top.toFloat()),
                "right" to convertPxToDp(context, right.toFloat()),
                "bottom" to convertPxToDp(context, bottom.toFloat())
            )
        )
    }

    override fun attach(arguments: HashMap<String, Any?>) {
        // The result handler is registered before the configuration is applied, so it is in place
        // before any frames are handled.
        medicalCertificateFrameHandler.addHandler(handler)

        scannerView.setLifecycleOwner(customViewDisplayOwner)
        // COMPATIBLE mode makes PreviewView render through a TextureView instead of a SurfaceView.
        scannerView.findViewById<PreviewView>(CameraViewIds.previewView)
            .implementationMode = PreviewView.ImplementationMode.COMPATIBLE

        configureFinderView(creationParams)
        /**
         * Pass scanner configuration
         */

        medicalCertificateScannerConfiguration =
            (arguments as HashMap<String, Any>).toMedicalCertificateConfig(gson)?.also {
                updateScannerConfiguration(medicalCertificateFrameHandler, it)
            }

        addDetectorMethodHandler()


        /**
         * Set up manual camera control
         */
        scannerView.setCameraOpenCallback {
            // The callback body is moved onto the main dispatcher so flash, zoom and the channel
            // call all run there.
            launch {
                withContext(returnContext) {
                    /* Enable Flash if it was specified to be turned on */
                    creationParams.checkParam<Boolean>("flashEnabled")?.let {
                        scannerView.useFlash(it)
                    }
                    /* Zoom in camera if it was set as a parameter from Flutter */
                    creationParams.checkParam<Double>("cameraZoomFactor")?.let {
                        // Maps the Flutter factor linearly onto physical zoom: 0 gives 1, 0.5
                        // gives 6.5 and 1 gives 12.
                        scannerView.setPhysicalZoom(it.toFloat() * 11 + 1)
                    }
                    /* Notify Flutter that the camera is open */
                    cameraChannel.invokeMethod("onCameraOpen", "")
                }
            }
        }

        scannerView.addPictureCallback(object : SimplePictureCallback() {
            override fun onPictureTaken(
                image: ByteArray,
                captureInfo: CaptureInfo,
            ) {
                // Cancelling first keeps two saves from running at once when pictures arrive in
                // quick succession.
                savingJob?.cancel()
                savingJob = launch(Dispatchers.Default) {
                    medicalCertificateSnapped(image, captureInfo)
                    // The preview is restarted only after the snapped image has been recognized
                    // and reported.
                    scannerView.startPreview()
                }
            }
        })
    }

    override fun detach() {
        frameLayout?.removeOnLayoutChangeListener(finderListener)
        detectorChannel.setMethodCallHandler(null)
    }

    override fun flashEnabled(enabled: Boolean) {
        scannerView.useFlash(enabled)
    }

    /**
     * Checks only whether the device declares a camera flash feature, not whether the active
     * camera has one.
     */
    override fun isFlashAvailable(): Boolean {
        return scannerView.context.packageManager.hasSystemFeature(
            PackageManager.FEATURE_CAMERA_FLASH
        );
    }

    override fun toggleContinuousFocus() {
        scannerView.continuousFocus()
    }

    private fun updateScannerConfiguration(
        mcFrameHandler: FrameHandler,
        scannerConfiguration: MedicalCertificateScannerConfiguration?
    ) {
        // The whole block runs only when captureHighResolutionImage is set. Its value, true or
        // false, turns auto-snapping on or off. The barcode and patient-info flags are applied
        // only inside this block, so without that setting they stay at the handler's defaults.
        scannerConfiguration?.captureHighResolutionImage?.let {
            AutoSnappingController.create(scannerView, mcFrameHandler).run {
                forceAutofocusBeforeSnap = false
                shakeDetectionEnabled = true
                isEnabled = it
            }
            // Live frames do not request a cropped document; the snapped path asks for one itself
            // in recognizeMcJpeg.
            mcFrameHandler.returnCroppedDocument = false
            scannerConfiguration.recognizeBarcode?.let{
                mcFrameHandler.recognizeBarcode = it
            }

            scannerConfiguration.recognizePatientInfo?.let{
                mcFrameHandler.recognizePatientInfo = it // Only works for auto-detection not for snapped image.
            }
        }
    }

    /**
     * runBlocking keeps the frame handler's calling thread occupied until the result has been
     * passed to the main dispatcher and sent.
     */
    private val handler = FrameHandler.MedicalCertificateResultHandler { result ->
        runBlocking {
            when (result) {
                is CameraResult.Failure -> {
                    withContext(returnContext) {
                        val licenseStatusJson = galleroSDK.getLicenseStatusJson()
                        detectorChannel.invokeMethod("onLicenseError", licenseStatusJson.toString())
                    }
                }

                is CameraResult.Success -> {
                    // Detection is paused while the result is serialized and sent, so no
                    // overlapping results are produced.
                    medicalCertificateFrameHandler.isEnabled = false
                    val resultData = result.value ?: return@runBlocking
                    try {
                        val resultJson: JsonObject =
                            if (medicalCertificateScannerConfiguration?.captureHighResolutionImage == true) {
                                // With high-resolution capture configured, the live result is sent
                                // with success set to false. The picture taken by auto-snapping
                                // then reports its own outcome through medicalCertificateSnapped.
                                gson.toJsonTree(resultData.copy(success = false)).asJsonObject
                            } else {
                                gson.toJsonTree(resultData).asJsonObject
                            }

                        withContext(returnContext) {
                            callMethodSync<Any?>(detectorChannel,
                                "onMedicalCertificateDetected",
                                resultJson
                            )
                        }
                        medicalCertificateFrameHandler.isEnabled = shouldEnableDetection

                    } catch (e: Throwable) {
                        e.printStackTrace()
                        // On any failure the error is only printed, and detection is restored just
                        // as on success.
                        medicalCertificateFrameHandler.isEnabled = shouldEnableDetection
                    }
                }
            }
        }
        false
    }

    /**
     * Runs on Dispatchers.Default from the picture callback. It shows the heavy-processing
     * indicator, recognizes the JPEG, saves the cropped bitmap, and then sends the result and
     * hides the indicator on the main dispatcher.
     */
    suspend fun medicalCertificateSnapped(bytes: ByteArray, captureInfo: CaptureInfo) {
        medicalCertificateFrameHandler.isEnabled = false
        withContext(returnContext) {
            cameraChannel.invokeMethod(
                "onShowHeavyProcessing", true
            )
        }

        // With no configuration, patient info and barcode recognition are both enabled for snapped
        // images.
        val recognizePatientInfo = medicalCertificateScannerConfiguration?.recognizePatientInfo ?: true
        val recognizeBarcode = medicalCertificateScannerConfiguration?.recognizeBarcode ?: true

        // A null or unsuccessful recognition is replaced by an empty result with success false, so
        // Dart receives a result for every snapped picture that gets this far.
        val resultData = medicalCertificateRecognizer.recognizeMcJpeg(
            bytes,
            captureInfo.imageOrientation,
            returnCroppedDocument = true,
            recognizePatientInfo = recognizePatientInfo,
            recognizeBarcode = recognizeBarcode
        )?.takeIf { it.success } ?: RecognitionResult(success = false)

        // The JSON is built before the bitmap is saved, and croppedDocumentURI is added to it
        // afterwards.
        val resultJson = gson.toJsonTree(resultData).asJsonObject

        resultData.bitmap?.let {
            // Only the first value of the save flow is used. An empty URI means no usable file,
            // and then the property is left out.
            val croppedUri = saveImageUseCase.savePreviewFrame(it).first()
            if (croppedUri.isNotEmpty()) {
                resultJson.addProperty("croppedDocumentURI", croppedUri)
            }
        }


        // The indicator is hidden, the result is sent and detection is restored together on the
        // main dispatcher, in that order.
        withContext(returnContext) {
            cameraChannel.invokeMethod("onShowHeavyProcessing", false)
            callMethodSync<Any?>(detectorChannel, "onMedicalCertificateDetected", resultJson)
            medicalCertificateFrameHandler.isEnabled = shouldEnableDetection
        }
    }
}
