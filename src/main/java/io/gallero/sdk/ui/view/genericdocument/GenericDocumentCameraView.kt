/*
 * A camera screen scans generic documents and shows scanning tips. It inflates a layout with a
 * finder overlay, cancel and flash buttons and a camera-permission placeholder, and sends button
 * clicks to the attached view model. Once view models are attached, it collects their flows in the
 * view tree's lifecycle scope. These flows open or pause the camera, turn frame handling on or
 * off, switch the flash and show a tip for each scanning step. Each result from the frame handler
 * goes back to the view model through handle. Call attachViewModel after the view has a lifecycle
 * owner and before any click or camera-open callback, because cameraViewModel is lateinit and the
 * subscriptions need that owner.
 */
package io.gallero.sdk.ui.view.genericdocument

import android.content.Context
import android.content.pm.PackageManager
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout

import androidx.lifecycle.findViewTreeLifecycleOwner
import androidx.lifecycle.lifecycleScope

import io.gallero.sdk.AspectRatio
import io.gallero.sdk.LicenseException
import io.gallero.sdk.ui.base.databinding.GalleroSdkCameraViewPermissionPlaceholderBinding
import io.gallero.sdk.ui.camera.CameraUiSettings
import io.gallero.sdk.ui.camera.GalleroCameraContainerView
import io.gallero.sdk.ui.camera.setViewAsTopSafeArea
import io.gallero.sdk.ui.genericdocument.databinding.GalleroSdkGenericDocumentCameraViewBinding
import io.gallero.sdk.ui.view.base.IPermissionViewModel
import io.gallero.sdk.ui.view.base.configuration.CameraOrientationMode
import io.gallero.sdk.ui.view.genericdocument.list.GenericDocumentViewConfiguration
import io.gallero.sdk.ui.view.widget.ToastView

import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach

import app.camera.CameraFacing
import app.camera.CameraResult
import app.camera.FillMode

import genericdocument.GenericDocumentRecognizerFrameHandler as GenericDocumentFrameHandler
import genericdocument.GenericDocumentRecognizer
import genericdocument.GenericDocumentRecognitionResult as GenericDocumentResult

/**
 * Camera view that scans generic documents and shows scanning tips.
 */
class GenericDocumentCameraView(
    context: Context,
    attrs: AttributeSet,
) : FrameLayout(context, attrs), IGenericDocumentCameraView, GenericDocumentFrameHandler.ResultHandler {

    companion object {
        /**
         * This is the only ratio given to the finder overlay: 320 / 218 ≈ 1.47 width to height.
         */
        private val FINDER_ASPECT_RATIO = AspectRatio(320.0, 218.0)
    }

    /**
     * Set only by attachViewModel. Click listeners, doOnCameraOpened and updateFlashState read it,
     * so any of them running earlier throws UninitializedPropertyAccessException.
     */
    private lateinit var cameraViewModel: IGenericDocumentCameraView.ViewModel

    private lateinit var permissionViewModel: IPermissionViewModel

    /**
     * [GenericDocumentViewConfiguration] object that is responsible for the UI appearance.
     */
    var appearanceConfiguration: GenericDocumentViewConfiguration =
        GenericDocumentViewConfiguration.prepareDefault(context)

    internal val binding: GalleroSdkGenericDocumentCameraViewBinding
    internal val permissionBinding: GalleroSdkCameraViewPermissionPlaceholderBinding

    /**
     * Null until attachViewModel runs. It is replaced each time a recognizer is set.
     */
    private var frameHandler: GenericDocumentFrameHandler? = null

    init {
        val layoutInflater = LayoutInflater.from(context)
        // Passing true for attachToParent adds the inflated layout as a child of this FrameLayout.
        binding = GalleroSdkGenericDocumentCameraViewBinding.inflate(layoutInflater, this, true)
        // The placeholder binding is nested inside the main layout, so both bindings point into
        // the same view tree.
        permissionBinding = binding.cameraPermissionView

        // Listeners are registered here in init, but they only read cameraViewModel when clicked.
        setupViews()
    }

    private fun setupViews() {
        binding.cancelView.setOnClickListener { cameraViewModel.onCancelClicked() }
        binding.flashBtn.setOnClickListener { cameraViewModel.onFlashClicked() }

        permissionBinding.enableCameraBtn.setOnClickListener { cameraViewModel.onActivateCameraPermission() }

        // If the device has no camera flash, the button is made INVISIBLE, which keeps its layout
        // space.
        val cameraFeatureExists = context.packageManager
            .hasSystemFeature(PackageManager.FEATURE_CAMERA_FLASH)
        binding.flashBtn.visibility = if (cameraFeatureExists) View.VISIBLE else View.INVISIBLE

        binding.finderOverlay.setRequiredAspectRatios(listOf(FINDER_ASPECT_RATIO))

        binding.finderOverlay.setViewAsTopSafeArea(binding.cameraTopToolbar)
    }

    /**
     * Runs through the open callback set in initCameraView. It applies the view model's current
     * flash value to the newly opened camera, which updateFlashState skips if cameraOpened is
     * still false.
     */
    private fun doOnCameraOpened() {
        binding.galleroCameraView.setShutterSound(false)
        updateFlashState(cameraViewModel.flash.value)

        binding.galleroCameraView.continuousFocus()
    }

    private fun setDocumentRecognizer(genericDocumentRecognizer: GenericDocumentRecognizer) {
        // The previous handler is cleared and removed from the camera view first, so a repeated
        // attach does not leave two handlers sending results.
        frameHandler?.apply {
            clearResultHandlers()
            binding.galleroCameraView.removeFrameHandler(this)
        }
        // Registering this view as result handler routes each recognition result into handle().
        frameHandler = GenericDocumentFrameHandler.attach(
            binding.galleroCameraView,
            genericDocumentRecognizer,
        ).also { it.addResultHandler(this) }
    }

    private fun showToast(text: String) {
        // Colors are read from appearanceConfiguration on every toast, so a configuration replaced
        // after construction applies to the next tip.
        binding.genericDocumentToastView.apply {
            setToastBackgroundColor(appearanceConfiguration.tipBackgroundColor)
            setTextColor(appearanceConfiguration.tipTextColor)
            showToast(text, ToastView.Duration.SHORT)
        }
    }

    private fun subscribePermissionViewModel(permissionViewModel: IPermissionViewModel) {
        // If no lifecycle owner is found, nothing is subscribed and no error is raised. Collection
        // stops when the owner's lifecycle scope is cancelled.
        findViewTreeLifecycleOwner()?.lifecycleScope?.let { scope ->
            permissionViewModel.cameraPermissionGranted
                .onEach { updateCameraPermissionView(it) }
                .launchIn(scope)
        }
    }

    private fun subscribeViews(viewModel: IGenericDocumentCameraView.ViewModel) {
        findViewTreeLifecycleOwner()?.lifecycleScope?.let { scope ->
            viewModel.cameraOpened
                .onEach { opened ->
                    if (opened) binding.galleroCameraView.onResume()
                    else binding.galleroCameraView.onPause()
                }
                .launchIn(scope)

            // frameHandler is already set here because attachViewModel calls setDocumentRecognizer
            // before subscribeViews. While stop is true, frames are not handled.
            viewModel.stopNewFrames
                .onEach { stop -> frameHandler?.isEnabled = !stop }
                .launchIn(scope)

            viewModel.flash
                .onEach { flash -> updateFlashState(flash) }
                .launchIn(scope)

            viewModel.scanningStep
                .onEach { state ->
                    when (state) {
                        DocumentRecognitionStep.INITIAL -> showToast(appearanceConfiguration.startScanningTitle)
                        DocumentRecognitionStep.FRONT_DONE -> showToast(appearanceConfiguration.scanBackSideTitle)
                        DocumentRecognitionStep.BACK_DONE -> showToast(appearanceConfiguration.scanFrontSideTitle)
                        DocumentRecognitionStep.ALL_DONE -> showToast(appearanceConfiguration.scannedEverythingTitle)
                        else -> {}
                    }
                }
                .launchIn(scope)
        }
    }

    private fun updateCameraPermissionView(permissionGranted: Boolean) {
        if (permissionGranted) {
            permissionBinding.cameraPermissionView.visibility = GONE
        } else {
            permissionBinding.cameraPermissionView.visibility = VISIBLE
        }
    }

    private fun updateFlashState(flashOn: Boolean) {
        // Flash changes are ignored while the camera is not open. doOnCameraOpened applies them
        // again later.
        if (!cameraViewModel.cameraOpened.value) return

        binding.flashBtn.isChecked = flashOn
        binding.galleroCameraView.useFlash(flashOn)
    }

    override fun attachPermissionViewModel(viewModel: IPermissionViewModel) {
        this.permissionViewModel = viewModel
        subscribePermissionViewModel(viewModel)
    }

    override fun attachViewModel(viewModel: IGenericDocumentCameraView.ViewModel) {
        // This is assigned before subscribing because the flash flow calls updateFlashState, which
        // reads cameraViewModel.
        this.cameraViewModel = viewModel
        setDocumentRecognizer(viewModel.scanner)
        subscribeViews(viewModel)
    }

    /**
     * Both successful results and license failures go to the view model, and false is returned for
     * every result.
     */
    override fun handle(result: CameraResult<GenericDocumentResult, LicenseException>): Boolean {
        cameraViewModel.documentScanned(result)
        return false
    }

    override fun onDetachedFromWindow() {
        // The camera is closed before the superclass detaches the view.
        binding.galleroCameraView.onCloseCamera()
        super.onDetachedFromWindow()
    }

    internal fun initCameraView(cameraUiSettings: CameraUiSettings) {
        // With CameraX, the view tree's lifecycle owner is passed to the camera view when one
        // exists. Without one, CAMERA_X is still selected but no owner is given.
        binding.galleroCameraView.cameraType = (
            if (cameraUiSettings.useCameraX) {
                findViewTreeLifecycleOwner()?.let { binding.galleroCameraView.setLifecycleOwner(it) }
                GalleroCameraContainerView.CameraType.CAMERA_X
            } else {
                GalleroCameraContainerView.CameraType.CWAC_CAMERA
            }
        )
        // FILL_IN is the default here. setCameraPreviewMode can replace it, but a later
        // initCameraView call sets it back to FILL_IN.
        binding.galleroCameraView.setPreviewMode(FillMode.FILL_IN)
        binding.galleroCameraView.setCameraOpenCallback { doOnCameraOpened() }
    }

    override fun setCameraModule(cameraModule: CameraFacing) {
        binding.galleroCameraView.setCameraModule(cameraModule)
    }

    override fun setCameraOrientationMode(cameraOrientationMode: CameraOrientationMode) {
        // Only PORTRAIT and LANDSCAPE lock the camera view. Other modes leave its orientation
        // unchanged.
        when (cameraOrientationMode) {
            io.gallero.sdk.ui.view.base.configuration.CameraOrientationMode.PORTRAIT -> {
                binding.galleroCameraView.lockToPortrait(true)
            }
            io.gallero.sdk.ui.view.base.configuration.CameraOrientationMode.LANDSCAPE -> {
                binding.galleroCameraView.lockToLandscape(true)
            }

            else -> {
             // no-op
            }
        }
    }

    fun setCameraPreviewMode(cameraPreviewMode: FillMode) {
        binding.galleroCameraView.setPreviewMode(cameraPreviewMode)
    }
}
