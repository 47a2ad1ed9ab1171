/*
 * Shows a live camera preview, runs generic text recognition on its frames and passes each
 * recognition result to an attached view model. attachViewModel wires the recognizer into a frame
 * handler and subscribes to the model's flows, which control camera resume and pause, flash, frame
 * gating and per-step finder settings. Results are let through only when the shake pause
 * controller allows it; they are then drawn as word boxes and forwarded to the model.
 * attachViewModel and attachPermissionViewModel must run before any button is clicked, and the
 * view must already have a lifecycle owner, or no flow is collected.
 */
package io.gallero.sdk.ui.view.generictext

import android.content.Context
import android.content.pm.PackageManager
import android.util.AttributeSet
import android.util.TypedValue
import android.view.LayoutInflater
import android.widget.FrameLayout
import androidx.lifecycle.findViewTreeLifecycleOwner
import androidx.lifecycle.lifecycleScope
import generictext.GenericTextFrameHandler
import generictext.GenericTextRecognitionResult
import generictext.GenericTextRecognizer
import io.gallero.sdk.AspectRatio
import io.gallero.sdk.LicenseException
import io.gallero.sdk.ui.base.databinding.GalleroSdkCameraViewPermissionPlaceholderBinding
import io.gallero.sdk.ui.camera.CameraUiSettings
import io.gallero.sdk.ui.camera.GalleroCameraContainerView
import io.gallero.sdk.ui.camera.setViewAsTopSafeArea
import io.gallero.sdk.ui.generictext.databinding.GalleroSdkGenericTextCameraViewBinding
import io.gallero.sdk.ui.generictext.databinding.GalleroSdkGenericTextDescriptionViewBinding
import io.gallero.sdk.ui.view.base.IPermissionViewModel
import io.gallero.sdk.ui.view.base.configuration.CameraOrientationMode
import io.gallero.sdk.ui.view.generictext.entity.TextDataScannerStep
import io.gallero.sdk.ui.view.interactor.ShakePauseController
import app.camera.CameraFacing
import app.camera.CameraResult
import app.camera.FillMode
import app.camera.FrameHandler
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach

internal class TextDataCameraView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet
) : FrameLayout(context, attrs), ITextDataCameraView, GenericTextFrameHandler.ResultHandler {

    /**
     * Decides whether a recognition result is used or dropped; its delay is set by each scanner
     * step, and it is resumed and paused with window attach and detach.
     */
    private val pauseController = ShakePauseController(context)

    internal var binding = GalleroSdkGenericTextCameraViewBinding.inflate(LayoutInflater.from(context), this, true)
    internal var permissionBinding = binding.cameraPermissionView.also {
        // The click reads the lateinit permissionViewModel, so attachPermissionViewModel must have
        // run before this button can be pressed.
        it.enableCameraBtn.setOnClickListener { permissionViewModel.onActivateCameraPermission() }
    }
    /**
     * Bound to the same root as binding, so it refers to the description views inside the already
     * inflated camera layout.
     */
    internal var descriptionBinding = GalleroSdkGenericTextDescriptionViewBinding.bind(binding.root)

    private lateinit var frameHandler: GenericTextFrameHandler

    private lateinit var viewModel: ITextDataCameraView.ViewModel
    private lateinit var permissionViewModel: IPermissionViewModel
    private lateinit var genericTextRecognizer: GenericTextRecognizer

    init {

        // Both listeners read the lateinit viewModel, so they only work after attachViewModel.
        binding.cancelView.setOnClickListener { viewModel.onCancelClicked() }
        binding.flashBtn.setOnClickListener { viewModel.onFlashClicked() }

        binding.galleroCameraView.setPhysicalZoom(DEFAULT_ZOOM_LEVEL)

        // Initial finder height is 40 dp in pixels; at a display density of 2.0 this gives 80 px,
        // truncated by toInt. The first scanner step replaces it.
        binding.finderOverlay.fixedFinderHeightInPx = (
            TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP,
                40f,
                resources.displayMetrics
            ).toInt()
        )
        // A 4:1 finder is used until configureScannerForStep sets the step's own ratio.
        binding.finderOverlay.setRequiredAspectRatios(listOf(DEFAULT_ASPECT_RATIO))

        // hide the flash button on devices without a flash
        val hasFlash = context.packageManager.hasSystemFeature(PackageManager.FEATURE_CAMERA_FLASH)
        // INVISIBLE rather than GONE keeps the button's space, so the toolbar layout does not
        // shift.
        binding.flashBtn.visibility = if (hasFlash) VISIBLE else INVISIBLE

        binding.finderOverlay.setViewAsTopSafeArea(binding.cameraTopToolbar)
    }

    private fun doOnCameraOpened() {
        binding.galleroCameraView.setShutterSound(false)

        binding.galleroCameraView.continuousFocus()

        // Flash changes are ignored while the camera is closed, so the current value is applied
        // once it opens.
        updateFlashState(viewModel.flash.value)

        // Copies each preview frame's size and orientation into wordboxPreview, which then has the
        // frame geometry for the word boxes it draws.
        binding.galleroCameraView.addFrameHandler(object : FrameHandler() {
            override fun handleFrame(previewFrame: FrameHandler.Frame): Boolean {
                binding.wordboxPreview.apply {
                    frameWidth = previewFrame.width
                    frameHeight = previewFrame.height
                    frameOrientation = previewFrame.frameOrientation
                }
                return false
            }
        })
    }

    private fun setGenericTextRecognizer(genericTextRecognizer: GenericTextRecognizer) {
        this.genericTextRecognizer = genericTextRecognizer
        // frameHandler must exist before subscribeViews, because the stopNewFrames collector sets
        // its isEnabled flag.
        frameHandler = GenericTextFrameHandler.create(binding.galleroCameraView, genericTextRecognizer)
        frameHandler.addResultHandler(this)
    }

    private fun subscribePermissionViewModel(model: IPermissionViewModel) {
        // Without a lifecycle owner, for example before the view is attached, nothing is collected
        // and the permission placeholder keeps its layout state.
        findViewTreeLifecycleOwner()?.lifecycleScope?.let { scope ->
            model.cameraPermissionGranted
                .onEach(::updateCameraPermissionView)
                .launchIn(scope)
        }
    }

    private fun subscribeViews(model: ITextDataCameraView.ViewModel) {
        findViewTreeLifecycleOwner()?.lifecycleScope?.let { scope ->
            model.cameraOpened.onEach {
                if (it) {
                    binding.galleroCameraView.onResume()
                } else {
                    binding.galleroCameraView.onPause()
                }
            }.launchIn(scope)

            model.flash.onEach(::updateFlashState).launchIn(scope)
            // Gates recognition: stopNewFrames = true sets isEnabled = false, and false enables it
            // again.
            model.stopNewFrames.onEach { frameHandler.isEnabled = !it }.launchIn(scope)

            // Subscribe to new steps to configure the view
            model.currentStep.onEach(::configureScannerForStep).launchIn(scope)
        }
    }

    private fun updateCameraPermissionView(permissionGranted: Boolean) {
        if (permissionGranted) {
            permissionBinding.cameraPermissionView.visibility = GONE
        } else {
            permissionBinding.cameraPermissionView.visibility = VISIBLE
        }
    }

    private fun updateFlashState(flash: Boolean) {
        // Nothing happens while the camera is closed, not even the button state; doOnCameraOpened
        // applies the latest value later.
        if (viewModel.cameraOpened.value) {
            binding.flashBtn.isChecked = flash
            binding.galleroCameraView.useFlash(flash)
        }
    }

    override fun attachPermissionViewModel(viewModel: IPermissionViewModel) {
        permissionViewModel = viewModel
        subscribePermissionViewModel(viewModel)
    }

    override fun attachViewModel(viewModel: ITextDataCameraView.ViewModel) {
        this.viewModel = viewModel
        // Order matters: the recognizer and frame handler are set up before subscribeViews starts
        // collecting flows that use them.
        setGenericTextRecognizer(viewModel.scanner)
        subscribeViews(viewModel)
    }

    /**
     * Applies one step's settings: shake delay, guidance text, overlay zoom, finder height (given
     * in dp and converted to pixels) and aspect ratio.
     */
    fun configureScannerForStep(step: TextDataScannerStep) {
        pauseController.delayAfterMove = step.significantShakeDelay

        // Update the description with the guidance text
        descriptionBinding.finderDescription.setText(step.guidanceText)
        binding.finderOverlay.zoomLevel = step.preferredZoom
        // Configure the viewfinder
        binding.finderOverlay.fixedFinderHeightInPx = (
            TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP,
                step.unzoomedFinderHeight,
                resources.displayMetrics
            ).toInt()
        )
        binding.finderOverlay.setRequiredAspectRatios(listOf(step.aspectRatio))
    }

    override fun handle(result: CameraResult<GenericTextRecognitionResult, LicenseException>): Boolean {
        // Results that arrive while the pause controller refuses are dropped entirely and never
        // reach the view model.
        if (pauseController.check()) {
            if (result is CameraResult.Success) {
                // post queues the word box update on the view's UI thread; failed results leave
                // the previous boxes in place.
                post {
                    binding.wordboxPreview.wordBoxes = result.value.wordBoxes
                }
            }
            viewModel.genericTextScanned(result)
        }
        // Returns false whether the result was used or dropped.
        return false
    }

    internal fun initCameraView(cameraUiSettings: CameraUiSettings) {
        binding.galleroCameraView.cameraType = (
            if (cameraUiSettings.useCameraX) {
                // CameraX is given the view tree's lifecycle owner when one exists; otherwise no
                // owner is set.
                findViewTreeLifecycleOwner()?.also {
                    binding.galleroCameraView.setLifecycleOwner(it)
                }
                GalleroCameraContainerView.CameraType.CAMERA_X
            } else {
                GalleroCameraContainerView.CameraType.CWAC_CAMERA
            }
        )
        binding.galleroCameraView.setPreviewMode(FillMode.FILL_IN)
        // Focus, flash and frame geometry are set up only through this callback, so initCameraView
        // must be called for them to happen.
        binding.galleroCameraView.setCameraOpenCallback { doOnCameraOpened() }
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        pauseController.onResume()
    }

    override fun onDetachedFromWindow() {
        // The camera is closed and the pause controller paused before the view leaves the window.
        binding.galleroCameraView.onCloseCamera()
        pauseController.onPause()
        super.onDetachedFromWindow()
    }

    override fun setCameraModule(cameraModule: CameraFacing) {
        binding.galleroCameraView.setCameraModule(cameraModule)
    }

    override fun setCameraOrientationMode(cameraOrientationMode: CameraOrientationMode) {
        // Only PORTRAIT and LANDSCAPE lock the camera; any other mode leaves the orientation as it
        // is.
        when (cameraOrientationMode) {
            CameraOrientationMode.PORTRAIT -> binding.galleroCameraView.lockToPortrait(true)
            CameraOrientationMode.LANDSCAPE -> binding.galleroCameraView.lockToLandscape(true)
            else -> {}
        }
    }

    fun setCameraPreviewMode(cameraPreviewMode: FillMode) {
        binding.galleroCameraView.setPreviewMode(cameraPreviewMode)
    }

    companion object {
        /** The initial physical zoom of the camera */
        private const val DEFAULT_ZOOM_LEVEL = 1.4f

        /** The initial aspect ratio of the finder */
        private val DEFAULT_ASPECT_RATIO = AspectRatio(4.0, 1.0)
    }
}
