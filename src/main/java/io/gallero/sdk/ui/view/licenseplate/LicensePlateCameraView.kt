/*
 * Runs a license plate camera screen by connecting a camera preview, a finder overlay, a flash
 * button and a permission placeholder to two view models. The init block inflates the layouts and
 * sets a fixed zoom, overlay ratio and shake delay. attachViewModel then creates the frame handler
 * and subscribes to the view model's flows, while attachPermissionViewModel only toggles the
 * placeholder. Scan results come back through handle, which forwards them only when the shake
 * pause controller allows it. The confirmation state, combined with whether the camera is open,
 * decides if the preview is stopped, restarted, resumed or paused.
 */
package io.gallero.sdk.ui.view.licenseplate

import android.content.Context
import android.content.pm.PackageManager
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout

import androidx.lifecycle.findViewTreeLifecycleOwner
import androidx.lifecycle.lifecycleScope

import app.camera.CameraFacing
import app.camera.CameraResult
import app.camera.FillMode

import app.licenseplate.LicensePlateFrameHandler
import app.licenseplate.LicensePlateScanResult
import app.licenseplate.LicensePlateScanner

import io.gallero.sdk.AspectRatio
import io.gallero.sdk.LicenseException
import io.gallero.sdk.ui.base.databinding.GalleroSdkCameraViewPermissionPlaceholderBinding
import io.gallero.sdk.ui.camera.CameraUiSettings
import io.gallero.sdk.ui.camera.GalleroCameraContainerView
import io.gallero.sdk.ui.camera.setViewAsTopSafeArea
import io.gallero.sdk.ui.licenseplate.databinding.GalleroSdkLicensePlateCameraViewBinding
import io.gallero.sdk.ui.licenseplate.databinding.GalleroSdkLicensePlateDescriptionViewBinding
import io.gallero.sdk.ui.view.base.IPermissionViewModel
import io.gallero.sdk.ui.view.base.configuration.CameraOrientationMode
import io.gallero.sdk.ui.view.interactor.ShakePauseController
import io.gallero.sdk.ui.view.licenseplate.ILicensePlateCameraView.ViewModel
import io.gallero.sdk.ui.view.licenseplate.ILicensePlateCameraView.ViewModel.ConfirmationState

import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach

/**
 * Camera view for license plate scanning.
 */
class LicensePlateCameraView(context: Context, attrs: AttributeSet) : FrameLayout(context, attrs),
    ILicensePlateCameraView, LicensePlateFrameHandler.LicensePlateResultHandler {

    /**
     * Gates scan results on device movement; it is resumed and paused as the view is attached to
     * and detached from the window.
     */
    private val pauseController = ShakePauseController(context)

    /**
     * Set in setLicensePlateScanner. handle and the stopNewFrames subscription both use it, so
     * attachViewModel must run before any result or emission arrives.
     */
    private lateinit var frameHandler: LicensePlateFrameHandler
    /**
     * The click listeners, onCameraOpenInit and updateFlashState all read this, so attachViewModel
     * must be called before the user taps or the camera opens.
     */
    private lateinit var viewModel: ViewModel
    private lateinit var permissionViewModel: IPermissionViewModel

    internal var binding: GalleroSdkLicensePlateCameraViewBinding
    internal var permissionBinding: GalleroSdkCameraViewPermissionPlaceholderBinding
    internal var descriptionBinding: GalleroSdkLicensePlateDescriptionViewBinding


    init {
        binding = GalleroSdkLicensePlateCameraViewBinding.inflate(
            LayoutInflater.from(context),
            this,
            true
        )
        permissionBinding = binding.cameraPermissionView
        // Binds to the already inflated root instead of inflating a second layout.
        descriptionBinding = GalleroSdkLicensePlateDescriptionViewBinding.bind(binding.root)

        binding.cancelView.setOnClickListener { viewModel.onCancelClicked() }
        binding.flashBtn.setOnClickListener { viewModel.onFlashClicked() }
        permissionBinding.enableCameraBtn.setOnClickListener { permissionViewModel.onActivateCameraPermission() }
        binding.galleroCameraView.setPhysicalZoom(DEFAULT_ZOOM_LEVEL)
        binding.finderOverlay.setRequiredAspectRatios(listOf(DEFAULT_ASPECT_RATIO))

        // INVISIBLE rather than GONE, so the button keeps its space in the layout on devices
        // without a flash.
        binding.flashBtn.visibility = if (context.packageManager.hasSystemFeature(PackageManager.FEATURE_CAMERA_FLASH)) {
            VISIBLE
        } else {
            View.INVISIBLE
        }

        // This is only the starting value; setSignificantShakeDelay can replace it later.
        pauseController.delayAfterMove = DEFAULT_SHAKE_DELAY_LICENSE_PLATE

        binding.finderOverlay.setViewAsTopSafeArea(binding.cameraTopToolbar)
    }

    /**
     * Runs through the open callback registered in initCameraView. It reapplies the current flash
     * value, because updateFlashState ignores values while viewModel.cameraOpened is false.
     */
    private fun onCameraOpenInit() {
        binding.galleroCameraView.setShutterSound(false)
        binding.galleroCameraView.continuousFocus()

        // try to update flash state
        updateFlashState(viewModel.flash.value)
    }

    /**
     * Registers this view as a result handler so that handle receives results. Calling
     * attachViewModel again creates and attaches another handler and overwrites the field.
     */
    private fun setLicensePlateScanner(scanner: LicensePlateScanner) {
        frameHandler = LicensePlateFrameHandler.createAndAttach(
            cameraView = binding.galleroCameraView,
            licensePlateScanner = scanner
        )
        frameHandler.addResultHandler(this)
    }



    private fun subscribePermissionViewModel(permissionViewModel: IPermissionViewModel) {
        // If the view tree has no lifecycle owner, nothing is collected, and the placeholder keeps
        // its layout visibility.
        findViewTreeLifecycleOwner()?.let { viewLifecycle ->
            val scope = viewLifecycle.lifecycleScope
            permissionViewModel.cameraPermissionGranted.onEach { it ->
                updateCameraPermissionView(it)
            }.launchIn(scope)
        }
    }

    private fun subscribeViews(viewModel: ViewModel) {
        findViewTreeLifecycleOwner()?.let { viewLifecycle ->
            val scope = viewLifecycle.lifecycleScope

            viewModel.flash.onEach { flashState ->
                updateFlashState(flashState)
            }.launchIn(scope)

            // combine emits whenever either flow changes, once both have a value. A branch
            // therefore runs again when cameraOpened changes. For example, while the state is
            // PENDING, a camera reopen stops the preview again.
            combine(
                viewModel.cameraOpened,
                viewModel.confirmationState
            ) { cameraOpened, state ->
                cameraOpened to state
            }.onEach { (isCameraOpened, state) ->
                when(state) {
                    // The flash is turned off before the preview stops, and the view model is
                    // asked to clear its recognition queue.
                    ConfirmationState.PENDING -> {
                        binding.galleroCameraView.useFlash(false)
                        binding.galleroCameraView.stopPreview()
                        viewModel.onCleanRecognitionQueue()
                    }

                    // Restarts the preview and then restores the flash from viewModel.flash, since
                    // PENDING forced it off.
                    ConfirmationState.REMOVED -> {
                        binding.galleroCameraView.startPreview()
                        viewModel.onConfirmationRemoved()
                        updateFlashState(viewModel.flash.value)
                    }

                    // Only in this state does cameraOpened drive resuming or pausing the camera.
                    ConfirmationState.NOT_SHOWN -> {
                        if (isCameraOpened) binding.galleroCameraView.onResume() else binding.galleroCameraView.onPause()
                    }
                }
            }.launchIn(scope)

            // A true value disables frame handling and a later false value enables it again.
            // handle can also disable it on its own.
            viewModel.stopNewFrames.onEach { stopFrames ->
                frameHandler.isEnabled = !stopFrames
            }.launchIn(scope)
        }
    }

    private fun updateCameraPermissionView(isGranted: Boolean) {
        if (isGranted) {
            permissionBinding.cameraPermissionView.visibility = GONE
        } else {
            permissionBinding.cameraPermissionView.visibility = VISIBLE
        }
    }

    /**
     * Keeps the button's checked state and the hardware flash in step, but does nothing while the
     * camera is not open.
     */
    private fun updateFlashState(flashState: Boolean) {
        if (viewModel.cameraOpened.value) {
            binding.flashBtn.isChecked = flashState
            binding.galleroCameraView.useFlash(flashState)
        }
    }

    override fun attachPermissionViewModel(viewModel: IPermissionViewModel) {
        this.permissionViewModel = viewModel
        subscribePermissionViewModel(permissionViewModel = viewModel)
    }

    override fun attachViewModel(viewModel: ViewModel) {
        this.viewModel = viewModel
        setLicensePlateScanner(viewModel.scanner)
        subscribeViews(viewModel = viewModel)
    }

    /**
     * Example: a result arriving while check() returns false is dropped. A Success whose value has
     * validationSuccessful set is forwarded and also disables the frame handler. Failures and
     * unvalidated results are forwarded but leave it enabled. The method always returns false.
     */
    override fun handle(result: CameraResult<LicensePlateScanResult, LicenseException>): Boolean {
        if (pauseController.check()) {
            viewModel.licensePlateScanned(result)

            if (result is CameraResult.Success) {
                if (result.value.validationSuccessful) {
                    frameHandler.isEnabled = false
                }
            }
        }
        return false
    }

    /**
     * With CameraX, the lifecycle owner is attached only if one is found, yet the type is still
     * set to CAMERA_X either way.
     */
    internal fun initCameraView(cameraUiSettings: CameraUiSettings) {

        binding.galleroCameraView.cameraType = (
            if (cameraUiSettings.useCameraX) {
                findViewTreeLifecycleOwner()?.let { lifecycleOwner ->
                    binding.galleroCameraView.setLifecycleOwner(lifecycleOwner)
                }
                GalleroCameraContainerView.CameraType.CAMERA_X
            } else GalleroCameraContainerView.CameraType.CWAC_CAMERA
        )
        binding.galleroCameraView.setPreviewMode(FillMode.FILL_IN)
        binding.galleroCameraView.setCameraOpenCallback { onCameraOpenInit() }
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        pauseController.onResume()
    }

    /**
     * The camera is closed and the pause controller paused before the superclass detach runs.
     */
    override fun onDetachedFromWindow() {
        binding.galleroCameraView.onCloseCamera()
        pauseController.onPause()
        super.onDetachedFromWindow()
    }

    override fun setCameraModule(cameraModule: CameraFacing) {
        binding.galleroCameraView.setCameraModule(cameraModule)
    }

    override fun setCameraOrientationMode(cameraOrientationMode: CameraOrientationMode) {
        // Any other mode leaves the current orientation lock unchanged.
        when (cameraOrientationMode) {
            CameraOrientationMode.PORTRAIT -> {
                binding.galleroCameraView.lockToPortrait(true)
            }
            CameraOrientationMode.LANDSCAPE -> {
                binding.galleroCameraView.lockToLandscape(true)
            }
            else -> {}
        }
    }

    fun setCameraPreviewMode(cameraPreviewMode: FillMode) {
        binding.galleroCameraView.setPreviewMode(cameraPreviewMode)
    }

    internal fun setSignificantShakeDelay(significantShakeDelay: Long) {
        pauseController.delayAfterMove = significantShakeDelay
    }

    internal companion object {
        /**
         * Passed to setPhysicalZoom in init.
         */
        private const val DEFAULT_ZOOM_LEVEL = 1.4f
        /**
         * The only ratio given to the finder overlay, a 4:1 width-to-height shape.
         */
        private val DEFAULT_ASPECT_RATIO = AspectRatio(4.0, 1.0)
        private const val DEFAULT_SHAKE_DELAY_LICENSE_PLATE = 1000L
    }
}
