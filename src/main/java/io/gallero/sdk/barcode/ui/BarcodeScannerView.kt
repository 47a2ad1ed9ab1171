/*
 * Hosts a camera preview, a finder overlay and a barcode polygon overlay inside one FrameLayout,
 * and exposes four controller objects that forward settings and commands to those child views.
 * initialize must run before any viewController call that touches frame processing, filtering or
 * auto-snapping, because it creates the lateinit frame handler and auto-shutter controller.
 * applyCameraUiSettings chooses the camera backend and registers a camera-open callback, and that
 * callback is what enables barcode detection. Camera frames go to the BarcodeFrameHandler, whose
 * results reach the polygon overlay and any barcode listener. Polygon clicks, camera-open events
 * and taken pictures are passed to the selection listener.
 */
package io.gallero.sdk.barcode.ui

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout

import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.findViewTreeLifecycleOwner

import app.barcode.AutoShutterController
import app.barcode.BarcodeFilter2 as BarcodeFilter
import app.barcode.BarcodeFrameHandler
import app.barcode.FrameScanner

import quarovel.BarcodeItem2 as BarcodeItem

import app.camera.CameraFacing
import app.camera.CaptureInfo
import app.camera.FillMode
import app.camera.SimplePictureCallback
import app.camera.ZoomRange

import databinding.BarcodeScannerBinding

import controller.BarcodeSelectionListener
import app.gallero.ui.CameraViewConfiguration as CameraConfiguration
import app.gallero.ui.FinderViewController
import controller.SelectionOverlayController
import controller.ViewController

import io.gallero.sdk.AspectRatio
import io.gallero.sdk.ui.camera.CameraUiSettings
import io.gallero.sdk.ui.camera.GalleroCameraContainerView
import io.gallero.sdk.ui.view.base.configuration.CameraOrientationMode

class BarcodeScannerView
constructor(context: Context, attrs: AttributeSet? = null) : FrameLayout(context, attrs) {

    // Assigned only in initialize; reading it earlier throws UninitializedPropertyAccessException.
    private lateinit var barcodeDetectorFrameHandler: BarcodeFrameHandler
    // Assigned in initialize from the frame handler, so it has the same precondition.
    private lateinit var autoSnappingController: AutoShutterController

    // Inflated with attachToParent set to true, so the camera, finder and polygon views are
    // children of this layout from construction on.
    private val binding = BarcodeScannerBinding.inflate(LayoutInflater.from(context), this, true)

    // Stays null until initialize stores it. The camera-open and picture callbacks read it when
    // they fire, so events before that point are dropped.
    private var selectionListener: BarcodeSelectionListener? = null

    val viewController = object : ViewController {

        // Stored here only. Its value reaches the frame handler through updateInterval in
        // initialize and on each camera open, so a new value set later applies from the next
        // camera open. For example, the default of 1000 gives an interval of 1000.
        private var delayMs = 1000L

        // Has no backing field here; it reads and writes the auto-shutter controller's flag
        // directly.
        override var autoSnappingEnabled: Boolean
            get() = autoSnappingController.isEnabled
            set(value) { autoSnappingController.isEnabled = value }

        override fun isFrameProcessingEnabled(): Boolean = barcodeDetectorFrameHandler.isEnabled

        override fun setFrameProcessingEnabled(enabled: Boolean) { barcodeDetectorFrameHandler.isEnabled = enabled }

        override fun getDetectionDelayMs(): Long = delayMs

        override fun setDetectionDelayMs(value: Long) {
            delayMs = value
        }

        // The factor goes straight to setDelayFromFactor, which converts it into a delay.
        override fun setAutoSnappingSensitivity(value: Float) = autoSnappingController.setDelayFromFactor(value)

        override fun restartPreview() = binding.galleroCameraView.restartPreview()

        override fun startPreview() = binding.galleroCameraView.startPreview()

        override fun stopPreview() = binding.galleroCameraView.stopPreview()

        override fun setLifecycleOwner(lifecycleOwner: LifecycleOwner) {
            binding.galleroCameraView.setLifecycleOwner(lifecycleOwner)
        }

        override fun continuousFocus() {
            binding.galleroCameraView.continuousFocus()
        }

        override fun closeCamera() {
            binding.galleroCameraView.onCloseCamera()
        }

        // A null filter is passed through to setFilter unchanged.
        override fun setBarcodeFilter(barcodeFilter: BarcodeFilter?) {
            barcodeDetectorFrameHandler.setFilter(barcodeFilter)
        }

        override fun onResume() {
            binding.galleroCameraView.onResume()
        }

        override fun onPause() {
            binding.galleroCameraView.onPause()
        }

        override fun useFlash(use: Boolean) {
            binding.galleroCameraView.useFlash(use)
        }

        override fun takePicture(doImageProcessing: Boolean) {
            binding.galleroCameraView.takePicture(doImageProcessing)
        }
    }

    // Forwards finder styling, insets and placeholders to the finder overlay view.
    val finderViewController = object : FinderViewController {

        override fun setFinderEnabled(enabled: Boolean) {
            // GONE also removes the overlay from layout, not just from view.
            binding.finderOverlay.visibility = if (enabled) View.VISIBLE else View.GONE
        }

        override fun setStrokeWidth(width: Int) {
            binding.finderOverlay.setStrokeWidth(width)
        }

        override fun setStrokeColor(color: Int) {
            binding.finderOverlay.setStrokeColor(color)
        }

        override fun setOverlayColor(color: Int) {
            binding.finderOverlay.setOverlayColor(color)
        }

        override fun setRequiredAspectRatios(requiredAspectRatios: List<AspectRatio>) {
            binding.finderOverlay.setRequiredAspectRatios(requiredAspectRatios)
        }

        override fun setFinderMinPadding(padding: Int) {
            binding.finderOverlay.setFinderMinPadding(padding)
        }

        override fun addTopPlaceholder(view: View) {
            binding.finderOverlay.setTopPlaceholder(view)
        }

        override fun addBottomPlaceholder(view: View) {
            binding.finderOverlay.setBottomPlaceholder(view)
        }

        override fun addFinderPlaceholder(view: View) {
            binding.finderOverlay.setFinderPlaceholder(view)
        }

        override fun setAutoSnapProgressEnabled(enabled: Boolean) {
            binding.finderOverlay.setAutoSnapProgressEnabled(enabled)
        }

        override fun setAutoSnappingProgressStrokeColor(color: Int) {
            binding.finderOverlay.setAutoSnappingProgressStrokeColor(color)
        }

        override fun setAutoSnappingProgressStrokeWidth(width: Int) {
            binding.finderOverlay.setAutoSnappingProgressStrokeWidth(width)
        }

        override fun setSafeAreaInset(left: Int?, top: Int?, right: Int?, bottom: Int?) {
            binding.finderOverlay.setSafeAreaInset(left, top, right, bottom)
        }

        override fun setFinderInset(left: Int?, top: Int?, right: Int?, bottom: Int?) {
            binding.finderOverlay.setFinderInset(left, top, right, bottom)
        }
    }

    // Forwards camera hardware and capture settings to the camera container view.
    val cameraConfiguration = object : CameraConfiguration {

        override fun setShutterSound(enabled: Boolean) {
            binding.galleroCameraView.setShutterSound(enabled)
        }

        override fun setCameraOrientationMode(cameraOrientationMode: CameraOrientationMode) {
            // Only PORTRAIT and LANDSCAPE issue a lock call. Any other mode does nothing, so it
            // does not undo a lock set earlier.
            when (cameraOrientationMode) {
                CameraOrientationMode.PORTRAIT -> binding.galleroCameraView.lockToPortrait(true)
                CameraOrientationMode.LANDSCAPE -> binding.galleroCameraView.lockToLandscape(true)
                else -> {}
            }
        }

        override fun setCameraModule(cameraModule: CameraFacing) {
            binding.galleroCameraView.setCameraModule(cameraModule)
        }

        override fun setAutoFocusOnTouch(enabled: Boolean) {
            binding.galleroCameraView.setAutoFocusOnTouch(enabled)
        }

        override fun lockMinFocusDistance(enabled: Boolean) {
            binding.galleroCameraView.lockMinFocusDistance(enabled)
        }

        // Has no backing field here; it reads and writes the camera view's value.
        override var delayAfterFocusCompleteMs: Long
            get() = binding.galleroCameraView.delayAfterFocusCompleteMs
            set(value) {
                binding.galleroCameraView.delayAfterFocusCompleteMs = value
            }

        override fun setForceMaxSnappingQuality(enabled: Boolean) {
            binding.galleroCameraView.setForceMaxSnappingQuality(enabled)
        }

        override fun setForceMaxSnappingSize(enabled: Boolean) {
            binding.galleroCameraView.setForceMaxSnappingSize(enabled)
        }

        override fun setPhysicalZoomRange(zoomRange: ZoomRange) {
            binding.galleroCameraView.setPhysicalZoomRange(zoomRange)
        }

        override fun setPhysicalZoomRatio(ratio: Float) {
            binding.galleroCameraView.setPhysicalZoom(ratio)
        }

        override fun setCameraPreviewMode(cameraPreviewMode: FillMode) {
            binding.galleroCameraView.setPreviewMode(cameraPreviewMode)
        }
    }

    // Controls the polygon overlay that outlines detected barcodes.
    val selectionOverlayController = object : SelectionOverlayController {

        override fun setEnabled(enabled: Boolean) {
            binding.barcodesPolygonView.visibility = if (enabled) View.VISIBLE else View.GONE
            // Processing is switched together with visibility, so a hidden overlay also stops
            // handling frames and results.
            binding.barcodesPolygonView.processingEnabled = enabled
        }

        override fun setBarcodeHighlightedDelegate(highlightDelegate: BarcodePolygonsView.BarcodeHighlightDelegate?) {
            binding.barcodesPolygonView.barcodeHighlightDelegate = highlightDelegate
        }

        override fun setAppearanceDelegate(barcodeAppearanceDelegate: BarcodePolygonsView.BarcodeAppearanceDelegate) {
            binding.barcodesPolygonView.barcodeAppearanceDelegate = barcodeAppearanceDelegate
        }
    }

    // Keeps the listener given to initialize. If that listener is null, clicks are ignored.
    internal class PolygonClickListener(private val selectionListener: BarcodeSelectionListener?) : BarcodePolygonsView.OnPolygonClickListener {
        override fun onPolygonClick(barcodeItem: BarcodeItem) {
            selectionListener?.onSelectionOverlayBarcodeClicked(barcodeItem)
        }
    }

    companion object {
        /**
         * Runs each time the camera opens. It notifies the listener first, then installs a capture
         * callback that stops the preview, applies the current detection delay and only after that
         * enables detection. Because it turns the shutter sound off, it overrides an earlier
         * cameraConfiguration.setShutterSound(true).
         */
        private fun handleCameraOpen(scannerView: BarcodeScannerView) {
            scannerView.selectionListener?.onCameraOpen()
            // Preview is stopped as soon as a capture is triggered
            scannerView.binding.galleroCameraView.setCaptureCallback {
                scannerView.binding.galleroCameraView.stopPreview()
            }
            scannerView.barcodeDetectorFrameHandler.updateInterval(scannerView.viewController.getDetectionDelayMs())
            // This is the only place that enables the frame handler, so no frames are scanned
            // before the camera opens.
            scannerView.barcodeDetectorFrameHandler.isEnabled = true
            scannerView.binding.galleroCameraView.apply {
                setShutterSound(false)
                continuousFocus()
            }
        }
    }

    // Compares the camera view's current type, so the result depends on the last
    // applyCameraUiSettings call.
    fun isUsingCameraX(): Boolean {
        return binding.galleroCameraView.cameraType == GalleroCameraContainerView.CameraType.CAMERA_X
    }

    fun initialize(
            barcodeDetector: FrameScanner,
            barcodeListener: BarcodeFrameHandler.BarcodeListener?,
            selectionListener: BarcodeSelectionListener?) {

        // Created disabled, with the current delay as its interval. handleCameraOpen enables it
        // once the camera is ready.
        barcodeDetectorFrameHandler =
                BarcodeFrameHandler.attach(binding.galleroCameraView, barcodeDetector).apply {
                    isEnabled = false
                    updateInterval(this@BarcodeScannerView.viewController.getDetectionDelayMs())
                    barcodeListener?.let { addListener(it) }
                }

        // Needs the frame handler, so it must be created after it. It stays off until
        // autoSnappingEnabled is set.
        autoSnappingController =
                AutoShutterController.create(binding.galleroCameraView, barcodeDetectorFrameHandler).apply {
                    isEnabled = false
                }

        // The polygon view gets decoded barcode results from the handler and raw camera frames
        // through its own frame handler, which it needs to draw outlines.
        barcodeDetectorFrameHandler.addListener(binding.barcodesPolygonView.barcodesResultHandler)
        binding.galleroCameraView.addFrameHandler(binding.barcodesPolygonView.frameHandler)
        // A new listener wrapper is made on each call, so calling initialize again replaces the
        // earlier click target.
        binding.barcodesPolygonView.polygonValueClickListener = PolygonClickListener(selectionListener)

        this.selectionListener = selectionListener
    }

    // Backend selection must happen before the camera opens for the open callback and lifecycle
    // owner to apply.
    fun applyCameraUiSettings(cameraUiSettings: CameraUiSettings) {
        binding.galleroCameraView.cameraType = if (cameraUiSettings.useCameraX) {
            // findViewTreeLifecycleOwner returns null when no owner is set on the view tree, for
            // example before the view is attached. In that case no owner is set here, and
            // viewController.setLifecycleOwner can supply one.
            this@BarcodeScannerView.findViewTreeLifecycleOwner()?.let { lifecycleOwner ->
                binding.galleroCameraView.setLifecycleOwner(lifecycleOwner)
            }
            GalleroCameraContainerView.CameraType.CAMERA_X
        } else {
            GalleroCameraContainerView.CameraType.CWAC_CAMERA
        }
        // Forces a square 1:1 finder, replacing any aspect ratios set earlier through
        // finderViewController.
        binding.finderOverlay.setRequiredAspectRatios(listOf(AspectRatio(1.0, 1.0)))
        binding.galleroCameraView.setPreviewMode(FillMode.FILL_IN)

        // Detection setup is deferred to camera open, since handleCameraOpen relies on the frame
        // handler that initialize creates.
        binding.galleroCameraView.setCameraOpenCallback {
            handleCameraOpen(this@BarcodeScannerView)
        }

        binding.galleroCameraView.addPictureCallback(object : SimplePictureCallback() {
            override fun onPictureTaken(image: ByteArray, captureInfo: CaptureInfo) {
                // Reads selectionListener when the picture arrives, so a listener set by a later
                // initialize call still receives it.
                selectionListener?.onPictureTaken(image, captureInfo)
            }
        })

        // Polygon processing starts off until selectionOverlayController.setEnabled(true) turns it
        // on.
        binding.barcodesPolygonView.processingEnabled = false
    }
}
