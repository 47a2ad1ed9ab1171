/*
 * Builds a check-capture screen that connects a camera preview to a frame recognizer and an
 * auto-snap controller, and mirrors the view model's state flows onto the camera and widgets.
 * initCameraView sets the camera type, preview mode, finder ratio and callbacks, and
 * attachViewModel then builds the recognizer pipeline before it subscribes to the flows.
 * Subscriptions run in the lifecycle scope of the view tree's owner. The pictureProcessing flow
 * pauses recognition, auto-snapping and preview while a snapped image is handled, then restores
 * them from the current flow values.
 */
package io.gallero.sdk.ui.view.check

import android.content.Context
import android.content.pm.PackageManager
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import androidx.lifecycle.findViewTreeLifecycleOwner
import androidx.lifecycle.lifecycleScope
import io.gallero.sdk.AspectRatio
import io.gallero.sdk.ui.base.databinding.GalleroSdkCameraViewPermissionPlaceholderBinding
import io.gallero.sdk.ui.camera.CameraUiSettings
import io.gallero.sdk.ui.camera.GalleroCameraContainerView
import io.gallero.sdk.ui.camera.setViewAsTopSafeArea
import io.gallero.sdk.ui.check.databinding.GalleroSdkCheckCameraViewBinding
import io.gallero.sdk.ui.view.base.IPermissionViewModel
import io.gallero.sdk.ui.view.base.configuration.CameraOrientationMode
import app.camera.CameraFacing
import app.camera.CaptureInfo
import app.camera.FillMode
import app.camera.SimplePictureCallback
import app.check.CheckFrameHandler
import app.check.CheckSnapHandler
import app.check.RecognitionStrategy
import snapping.SnappingCallback
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach

class CheckCameraView(context: Context, attrs: AttributeSet) : FrameLayout(context, attrs), ICheckRecognizerView {
    /**
     * Notified on each auto-snap. Its return value is discarded, and the snap controller always
     * receives false.
     */
    var snappingCallback: SnappingCallback? = null

    /**
     * Set only in attachViewModel. The click listeners and flow handlers read it, so they require
     * that method to have run first.
     */
    private lateinit var viewModel: ICheckRecognizerView.ViewModel
    /**
     * Created in setCheckRecognizer. Both flow handlers and pictureProcessing toggle it, so it
     * must exist before subscribeViews runs.
     */
    private lateinit var frameHandler: CheckFrameHandler
    private lateinit var autoSnappingController: CheckSnapHandler

    private lateinit var permissionViewModel: IPermissionViewModel

    internal lateinit var binding: GalleroSdkCheckCameraViewBinding
    internal lateinit var permissionBinding: GalleroSdkCameraViewPermissionPlaceholderBinding

    /**
     * Inflates with attachToRoot true, so the layout's views become children of this FrameLayout.
     */
    init {
        binding =
            GalleroSdkCheckCameraViewBinding.inflate(LayoutInflater.from(context), this, true)
        permissionBinding = binding.cameraPermissionView

        binding.cancelView.setOnClickListener { viewModel.onCancelClicked() }
        binding.flashBtn.setOnClickListener { viewModel.onFlashClicked() }

        // Reads the lateinit permissionViewModel, so attachPermissionViewModel must run before
        // this button is clicked.
        permissionBinding.enableCameraBtn.setOnClickListener { permissionViewModel.onActivateCameraPermission() }

        // initially hide the flashlight button if device does not support flashlights
        binding.flashBtn.visibility =
            if (context.packageManager.hasSystemFeature(PackageManager.FEATURE_CAMERA_FLASH)) View.VISIBLE else View.INVISIBLE

        binding.finderOverlay.setViewAsTopSafeArea(binding.cameraTopToolbar)
    }

    /**
     * Runs from the camera-open callback registered in initCameraView. It re-applies the flash
     * state that updateFlashState skipped while the camera was closed.
     */
    private fun onCameraOpenInit() {
        binding.galleroCameraView.setShutterSound(false)
        binding.galleroCameraView.continuousFocus()
        updateFlashState(viewModel.flash.value)
    }

    /**
     * Turns the flash off before handing the JPEG bytes and capture info to the view model.
     */
    private fun onPictureTaken(bs: ByteArray, captureInfo: CaptureInfo) {
        binding.galleroCameraView.useFlash(false)
        viewModel.onCheckSnapped(bs, captureInfo)
    }

    private fun setCheckRecognizer(recognizer: RecognitionStrategy) {
        frameHandler = CheckFrameHandler.attach(binding.galleroCameraView, recognizer)
        // The handler forwards every recognition result to the view model and returns false for
        // each one.
        frameHandler.addHandler { result ->
            viewModel.onCheckRecognized(result)
            false
        }

        autoSnappingController = CheckSnapHandler.create(binding.galleroCameraView, frameHandler)
        autoSnappingController.setAutoSnappingCallback(object : SnappingCallback {
            override fun onAutoSnapping(): Boolean {
                snappingCallback?.onAutoSnapping()
                return false
            }
        })
        // Auto-snapping starts off. The captureHighResolutionImage flow is the only thing that
        // turns it on.
        autoSnappingController.isEnabled = false
    }

    private fun subscribePermissionViewModel(model: IPermissionViewModel) {
        // With no lifecycle owner in the view tree, nothing is subscribed, and the permission
        // placeholder keeps its inflated visibility.
        findViewTreeLifecycleOwner()?.let { owner ->
            model.cameraPermissionGranted.onEach { granted ->
                updateCameraPermissionView(granted)
            }.launchIn(owner.lifecycleScope)
        }
    }

    private fun subscribeViews(model: ICheckRecognizerView.ViewModel) {
        findViewTreeLifecycleOwner()?.let { owner ->
            model.cameraOpened.onEach { opened ->
                if (opened) {
                    binding.galleroCameraView.onResume()
                } else {
                    binding.galleroCameraView.onPause()
                }
            }.launchIn(owner.lifecycleScope)

            model.flash.onEach { isOn ->
                updateFlashState(isOn)
            }.launchIn(owner.lifecycleScope)

            // Switches between two capture paths. When enabled, recognition results carry no image
            // and auto-snap takes a full picture. When disabled, the frame handler returns the
            // image and auto-snap stays off.
            model.captureHighResolutionImage.onEach { enabled ->
                frameHandler.returnImageOnSuccess = !enabled
                autoSnappingController.isEnabled = enabled
            }.launchIn(owner.lifecycleScope)

            model.hint.onEach { hint ->
                binding.hint.visibility = if (hint.isNotEmpty()) View.VISIBLE else View.GONE
                binding.hint.text = hint
            }.launchIn(owner.lifecycleScope)

            model.shouldProcessFrames.onEach { enabled ->
                frameHandler.isEnabled = enabled
            }.launchIn(owner.lifecycleScope)

            // While processing, recognition, auto-snapping and the preview are stopped, and the
            // flash button is disabled.
            model.pictureProcessing.onEach { enabled ->
                binding.progressView.visibility = if (enabled) VISIBLE else GONE
                binding.flashBtn.isEnabled = !enabled
                if (enabled) {
                    frameHandler.isEnabled = false
                    autoSnappingController.isEnabled = false
                    binding.galleroCameraView.stopPreview()
                    binding.fadeAnimationView.startProgressAnimation()
                } else {
                    binding.fadeAnimationView.stopProgressAnimation()
                    // Restores the saved states from the flows' current values rather than forcing
                    // them on. For example, if shouldProcessFrames is false when processing ends,
                    // frame recognition stays off.
                    frameHandler.isEnabled = model.shouldProcessFrames.value
                    autoSnappingController.isEnabled = model.captureHighResolutionImage.value
                    binding.cameraTopToolbar.visibility = View.VISIBLE
                    binding.galleroCameraView.continuousFocus()
                    binding.galleroCameraView.startPreview()
                }
            }.launchIn(owner.lifecycleScope)
        }
    }

    private fun updateCameraPermissionView(granted: Boolean) {
        if (granted) {
            permissionBinding.cameraPermissionView.visibility = GONE
        } else {
            permissionBinding.cameraPermissionView.visibility = VISIBLE
        }
    }

    private fun updateFlashState(isOn: Boolean) {
        // Flash changes made while the camera is closed are ignored here. onCameraOpenInit picks
        // them up from viewModel.flash once the camera opens.
        if (viewModel.cameraOpened.value) {
            binding.flashBtn.isChecked = isOn
            binding.galleroCameraView.useFlash(isOn)
        }
    }

    override fun attachPermissionViewModel(viewModel: IPermissionViewModel) {
        this.permissionViewModel = viewModel
        subscribePermissionViewModel(viewModel)
    }

    /**
     * The recognizer must be set up before subscribing, because the flow handlers write to
     * frameHandler and autoSnappingController when the flows emit.
     */
    override fun attachViewModel(viewModel: ICheckRecognizerView.ViewModel) {
        this.viewModel = viewModel
        setCheckRecognizer(viewModel.checkRecognizer)
        subscribeViews(viewModel)
    }

    /**
     * Initializes the camera view with given camera UI settings.
     */
    internal fun initCameraView(cameraUiSettings: CameraUiSettings) {
        // Only the CameraX path is bound to the view tree's lifecycle owner, and only when one is
        // found.
        binding.galleroCameraView.cameraType =
            if (cameraUiSettings.useCameraX) {
                findViewTreeLifecycleOwner()?.let { binding.galleroCameraView.setLifecycleOwner(it) }
                GalleroCameraContainerView.CameraType.CAMERA_X
            } else {
                GalleroCameraContainerView.CameraType.CWAC_CAMERA
            }
        binding.galleroCameraView.setPreviewMode(FillMode.FIT_IN)

        binding.galleroCameraView.setForceMaxSnappingSize(true)

        // Limits the finder overlay to the 8.5 by 4.5 check shape.
        binding.finderOverlay.setRequiredAspectRatios(listOf(DEFAULT_CHECK_ASPECT_RATIO))

        // Each captured picture goes to onPictureTaken, which turns the flash off and passes the
        // bytes to the view model.
        binding.galleroCameraView.addPictureCallback(object : SimplePictureCallback() {
            override fun onPictureTaken(image: ByteArray, captureInfo: CaptureInfo) {
                this@CheckCameraView.onPictureTaken(image, captureInfo)
            }
        })

        binding.galleroCameraView.setCameraOpenCallback { onCameraOpenInit() }
    }

    /**
     * Closes the camera before the base class detaches the view.
     */
    override fun onDetachedFromWindow() {
        binding.galleroCameraView.onCloseCamera()
        super.onDetachedFromWindow()
    }

    override fun setCameraModule(cameraModule: CameraFacing) {
        binding.galleroCameraView.setCameraModule(cameraModule)
    }

    /**
     * Any mode other than PORTRAIT or LANDSCAPE leaves the camera's orientation lock unchanged.
     */
    override fun setCameraOrientationMode(cameraOrientationMode: CameraOrientationMode) {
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
        private const val DEFAULT_ZOOM_LEVEL = 1.4f
        private val DEFAULT_CHECK_ASPECT_RATIO = AspectRatio(8.5, 4.5)
    }
}
