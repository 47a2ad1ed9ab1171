/*
 * Hosts a barcode scanner camera preview, a description panel below the finder and a
 * camera-permission placeholder, and links them to two view models. attachPermissionViewModel
 * drives the placeholder and registers the overlay style delegate. attachViewModel hands the view
 * model's FrameScanner to the scanner view and subscribes to its flows. Scan results go from the
 * scanner through barcodeFrameResultHandler into viewModel.barcodeScanned. The view model's flows
 * (cameraOpened, stopNewFrames, flash, autoSnapEnabled, barcodeFilter) flow back to steer the
 * scanner's view controller. Flow subscriptions need a view tree lifecycle owner at attach time;
 * without one, nothing is subscribed.
 */
package io.gallero.sdk.ui.view.barcode

import android.content.Context
import android.content.pm.PackageManager
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import androidx.annotation.ColorInt
import androidx.annotation.MainThread
import androidx.core.view.doOnLayout
import androidx.core.view.isInvisible
import androidx.lifecycle.findViewTreeLifecycleOwner
import androidx.lifecycle.lifecycleScope
import app.barcode.BarcodeFrameHandler
import app.barcode.FrameScanner
import quarovel.BarcodeItem2 as BarcodeItem
import app.camera.CameraFacing
import app.camera.CaptureInfo
import app.camera.CameraResult
import io.gallero.sdk.LicenseException
import quarovel.BarcodeScanResult
import app.camera.FillMode
import app.camera.ZoomRange
import io.gallero.sdk.barcode.ui.BarcodePolygonsView
import io.gallero.sdk.ui.barcode.R
import io.gallero.sdk.ui.barcode.databinding.GalleroSdkBarcodeCameraViewBinding
import io.gallero.sdk.ui.barcode.databinding.GalleroSdkBarcodeDescriptionViewBinding
import io.gallero.sdk.ui.base.databinding.GalleroSdkCameraViewPermissionPlaceholderBinding
import io.gallero.sdk.ui.camera.CameraUiSettings
import io.gallero.sdk.ui.camera.setViewAsTopSafeArea
import io.gallero.sdk.ui.view.barcode.configuration.BarcodeImageGenerationType
import io.gallero.sdk.ui.view.base.IPermissionViewModel
import io.gallero.sdk.ui.view.base.configuration.CameraOrientationMode
import kotlin.math.roundToInt
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import controller.BarcodeSelectionListener
import overlay.BarcodeTextFormat as TextFormat

/**
 * @exclude
 */
@Suppress("MagicNumber", "VariableNaming")
internal class BarcodeCameraView(
    context: Context,
    attrs: AttributeSet
) : FrameLayout(context, attrs), IBarcodeCameraView {

    /**
     * Inflated and attached to this view in init, so every binding and controller below is usable
     * as soon as the constructor returns.
     */
    internal var cameraBinding: GalleroSdkBarcodeCameraViewBinding
    /**
     * Lives inside the scanner view as the finder's bottom placeholder rather than as a direct
     * child of this layout.
     */
    internal val descriptionBinding: GalleroSdkBarcodeDescriptionViewBinding
    /**
     * Not inflated separately; it points at the cameraPermissionView binding nested in
     * cameraBinding.
     */
    internal var permissionBinding: GalleroSdkCameraViewPermissionPlaceholderBinding

    /**
     * Set only by attachPermissionViewModel; the enable-camera button handler reads it, so a tap
     * before attachment throws.
     */
    private lateinit var permissionViewModel: IPermissionViewModel
    /**
     * Set only by attachViewModel; the cancel and flash handlers, scanner callbacks and
     * updateFlashState all read it, so attachViewModel must run before any of them fire.
     */
    private lateinit var viewModel: IBarcodeCameraView.ViewModel
    /**
     * Forwards every frame result, whose type can carry a LicenseException instead of a scan
     * result, to the view model, and always answers false to the handler.
     */
    private val barcodeFrameResultHandler: BarcodeFrameHandler.BarcodeListener =
        object : BarcodeFrameHandler.BarcodeListener {
            override fun handle(result: CameraResult<BarcodeScanResult, LicenseException>): Boolean {
                viewModel.barcodeScanned(result)
                return false
            }
        }

    /**
     * The overlay fields are optional overrides; null keeps the overlay's default value. The
     * appearance delegate reads them on each style request, so later setter calls apply without
     * registering the delegate again.
     */
    internal var overlayStrokeWidth: Float? = null
    internal var overlayPolygonColor: Int? = null
    internal var overlayHighlightedPolygonColor: Int? = null
    internal var overlayTextColor: Int? = null
    internal var overlayTextHighlightedColor: Int? = null
    internal var overlayTextContainerColor: Int? = null
    internal var overlayTextContainerHighlightedColor: Int? = null
    internal var overlayTextFormat: TextFormat? = null

    private var barcodeImageGenerationType: BarcodeImageGenerationType = BarcodeImageGenerationType.NONE

    init {
        // attachToRoot is true here, so the layout becomes this FrameLayout's child immediately.
        cameraBinding = GalleroSdkBarcodeCameraViewBinding.inflate(LayoutInflater.from(context), this, true)
        // attachToRoot is false because the finder controller places the root itself through
        // addBottomPlaceholder.
        descriptionBinding = GalleroSdkBarcodeDescriptionViewBinding.inflate(
            LayoutInflater.from(context),
            cameraBinding.barcodeScannerView,
            false
        ).also {
            cameraBinding.barcodeScannerView.finderViewController.addBottomPlaceholder(it.root)
            // Apply automatic bottom finder inset if the description view is too small
            it.root.doOnLayout {
                // Runs once the panel has a measured height. Example: a 40 px panel with a 96.0 px
                // minimum gets a bottom finder inset of 96 px; a 120 px panel leaves the inset
                // unchanged.
                val minBottomInset = resources.getDimension(R.dimen.extended_bottom_finder_inset)
                if (it.height < minBottomInset) {
                    cameraBinding.barcodeScannerView.finderViewController.setFinderInset(
                        bottom = resources.getDimension(R.dimen.extended_bottom_finder_inset).roundToInt()
                    )
                }
            }
        }
        permissionBinding = cameraBinding.cameraPermissionView
        cameraBinding.cancelView.setOnClickListener { viewModel.onCancelClicked() }
        cameraBinding.flashBtn.setOnClickListener { viewModel.onFlashClicked() }
        // isInvisible keeps the button's layout space on devices without flash hardware, so the
        // toolbar layout does not shift.
        cameraBinding.flashBtn.isInvisible =
            !context.packageManager.hasSystemFeature(PackageManager.FEATURE_CAMERA_FLASH)
        // Marks the top toolbar as the finder's top safe area, keeping the finder from overlapping
        // it.
        cameraBinding.barcodeScannerView.finderViewController.setViewAsTopSafeArea(cameraBinding.cameraTopToolbar)

        permissionBinding.enableCameraBtn.setOnClickListener {
            permissionViewModel.onActivateCameraPermission()
        }
    }

    /**
     * Each camera setter below only forwards to the scanner's cameraConfiguration; nothing is
     * cached here.
     */
    @MainThread
    override fun lockMinFocusDistance(shouldLockMinFocusDistance: Boolean) {
        cameraBinding.barcodeScannerView.cameraConfiguration.lockMinFocusDistance(shouldLockMinFocusDistance)
    }

    @MainThread
    override fun setCameraModule(cameraModule: CameraFacing) {
        cameraBinding.barcodeScannerView.cameraConfiguration.setCameraModule(cameraModule)
    }

    @MainThread
    override fun setCameraZoomRatio(zoomRatio: Float) {
        cameraBinding.barcodeScannerView.cameraConfiguration.setPhysicalZoomRatio(zoomRatio)
    }

    @MainThread
    override fun setCameraZoomRange(zoomRange: ZoomRange) {
        cameraBinding.barcodeScannerView.cameraConfiguration.setPhysicalZoomRange(zoomRange)
    }

    @MainThread
    override fun setCameraOrientationMode(cameraOrientationMode: CameraOrientationMode) {
        cameraBinding.barcodeScannerView.cameraConfiguration.setCameraOrientationMode(cameraOrientationMode)
    }

    @MainThread
    fun setCameraPreviewMode(cameraPreviewMode: FillMode) {
        cameraBinding.barcodeScannerView.cameraConfiguration.setCameraPreviewMode(cameraPreviewMode)
    }

    @MainThread
    override fun attachPermissionViewModel(viewModel: IPermissionViewModel) {
        // Stored before subscribing, so the enable button and permission updates see the same
        // instance.
        permissionViewModel = viewModel
        subscribePermissionViewModel(viewModel)
    }

    @MainThread
    override fun attachViewModel(viewModel: IBarcodeCameraView.ViewModel) {
        // Assigned first because the scanner callbacks registered in setBarcodeDetector and the
        // flow handlers dereference this.viewModel.
        this.viewModel = viewModel
        setBarcodeDetector(viewModel.scanner)
        subscribeViews(viewModel)
    }

    @MainThread
    fun setBarcodeImageGenerationType(barcodeImageGenerationType: BarcodeImageGenerationType) {
        this.barcodeImageGenerationType = barcodeImageGenerationType
    }

    private fun setBarcodeDetector(barcodeDetector: FrameScanner) {
        // Registers the scanner, the frame-result handler and a listener for camera-open, capture
        // and overlay-tap events in a single call.
        cameraBinding.barcodeScannerView.initialize(barcodeDetector, barcodeFrameResultHandler, object :
                BarcodeSelectionListener {
                override fun onCameraOpen() {
                    // With CameraX the open is handled at once; otherwise doOnCameraOpen runs
                    // CAMERA_OPENED_DELAY_MILLIS (300 ms) later on the scanner view's handler.
                    if (cameraBinding.barcodeScannerView.isUsingCameraX()) {
                        doOnCameraOpen()
                    } else {
                        // Without CameraX the opened camera is handled after a short delay.
                        cameraBinding.barcodeScannerView.postDelayed(
                            { doOnCameraOpen() },
                            CAMERA_OPENED_DELAY_MILLIS
                        )
                    }
                }

                override fun onPictureTaken(image: ByteArray, captureInfo: CaptureInfo) {
                    // Flash is switched off before the captured bytes and their orientation go to
                    // the view model.
                    cameraBinding.barcodeScannerView.viewController.useFlash(false)
                    viewModel.pageSnapped(image, captureInfo.imageOrientation)
                }

                override fun onSelectionOverlayBarcodeClicked(barcodeItem: BarcodeItem) {
                    viewModel.onSelectionOverlayBarcodeClicked(barcodeItem)
                }
            })
    }

    @MainThread
    override fun setSelectionOverlayHighlightedPolygonColor(@ColorInt color: Int) {
        overlayHighlightedPolygonColor = color
    }

    @MainThread
    override fun setSelectionOverlayPolygonColor(@ColorInt color: Int) {
        overlayPolygonColor = color
    }

    @MainThread
    override fun setSelectionOverlayHighlightedTextColor(@ColorInt color: Int) {
        overlayTextHighlightedColor = color
    }

    @MainThread
    override fun setSelectionOverlayTextColor(@ColorInt color: Int) {
        overlayTextColor = color
    }

    @MainThread
    override fun setSelectionOverlayHighlightedTextContainerColor(@ColorInt color: Int) {
        overlayTextContainerHighlightedColor = color
    }

    @MainThread
    override fun setSelectionOverlayTextContainerColor(@ColorInt color: Int) {
        overlayTextContainerColor = color
    }

    @MainThread
    override fun setSelectionOverlayTextFormat(format: TextFormat) {
        overlayTextFormat = format
    }

    private fun updateFlashState(value: Boolean) {
        // Flash changes that arrive while cameraOpened is false are dropped, both for the checked
        // state and the hardware. Nothing here re-applies them when cameraOpened later turns true.
        if (viewModel.cameraOpened.value) {
            cameraBinding.flashBtn.isChecked = value
            cameraBinding.barcodeScannerView.viewController.useFlash(value)
        }
    }

    @MainThread
    override fun setSelectionOverlayEnabled(enabled: Boolean) {
        // Turns the tappable barcode overlay on or off; taps reach the view model through
        // onSelectionOverlayBarcodeClicked.
        cameraBinding.barcodeScannerView.selectionOverlayController.setEnabled(enabled)
    }

    @MainThread
    override fun setSuccessfulDetectionInterval(intervalMs: Long) {
        // Sets how long the scanner waits after a successful detection before the next, in
        // milliseconds.
        cameraBinding.barcodeScannerView.viewController.setDetectionDelayMs(intervalMs)
    }

    @MainThread
    override fun setBarcodeHighlightedDelegate(barcodeHighlightDelegate: BarcodePolygonsView.BarcodeHighlightDelegate) {
        cameraBinding.barcodeScannerView.selectionOverlayController.setBarcodeHighlightedDelegate(
            barcodeHighlightDelegate
        )
    }

    override fun onDetachedFromWindow() {
        // The camera is closed before super so it is released while the view still has its window.
        cameraBinding.barcodeScannerView.viewController.closeCamera()
        super.onDetachedFromWindow()
    }

    /**
     * Applies the view model's current flash value, then reports the open. Because
     * updateFlashState checks viewModel.cameraOpened, the flash is applied here only if that flag
     * is already true before onCameraOpened is called.
     */
    private fun doOnCameraOpen() {
        // Apply the current flash state:
        updateFlashState(viewModel.flash.value)

        // Notify that the camera has been opened:
        viewModel.onCameraOpened()
    }

    /**
     * Performs initial subscription to essential [IPermissionViewModel] properties
     */
    private fun subscribePermissionViewModel(viewModel: IPermissionViewModel) {
        // With no lifecycle owner in the view tree, the placeholder never reacts to permission
        // changes.
        findViewTreeLifecycleOwner()?.lifecycleScope?.let { scope ->
            viewModel.cameraPermissionGranted.onEach { granted ->
                updateCameraPermissionView(granted)
            }.launchIn(scope)
        }
        // The appearance delegate is registered here, at permission-model attachment, not in
        // attachViewModel.
        cameraBinding.barcodeScannerView.selectionOverlayController.setAppearanceDelegate(object :
            BarcodePolygonsView.BarcodeAppearanceDelegate {
            override fun getPolygonStyle(
                defaultStyle: BarcodePolygonsView.BarcodePolygonStyle,
                barcodeItem: BarcodeItem
            ): BarcodePolygonsView.BarcodePolygonStyle =
                with(defaultStyle) {
                    // overlayPolygonColor overrides both stroke and fill. Example: polygon color
                    // red, highlighted color null gives red stroke and fill, with the default
                    // highlighted colors kept.
                    copy(
                        strokeColor = overlayPolygonColor ?: strokeColor,
                        strokeHighlightedColor = overlayHighlightedPolygonColor ?: strokeHighlightedColor,
                        fillColor = overlayPolygonColor ?: fillColor,
                        fillHighlightedColor = overlayHighlightedPolygonColor ?: fillHighlightedColor,
                        strokeWidth = overlayStrokeWidth ?: strokeWidth
                    )
                }

            override fun getTextViewStyle(
                defaultStyle: BarcodePolygonsView.BarcodeTextViewStyle,
                barcodeItem: BarcodeItem
            ): BarcodePolygonsView.BarcodeTextViewStyle =
                with(defaultStyle) {
                    // Each text field falls back to the default independently, so any subset of
                    // overrides may be set.
                    copy(
                        textColor = overlayTextColor ?: textColor,
                        textHighlightedColor = overlayTextHighlightedColor ?: textHighlightedColor,
                        textFormat = overlayTextFormat ?: textFormat,
                        textContainerColor = overlayTextContainerColor ?: textContainerColor,
                        textContainerHighlightedColor = overlayTextContainerHighlightedColor
                            ?: textContainerHighlightedColor
                    )
                }
        })
    }

    /**
     * Performs initial subscription to essential [IBarcodeCameraView.ViewModel] properties
     */
    @MainThread
    @SuppressWarnings("ComplexMethod")
    private fun subscribeViews(viewModel: IBarcodeCameraView.ViewModel) {
        // Each flow runs in the owner's lifecycleScope, so the collectors are cancelled when that
        // lifecycle is destroyed.
        findViewTreeLifecycleOwner()?.lifecycleScope?.let { scope ->
            viewModel.cameraOpened.onEach { opened ->
                // Resume the camera when opened, pause it otherwise
                if (opened) {
                    cameraBinding.barcodeScannerView.viewController.onResume()
                } else {
                    cameraBinding.barcodeScannerView.viewController.onPause()
                }
            }.launchIn(scope)

            // The flag is inverted: true stops frame processing, false re-enables it.
            viewModel.stopNewFrames.onEach { frameProcessingStopped ->
                cameraBinding.barcodeScannerView.viewController.setFrameProcessingEnabled(!frameProcessingStopped)
            }.launchIn(scope)

            viewModel.flash.onEach { value ->
                updateFlashState(value)
            }.launchIn(scope)

            // Auto-snapping follows the flow directly, with no check that the camera is open.
            viewModel.autoSnapEnabled.onEach { enabled ->
                cameraBinding.barcodeScannerView.viewController.autoSnappingEnabled = enabled
            }.launchIn(scope)

            // Each emitted filter replaces the controller's current barcode filter.
            viewModel.barcodeFilter.onEach {
                cameraBinding.barcodeScannerView.viewController.setBarcodeFilter(it)
            }.launchIn(scope)
        }
    }

    private fun updateCameraPermissionView(permissionGranted: Boolean) {
        if (permissionGranted) {
            // Hides the inner placeholder view, not the binding root.
            permissionBinding.cameraPermissionView.visibility = View.GONE
            if (cameraBinding.barcodeScannerView.isUsingCameraX()) {
                // Only the CameraX path restarts the preview once permission is granted.
                cameraBinding.barcodeScannerView.viewController.restartPreview()
            }
        } else {
            permissionBinding.cameraPermissionView.visibility = View.VISIBLE
        }
    }

    internal fun initCameraView(cameraUiSettings: CameraUiSettings) {
        cameraBinding.barcodeScannerView.applyCameraUiSettings(cameraUiSettings)
        // The FILL_IN preview mode is set after the UI settings, so it overrides any earlier
        // setCameraPreviewMode call.
        cameraBinding.barcodeScannerView.cameraConfiguration.setCameraPreviewMode(FillMode.FILL_IN)
    }

    companion object {
        /**
         * Delay in milliseconds before handling a camera open when the scanner is not using
         * CameraX.
         */
        private const val CAMERA_OPENED_DELAY_MILLIS = 300L
    }
}
