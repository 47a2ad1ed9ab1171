/*
 * Shows a camera preview with a VIN finder overlay and passes camera frames to a VinScanner
 * through a frame handler, which reports each result back to this view. attachViewModel sets the
 * lateinit viewModel, scanner and frameHandler, so it must be called before any click or frame
 * result arrives. It also turns the view model's cameraOpened, flash and stopNewFrames flows into
 * preview resume and pause, flash state and frame gating. A separate permission view model shows
 * or hides the permission placeholder, and a shake controller decides which results reach the view
 * model.
 */
package io.gallero.sdk.ui.view.vin

import android.content.Context
import android.content.pm.PackageManager
import android.util.AttributeSet
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout

import androidx.lifecycle.findViewTreeLifecycleOwner
import androidx.lifecycle.lifecycleScope

import vin.VinScanResult
import vin.VinScanner
import vin.VinScannerFrameHandler

import io.gallero.sdk.AspectRatio
import io.gallero.sdk.LicenseException
import io.gallero.sdk.ui.base.databinding.GalleroSdkCameraViewPermissionPlaceholderBinding
import io.gallero.sdk.ui.camera.CameraUiSettings
import io.gallero.sdk.ui.camera.GalleroCameraContainerView
import io.gallero.sdk.ui.camera.setViewAsTopSafeArea
import io.gallero.sdk.ui.view.base.IPermissionViewModel
import io.gallero.sdk.ui.view.base.configuration.CameraOrientationMode
import io.gallero.sdk.ui.view.interactor.ShakePauseController
import io.gallero.sdk.ui.vin.databinding.GalleroSdkVinScannerCameraViewBinding
import io.gallero.sdk.ui.vin.databinding.GalleroSdkVinScannerDescriptionViewBinding

import app.camera.CameraFacing
import app.camera.CameraResult
import app.camera.FillMode

import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach

internal class VinScannerCameraView : FrameLayout, IVinScannerCameraView,
    VinScannerFrameHandler.ResultHandler {

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs)

    private val pauseController: ShakePauseController =
        ShakePauseController(context)

    /**
     * Inflated with attachToParent set to true, so the layout becomes this FrameLayout's children.
     * It is declared before the init blocks because initializers and init blocks run in source
     * order and those blocks use it.
     */
    internal var binding: GalleroSdkVinScannerCameraViewBinding =
        GalleroSdkVinScannerCameraViewBinding.inflate(
            LayoutInflater.from(context),
            this,
            true
        )

    /**
     * The listener reads the lateinit permissionViewModel, so a tap works only after
     * attachPermissionViewModel has been called.
     */
    init {
        binding.cameraPermissionView.enableCameraBtn.setOnClickListener {
            permissionViewModel.onActivateCameraPermission()
        }
    }

    internal var permissionBinding: GalleroSdkCameraViewPermissionPlaceholderBinding =
        binding.cameraPermissionView

    /**
     * Bound to the same inflated root, so the description views come from the camera view's
     * layout.
     */
    internal var descriptionBinding: GalleroSdkVinScannerDescriptionViewBinding =
        GalleroSdkVinScannerDescriptionViewBinding.bind(binding.root)


    private lateinit var viewModel: IVinScannerCameraView.ViewModel

    private lateinit var frameHandler: VinScannerFrameHandler

    private lateinit var scanner: VinScanner

    private lateinit var permissionViewModel: IPermissionViewModel


    init {
        binding.cancelView.setOnClickListener {
            viewModel.onCancelClicked()
        }

        binding.flashBtn.setOnClickListener {
            viewModel.onFlashClicked()
        }

        // Converts the fixed finder height from dp to pixels. For example, 50 dp at density 2.0
        // gives 100 px, and toInt drops any fraction.
        binding.finderOverlay.fixedFinderHeightInPx = (
            TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP,
                FINDER_FIXED_HEIGHT,
                resources.displayMetrics
            ).toInt()
        )

        // The finder keeps a 9:1 width-to-height shape.
        binding.finderOverlay.setRequiredAspectRatios(listOf(FINDER_ASPECT_RATIO))

        // INVISIBLE rather than GONE keeps the button's space in the layout on devices without a
        // flash.
        binding.flashBtn.visibility =
            if (context.packageManager.hasSystemFeature(PackageManager.FEATURE_CAMERA_FLASH))
                View.VISIBLE
            else
                View.INVISIBLE
        binding.finderOverlay.setViewAsTopSafeArea(binding.cameraTopToolbar)
    }

    private fun setVinScanner(scanner: VinScanner) {
        this.scanner = scanner
        // Attaches the scanner to the camera view's frames and registers this view, so results
        // arrive in handle().
        this.frameHandler = VinScannerFrameHandler.attach(binding.galleroCameraView, scanner)
        this.frameHandler.addResultHandler(this)
    }

    private fun subscribePermissionViewModel(permissionViewModel: IPermissionViewModel) {
        // If the view is not yet in a tree with a lifecycle owner, nothing is subscribed.
        // Collection runs in the owner's lifecycleScope and stops when that scope ends.
        findViewTreeLifecycleOwner()?.let { owner ->
            permissionViewModel.cameraPermissionGranted.onEach { permissionGranted ->
                updateCameraPermissionView(permissionGranted)
            }.launchIn(owner.lifecycleScope)
        }
    }


    private fun subscribeViews(viewModel: IVinScannerCameraView.ViewModel) {
        findViewTreeLifecycleOwner()?.let { owner ->
            viewModel.cameraOpened.onEach { opened ->
                if (opened) {
                    binding.galleroCameraView.onResume()
                } else {
                    binding.galleroCameraView.onPause()
                }
            }.launchIn(owner.lifecycleScope)

            viewModel.flash.onEach { flash ->
                updateFlashState(flash)
            }.launchIn(owner.lifecycleScope)

            // While stopNewFrames is true the frame handler is disabled, so no frames are scanned.
            viewModel.stopNewFrames.onEach { stopNewFrames ->
                frameHandler.isEnabled = !stopNewFrames
            }.launchIn(owner.lifecycleScope)
        }
    }

    private fun updateCameraPermissionView(permissionGranted: Boolean) {
        if (permissionGranted) {
            permissionBinding.cameraPermissionView.visibility = View.GONE
        } else {
            permissionBinding.cameraPermissionView.visibility = View.VISIBLE
        }
    }


    private fun updateFlashState(flash: Boolean) {
        // Flash changes are applied only while the camera is open. The open callback in
        // initCameraView applies the current flash value again, so a change made while closed
        // still takes effect.
        if (viewModel.cameraOpened.value) {
            binding.flashBtn.isChecked = flash
            binding.galleroCameraView.useFlash(flash)
        }
    }

    override fun attachPermissionViewModel(viewModel: IPermissionViewModel) {
        permissionViewModel = viewModel
        subscribePermissionViewModel(viewModel)
    }

    override fun attachViewModel(viewModel: IVinScannerCameraView.ViewModel) {
        this.viewModel = viewModel
        setVinScanner(viewModel.scanner)
        subscribeViews(viewModel)
    }

    /**
     * Only results that pass the shake controller's check reach the view model. After a validated
     * VIN, frame handling is switched off until stopNewFrames emits false again. This method
     * always returns false.
     */
    override fun handle(result: CameraResult<VinScanResult, LicenseException>): Boolean {
        if (pauseController.check()) {
            viewModel.vinScanned(result)
            if (result is CameraResult.Success && result.value.validationSuccessful) {
                frameHandler.isEnabled = false
            }
        }
        return false
    }

    internal fun initCameraView(cameraUiSettings: CameraUiSettings) {

        binding.galleroCameraView.apply {
            cameraType = if (cameraUiSettings.useCameraX) {
                // The CameraX path is given the lifecycle owner only if one is found at this
                // moment.
                findViewTreeLifecycleOwner()?.let { binding.galleroCameraView.setLifecycleOwner(it) }
                GalleroCameraContainerView.CameraType.CAMERA_X
            } else {
                GalleroCameraContainerView.CameraType.CWAC_CAMERA
            }

            setPreviewMode(FillMode.FILL_IN)
            // Runs when the camera opens: it mutes the shutter sound, starts continuous focus and
            // syncs the flash with the view model's current value.
            setCameraOpenCallback {
                binding.galleroCameraView.setShutterSound(false)
                binding.galleroCameraView.continuousFocus()
                updateFlashState(viewModel.flash.value)
            }

        }
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        pauseController.onResume()
    }

    override fun onDetachedFromWindow() {
        // Closes the camera before the view leaves the window, then pauses shake monitoring.
        binding.galleroCameraView.onCloseCamera()
        pauseController.onPause()
        super.onDetachedFromWindow()
    }

    /**
     * Sets which camera should be used.
     */
    override fun setCameraModule(cameraModule: CameraFacing) {
        binding.galleroCameraView.setCameraModule(cameraModule)
    }

    /**
     * Sets the camera orientation mode
     *
     * @param cameraOrientationMode defines the orientation mode
     */
    override fun setCameraOrientationMode(cameraOrientationMode: CameraOrientationMode) {
        // Any other mode makes no call here, so the existing orientation lock stays as it is.
        when (cameraOrientationMode) {
            CameraOrientationMode.LANDSCAPE -> binding.galleroCameraView.lockToLandscape(true)
            CameraOrientationMode.PORTRAIT -> binding.galleroCameraView.lockToPortrait(true)
            else -> {
            }
        }
    }

    /**
     * Sets the camera view's preview mode
     * Default value operation is FILL_IN.
     */
    fun setCameraPreviewMode(cameraPreviewMode: FillMode) {
        binding.galleroCameraView.setPreviewMode(cameraPreviewMode)
    }

    /**
     * Sets the text of the finder hint view
     */
    internal fun setFinderGuidance(hint: String) {
        descriptionBinding.finderDescription.setHint(hint)
    }

    internal fun setSignificantShakeDelay(significantShakeDelay: Long) {
        // Passed straight to the shake controller as its delayAfterMove value.
        pauseController.delayAfterMove = significantShakeDelay
    }

    companion object {
        /**
         * Height in dp, converted to pixels in init.
         */
        const val FINDER_FIXED_HEIGHT = 50.0f
        private val FINDER_ASPECT_RATIO = AspectRatio(9.0, 1.0)
    }
}
