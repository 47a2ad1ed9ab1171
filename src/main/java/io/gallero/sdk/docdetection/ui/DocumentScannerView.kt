/*
 * A FrameLayout that inflates a camera view, a polygon view and a finder overlay, and exposes four
 * controller objects that forward settings to those children. setupCamera picks the camera backend
 * and registers the open and picture callbacks. attachDetector creates the contour frame handler
 * and auto-snapping controller, and must run before any viewController method that touches them.
 * Once the camera opens, openCamera notifies the stored callback, stops the preview after each
 * capture and starts continuous focus. Auto-snapping state changes go through the adapter to both
 * the polygon view and the finder overlay.
 */
package io.gallero.sdk.docdetection.ui

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout

import androidx.core.view.isVisible
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.findViewTreeLifecycleOwner

import io.gallero.sdk.AspectRatio
import io.gallero.sdk.contourdetector.ContourDetectorFrameHandler
import io.gallero.sdk.contourdetector.DocumentAutoSnappingController
import io.gallero.sdk.core.contourdetector.ContourDetector
import io.gallero.sdk.ui.camera.CameraUiSettings
import io.gallero.sdk.ui.camera.GalleroCameraContainerView
import io.gallero.sdk.ui.view.base.configuration.CameraOrientationMode

import app.camera.CameraFacing
import app.camera.CaptureInfo
import app.camera.FillMode
import app.camera.SimplePictureCallback
import app.camera.ZoomRange

import databinding.DocumentScannerBinding

import app.gallero.ui.CameraViewCallback as CameraCallback
import app.gallero.ui.CameraViewConfiguration as CameraConfiguration
import app.gallero.ui.FinderViewController
import io.gallero.sdk.docdetection.ui.controller.PolygonConfiguration
import io.gallero.sdk.docdetection.ui.controller.ViewController

import autosnapping.AutoSnappingStateListener

class DocumentScannerView(context: Context, attrs: AttributeSet? = null) :
    FrameLayout(context, attrs) {
    /**
     * Passing attachToParent true adds the inflated views as children of this FrameLayout, so
     * every binding view lives inside it.
     */
    private val binding = DocumentScannerBinding.inflate(LayoutInflater.from(context), this, true)

    /**
     * Assigned only in attachDetector; reading it earlier, for example through
     * getAutoSnappingEnabled, throws UninitializedPropertyAccessException.
     */
    private lateinit var autoSnappingController: DocumentAutoSnappingController
    /**
     * Assigned only in attachDetector, so the frame-processing and score setters of viewController
     * throw if called before it.
     */
    private lateinit var contourDetectorFrameHandler: ContourDetectorFrameHandler

    /**
     * Stays null until attachDetector stores it; until then the safe calls skip onCameraOpen and
     * onPictureTaken.
     */
    private var cameraCallback: CameraCallback? = null

    /**
     * Sends every auto-snapping event to the polygon view first and then to the finder overlay, so
     * both draw the same state.
     */
    private class AutoSnappingStateAdapter(private val binding: DocumentScannerBinding) :
        AutoSnappingStateListener {
        /**
         * The same millis value reaches both views unchanged.
         */
        override fun onAutoSnappingIn(millis: Long) {
            binding.polygonView.onAutoSnappingIn(millis)
            binding.finderOverlay.onAutoSnappingIn(millis)
        }

        override fun onAutoSnappingFinished() {
            binding.polygonView.onAutoSnappingFinished()
            binding.finderOverlay.onAutoSnappingFinished()
        }

        override fun onAutoSnappingCanceled() {
            binding.polygonView.onAutoSnappingCanceled()
            binding.finderOverlay.onAutoSnappingCanceled()
        }
    }


    /**
     * Camera lifecycle calls go straight to the camera view. Auto-snapping and frame-processing
     * calls reach the objects created in attachDetector.
     */
    val viewController = object : ViewController{
        override fun setLifecycleOwner(lifecycleOwner: LifecycleOwner) {
            binding.galleroCameraView.setLifecycleOwner(lifecycleOwner)
        }

        override fun onPause() {
            binding.galleroCameraView.onPause()
        }

        override fun onResume() {
            binding.galleroCameraView.onResume()
        }

        override fun closeCamera() {
            binding.galleroCameraView.onCloseCamera()
        }

        override fun stopPreview() {
            binding.galleroCameraView.stopPreview()
        }

        override fun startPreview() {
            binding.galleroCameraView.startPreview()
        }

        override fun restartPreview() {
            binding.galleroCameraView.restartPreview()
        }

        // Returns whatever the camera view's takePicture returns. The resulting image reaches
        // cameraCallback through the picture callback registered in setupCamera.
        override fun takePicture(useFlash: Boolean) = binding.galleroCameraView.takePicture(useFlash)
        override fun useFlash(enabled: Boolean) {
            binding.galleroCameraView.useFlash(enabled)
        }

        override fun continuousFocus() {
            binding.galleroCameraView.continuousFocus()
        }

        // Reads the controller's flag. attachDetector leaves it false until
        // setAutoSnappingEnabled(true) is called.
        override fun getAutoSnappingEnabled() = autoSnappingController.isEnabled

        override fun setAutoSnappingEnabled(enabled: Boolean) {
            autoSnappingController.isEnabled = enabled
        }

        override fun setAutoSnappingSensitivity(sensitivity: Float) {
            autoSnappingController.sensitivity = sensitivity
        }

        // attachDetector turns frame processing off. Without a call here with true, no frames
        // reach the polygon view or the caller's result handler.
        override fun setFrameProcessingEnabled(enabled: Boolean) {
            contourDetectorFrameHandler.isEnabled = enabled
        }

        override fun isFrameProcessingEnabled() = contourDetectorFrameHandler.isEnabled

        override fun setAcceptedSizeScore(score: Double) {
            contourDetectorFrameHandler.setAcceptedSizeScore(score)
        }

        override fun setAcceptedAngleScore(score: Double) {
            contourDetectorFrameHandler.setAcceptedAngleScore(score)
        }

        // A null list is passed on to the frame handler as is. The finder overlay keeps its own
        // ratio list, set separately through finderViewController.
        override fun setRequiredAspectRatios(aspectRatios: List<AspectRatio>?) {
            contourDetectorFrameHandler.setRequiredAspectRatios(aspectRatios)
        }

        override fun setIgnoreBadAspectRatio(enabled: Boolean) {
            contourDetectorFrameHandler.ignoreBadAspectRatio = enabled
        }
    }

    /**
     * Forwards each camera setting to the camera view. Setters that return the camera view's
     * result pass that value back.
     */
    val cameraConfiguration = object : CameraConfiguration {
        override fun setAutoFocusOnTouch(enabled: Boolean) = binding.galleroCameraView.setAutoFocusOnTouch(enabled)

        // Holds no value of its own: both get and set go straight to the camera view's property.
        override var delayAfterFocusCompleteMs
            get() = binding.galleroCameraView.delayAfterFocusCompleteMs
            set(delayMs) { binding.galleroCameraView.delayAfterFocusCompleteMs = delayMs }

        override fun lockMinFocusDistance(enabled: Boolean) {
            binding.galleroCameraView.lockMinFocusDistance(enabled)
        }

        override fun setCameraModule(cameraModule: CameraFacing) =
            binding.galleroCameraView.setCameraModule(cameraModule)

        override fun setShutterSound(enabled: Boolean) {
            binding.galleroCameraView.setShutterSound(enabled)
        }

        override fun setCameraPreviewMode(previewMode: FillMode) =
            binding.galleroCameraView.setPreviewMode(previewMode)

        override fun setCameraOrientationMode(orientationMode: CameraOrientationMode) {
            // Only PORTRAIT and LANDSCAPE make a lock call. Any other mode makes no call, so the
            // camera view keeps its current orientation setting.
            when (orientationMode) {
                CameraOrientationMode.PORTRAIT -> binding.galleroCameraView.lockToPortrait(true)
                CameraOrientationMode.LANDSCAPE -> binding.galleroCameraView.lockToLandscape(true)
                else -> {}
            }
        }

        override fun setForceMaxSnappingSize(value: Boolean) {
            binding.galleroCameraView.setForceMaxSnappingSize(value)
        }

        override fun setForceMaxSnappingQuality(value: Boolean) {
            binding.galleroCameraView.setForceMaxSnappingQuality(value)
        }

        override fun setPhysicalZoomRange(range: ZoomRange) =
            binding.galleroCameraView.setPhysicalZoomRange(range)

        // The ratio goes to setPhysicalZoom. The allowed span is whatever setPhysicalZoomRange
        // last gave the camera view.
        override fun setPhysicalZoomRatio(value: Float) =
            binding.galleroCameraView.setPhysicalZoom(value)
    }

    /**
     * Every setter forwards to the polygon view. The OK color variants are separate values from
     * the plain stroke and fill colors.
     */
    val polygonConfiguration = object : PolygonConfiguration {
        override fun setPolygonVisible(visible: Boolean) {
            // The core-ktx isVisible setter uses GONE for false, so a hidden polygon view also
            // takes no layout space.
            binding.polygonView.isVisible = visible
        }

        override fun setStrokeWidth(strokeWidth: Int) {
            binding.polygonView.setStrokeWidth(strokeWidth)
        }

        override fun setCornerRadius(cornerRadius: Int) {
            binding.polygonView.setCornerRadius(cornerRadius)
        }

        override fun setStrokeColor(color: Int) {
            binding.polygonView.setStrokeColor(color)
        }

        override fun setStrokeColorOK(color: Int) {
            binding.polygonView.setStrokeColorOK(color)
        }

        override fun setFillColor(color: Int) {
            binding.polygonView.setFillColor(color)
        }

        override fun setFillColorOK(color: Int) {
            binding.polygonView.setFillColorOK(color)
        }

        override fun setDrawShadows(enabled: Boolean) {
            binding.polygonView.setDrawShadows(enabled)
        }

        override fun setAutoSnapProgressEnabled(enabled: Boolean) {
            binding.polygonView.setAutoSnapProgressEnabled(enabled)
        }

        override fun setAutoSnappingProgressStrokeWidth(strokeWidth: Int) {
            binding.polygonView.setAutoSnappingProgressStrokeWidth(strokeWidth)
        }

        override fun setAutoSnappingProgressStrokeColor(color: Int) {
            binding.polygonView.setAutoSnappingProgressStrokeColor(color)
        }
    }

    /**
     * Forwards finder settings and placeholder views to the finder overlay.
     */
    val finderViewController = object : FinderViewController {
        override fun setFinderEnabled(enabled: Boolean) {
            // Hiding uses GONE, as with the polygon view, so the overlay is removed from layout
            // rather than drawn empty.
            binding.finderOverlay.isVisible = enabled
        }

        override fun setStrokeWidth(strokeWidth: Int) = binding.finderOverlay.setStrokeWidth(strokeWidth)

        // Null insets are passed to the overlay unchanged. The same holds for setSafeAreaInset
        // below.
        override fun setFinderInset(left: Int?, top: Int?, right: Int?, bottom: Int?) =
            binding.finderOverlay.setFinderInset(left, top, right, bottom)

        override fun setSafeAreaInset(left: Int?, top: Int?, right: Int?, bottom: Int?) =
            binding.finderOverlay.setSafeAreaInset(left, top, right, bottom)

        // This is the overlay setter that setupCamera calls with the A4 ratio, so calling it after
        // setupCamera sends the overlay a new list.
        override fun setRequiredAspectRatios(aspectRatios: List<AspectRatio>) =
            binding.finderOverlay.setRequiredAspectRatios(aspectRatios)

        override fun setStrokeColor(color: Int) {
            binding.finderOverlay.setStrokeColor(color)
        }

        override fun setOverlayColor(color: Int) {
            binding.finderOverlay.setOverlayColor(color)
        }

        override fun setFinderMinPadding(minPadding: Int) {
            binding.finderOverlay.setFinderMinPadding(minPadding)
        }

        override fun setAutoSnapProgressEnabled(enabled: Boolean) {
            binding.finderOverlay.setAutoSnapProgressEnabled(enabled)
        }

        override fun setAutoSnappingProgressStrokeWidth(strokeWidth: Int) {
            binding.finderOverlay.setAutoSnappingProgressStrokeWidth(strokeWidth)
        }

        override fun setAutoSnappingProgressStrokeColor(color: Int) {
            binding.finderOverlay.setAutoSnappingProgressStrokeColor(color)
        }

        // Each add method calls the overlay's matching set method with the given view.
        override fun addTopPlaceholder(view: View) = binding.finderOverlay.setTopPlaceholder(view)
        override fun addBottomPlaceholder(view: View) = binding.finderOverlay.setBottomPlaceholder(view)
        override fun addFinderPlaceholder(view: View) = binding.finderOverlay.setFinderPlaceholder(view)
    }

    /**
     * Runs after the camera opens, either directly or after a 300 ms delay, depending on the
     * backend chosen in setupCamera.
     */
    fun openCamera() {
        cameraCallback?.onCameraOpen()
        // After each capture the preview is stopped. startPreview or restartPreview on
        // viewController must be called to show live frames again.
        binding.galleroCameraView.setCaptureCallback {
            binding.galleroCameraView.stopPreview()
        }
        binding.galleroCameraView.continuousFocus()
    }

    fun setupCamera(settings: CameraUiSettings) {
        // Only the CameraX path gives the camera view a lifecycle owner here. If the view tree has
        // none yet, nothing is set, and viewController.setLifecycleOwner can supply one later.
        binding.galleroCameraView.cameraType = if (settings.useCameraX) {
            // Use CameraX lifecycle
            findViewTreeLifecycleOwner()?.also {
                binding.galleroCameraView.setLifecycleOwner(it)
            }

            GalleroCameraContainerView.CameraType.CAMERA_X
        } else {
            // Use CWAC
            GalleroCameraContainerView.CameraType.CWAC_CAMERA
        }
        // Applied for both backends. A later setCameraPreviewMode call replaces this FILL_IN
        // default.
        binding.galleroCameraView.setPreviewMode(FillMode.FILL_IN)

        // The open callback picks the timing of openCamera from the same useCameraX flag used to
        // choose the camera type above.
        binding.galleroCameraView.setCameraOpenCallback {
            if (settings.useCameraX) {
                openCamera()
            } else {
                // CWAC camera: handle the opened camera after a short delay
                binding.galleroCameraView.postDelayed({ openCamera() }, 300L)
            }
        }

        // Forwards the raw image bytes and capture info. If attachDetector has not yet set
        // cameraCallback, the picture is dropped here.
        binding.galleroCameraView.addPictureCallback(object : SimplePictureCallback() {
            override fun onPictureTaken(image: ByteArray, captureInfo: CaptureInfo) {
                cameraCallback?.onPictureTaken(image, captureInfo)
            }
        })

        // The finder overlay starts with the A4 ratio only. This does not touch the frame
        // handler's required ratios.
        binding.finderOverlay.setRequiredAspectRatios(listOf(a4AspectRatio))
    }

    /**
     * Call after setupCamera. Both helpers attach to the same camera view and detector, and the
     * given callback is stored for camera-open and picture events.
     */
    fun attachDetector(
        contourDetector: ContourDetector,
        resultHandler: ContourDetectorFrameHandler.ResultHandler?,
        iCameraViewCallback: CameraCallback?,
    ) {
        contourDetectorFrameHandler =
            ContourDetectorFrameHandler.attach(binding.galleroCameraView, contourDetector)

        autoSnappingController =
            DocumentAutoSnappingController.attach(binding.galleroCameraView, contourDetector)

        // Frame processing starts disabled. The caller must enable it through viewController
        // before contours are detected and drawn.
        contourDetectorFrameHandler.isEnabled = false
        // The polygon view's handler is registered before the caller's. A null resultHandler adds
        // nothing through the let call.
        contourDetectorFrameHandler.addResultHandler(binding.polygonView.contourDetectorResultHandler)
        resultHandler?.let(contourDetectorFrameHandler::addResultHandler)

        // Auto-snapping also starts disabled. The state listener is attached anyway, so events
        // reach both views once it is enabled.
        autoSnappingController.isEnabled = false
        autoSnappingController.setStateListener(AutoSnappingStateAdapter(binding))

        // Assigned last. If the camera opened before this call, onCameraOpen was already skipped
        // because the field was null.
        cameraCallback = iCameraViewCallback
    }

    companion object {
        /**
         * The sides of an A4 sheet in centimetres, 21.0 and 29.7. Their quotient, 21.0 / 29.7, is
         * about 0.707.
         */
        private val a4AspectRatio = AspectRatio(21.0, 29.7)
    }
}
