/*
 * Hosts a document-scanning camera preview together with its toolbar buttons, shutter, save
 * button, hint label and camera-permission placeholder, and binds them to a camera view model and
 * a permission view model. Button clicks go straight to the view model. State flows from the view
 * model are collected in the view tree's lifecycle scope and applied to the scanner view's
 * controller and configuration. Each detection result from the attached contour detector is pushed
 * into the view model, which emits it back as a detection status; that status is combined with the
 * auto-snap and guidance flags to choose a hint. attachViewModel has to run before any click or
 * camera callback, and the subscriptions only start if a lifecycle owner is already set on the
 * view tree.
 */
package io.gallero.sdk.ui.view.camera

import android.annotation.SuppressLint
import android.content.Context
import android.content.pm.PackageManager
import android.os.Handler
import android.transition.Slide
import android.transition.TransitionManager
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import androidx.lifecycle.findViewTreeLifecycleOwner
import androidx.lifecycle.lifecycleScope
import io.gallero.sdk.AspectRatio
import io.gallero.sdk.core.contourdetector.ContourDetector
import io.gallero.sdk.core.contourdetector.DetectionStatus
import io.gallero.sdk.ui.base.databinding.GalleroSdkCameraViewPermissionPlaceholderBinding
import io.gallero.sdk.ui.camera.CameraUiSettings
import io.gallero.sdk.ui.camera.setViewAsTopSafeArea
import io.gallero.sdk.ui.docdetector.R
import io.gallero.sdk.ui.docdetector.databinding.GalleroSdkCameraViewBinding
import io.gallero.sdk.ui.view.base.IPermissionViewModel
import io.gallero.sdk.ui.view.base.configuration.CameraOrientationMode
import app.camera.CameraFacing
import app.camera.CameraResult
import app.camera.CaptureInfo
import app.camera.FillMode
import app.gallero.ui.CameraViewCallback
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.launch

/**
 * Custom FrameLayout implementing ICameraView; the constructor needs a non-null AttributeSet, so
 * it is meant to be inflated from XML.
 */
class DocumentScannerCameraView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet
) : FrameLayout(context, attrs), ICameraView {

    companion object {

        /**
         * Time after the camera opens before the shutter button gets its click listener; snap
         * events and taps arriving earlier are ignored.
         */
        private const val TAKE_PICTURE_BTN_DELAY_MILLIS = 1000L

        /** User guidance delay (in millis) */
        private const val HINT_DELAY_MS = 5000L
    }

    var binding: GalleroSdkCameraViewBinding
    var permissionBinding: GalleroSdkCameraViewPermissionPlaceholderBinding
    /**
     * lateinit, so a click or camera callback that runs before attachViewModel throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var viewModel:ICameraView.ViewModel
    private lateinit var permissionViewModel: IPermissionViewModel
    /**
     * Runs only the delayed hide of the hint; showUserGuidance clears its whole queue whenever the
     * shown status changes.
     */
    private var hintHandler = Handler()

    // detection status whose hint is currently shown
    private var previousDetectionStatus: DetectionStatus? = null

    /**
     * Format string that receives the snapped page count; when empty, updateSaveBtn falls back to
     * the snapped_pages_count plural resource.
     */
    var pageText: String = ""
    var pageTextContentDescription: String = ""
    /**
     * Custom hint texts; an empty value makes showUserGuidance read the matching theme attribute
     * instead.
     */
    var hintTooDark = ""
    var hintTooNoisy = ""
    var hintNothingDetected = ""
    var hintBadAspectRatio = ""
    var hintBadAngles = ""
    var hintTooSmall = ""
    var hintOffCenter = ""
    var hintDontMove = ""

    init {
        // Inflates with attachToParent true, so the layout becomes this FrameLayout's child.
        binding = GalleroSdkCameraViewBinding.inflate(LayoutInflater.from(context),this, true)
        permissionBinding=binding.cameraPermissionView

        // use the top toolbar as the finder's top safe area
        binding.documentScannerView.finderViewController.setViewAsTopSafeArea(
            binding.cameraTopToolbar
        )

        binding.cancelBtn.setOnClickListener {
            viewModel.onCancelClicked()
        }

        binding.saveBtn.setOnClickListener {
            viewModel.onSavePagesClicked()
        }

        binding.autoSnapBtn.setOnClickListener {
            viewModel.onAutoSnappingClicked()
        }

        binding.multiPageBtn.setOnClickListener {
            viewModel.onMultiPageClicked()
        }

        binding.flashBtn.setOnClickListener {
            viewModel.onFlashClicked()
        }

        permissionBinding.enableCameraBtn.setOnClickListener {
            permissionViewModel.onActivateCameraPermission()
        }

        // Devices that report no camera flash feature never see the flash toggle.
        binding.flashBtn.visibility = if (context.packageManager.hasSystemFeature(
                PackageManager.FEATURE_CAMERA_FLASH)) View.VISIBLE else View.GONE
    }

    /**
     * Shows the current hint text, reads it out for accessibility services and schedules the
     * auto-hide 5000 ms later.
     */
    private fun displayHint() {
        binding.hint.visibility = View.VISIBLE
        binding.hint.announceForAccessibility(binding.hint.text)
        hintHandler.postDelayed(hideHintRunnable, HINT_DELAY_MS)
    }

    /**
     * When the timeout fires, the hint hides and the remembered status is cleared, so a status
     * that is still the same re-triggers the hint on its next emission.
     */
    private val hideHintRunnable = {
        binding.hint.visibility = View.GONE
        previousDetectionStatus = null
    }

    /**
     * Unlike the timed hide, this clears the text but leaves any queued hide callback pending;
     * callers reset previousDetectionStatus themselves.
     */
    private fun hideHint() {
        binding.hint.text = ""
        binding.hint.visibility = View.GONE
    }

    private fun makeSnap() {
        // Disabling first blocks a second tap while the capture runs; updateCameraMode enables the
        // button again when it receives a state with pictureProcessing false.
        binding.shutterBtn.isEnabled = false
        binding.documentScannerView.viewController.takePicture(false)
    }

    /**
     * True only in manual mode with forced guidance and a good status. Example: autoSnapping
     * false, forceUserGuidance true, status OK_BUT_BAD_ASPECT_RATIO and ignoreBadAspectRatio true
     * gives true, so no hint is shown.
     */
    private fun manualSnapGuidanceStatusOk(autoSnapping:Boolean,forceUserGuidance:Boolean,detectionStatus:DetectionStatus?) = !autoSnapping
            && forceUserGuidance
            && (detectionStatus == DetectionStatus.OK
            || (detectionStatus == DetectionStatus.OK_BUT_BAD_ASPECT_RATIO
                    && viewModel.ignoreBadAspectRatio.value))

    /**
     * Manual mode without forced guidance shows no hints at all.
     */
    private fun manualSnapNoGuidance(forceUserGuidance:Boolean,autoSnapping:Boolean) =
        !forceUserGuidance && !autoSnapping

    private  fun onPictureTaken(image:ByteArray,captureInfo: CaptureInfo) =
        viewModel.pageSnapped(image, captureInfo)

    /**
     * Wires detector results and camera events into the view model. A Success result forwards its
     * detection status, a Failure reports an invalid license, and the frame handler returns false
     * in both cases.
     */
    private fun setContourDetector(detector: ContourDetector) {
        binding.documentScannerView.attachDetector(detector, { result ->
            if (result is CameraResult.Success) {
                viewModel.updateDetectionStatus(result.value.detectionStatus)
            } else if (result is CameraResult.Failure) {
                viewModel.onLicenseInvalid()
            }
            false
        }, object : CameraViewCallback {
            // Applies the shutter-sound setting and the current flash value now that the camera
            // exists, since flash changes made before opening were skipped by updateFlashState.
            override fun onCameraOpen() {
                with(binding.documentScannerView.cameraConfiguration) {
                    setShutterSound(viewModel.shutterSoundEnabled.value)
                }
                updateFlashState(viewModel.flash.value)
                viewModel.onCameraOpened()

                // 1 sec delay for start to take pictures
                binding.documentScannerView.postDelayed({
                    // Until this delayed block runs, shutterBtn has no listener, which is also the
                    // condition the snapEvent collector checks.
                    binding.shutterBtn.setOnClickListener {
                        makeSnap()
                    }
                }, TAKE_PICTURE_BTN_DELAY_MILLIS)
            }
            // The qualified this routes the call to the outer view's method; an unqualified call
            // would recurse into this override.
            override fun onPictureTaken(image: ByteArray, captureInfo: CaptureInfo) =
                this@DocumentScannerCameraView.onPictureTaken(image,captureInfo)
        })
    }

    /**
     * Chooses the hint for a detection status. Example: autoSnapping true, status ERROR_TOO_DARK,
     * previous null: neither shortcut applies, the status differs, so the too-dark text is set,
     * remembered and displayed for 5 s. The same status arriving again changes nothing.
     */
    private fun showUserGuidance(detectionStatus: DetectionStatus?, autoSnapping: Boolean, forceUserGuidance: Boolean) {
        val snapPossible = manualSnapGuidanceStatusOk(autoSnapping,forceUserGuidance,detectionStatus)

        val noGuidance = manualSnapNoGuidance(forceUserGuidance,autoSnapping)

        if (snapPossible || noGuidance
        ) {
            // manual shutter with user guidance and a good detection status OR manual shutter without guidance
            hideHint()
            previousDetectionStatus = null

        } else if (previousDetectionStatus != detectionStatus) {

            // Drops the earlier hint's pending hide, so the new hint gets its own full 5000 ms.
            hintHandler.removeCallbacksAndMessages(null)

            // an empty custom hint falls back to the hint text from the theme
            when (detectionStatus) {
                    // Each branch uses the custom text when it is set, otherwise it reads the
                    // single theme attribute at index 0 and recycles the TypedArray in finally,
                    // even if the read throws.
                    DetectionStatus.OK_OFF_CENTER -> {
                        if (hintOffCenter == "") {
                            val array = context.obtainStyledAttributes(intArrayOf(R.attr.off_center_hint))
                            val resourceId = try {
                                array.getResourceId(0, 0)
                            } finally {
                                array.recycle()
                            }
                            binding.hint.setText(resourceId)
                        } else {
                            binding.hint.text = hintOffCenter
                        }
                    }
                    DetectionStatus.OK_BUT_TOO_SMALL -> {
                        if (hintTooSmall == "") {
                            val array = context.obtainStyledAttributes(intArrayOf(R.attr.too_small_hint))
                            val resourceId = try {
                                array.getResourceId(0, 0)
                            } finally {
                                array.recycle()
                            }
                            binding.hint.setText(resourceId)
                        } else {
                            binding.hint.text = hintTooSmall
                        }
                    }
                    DetectionStatus.OK_BUT_BAD_ANGLES -> {
                        if (hintBadAngles == "") {
                            val array = context.obtainStyledAttributes(intArrayOf(R.attr.bad_angles_hint))
                            val resourceId = try {
                                array.getResourceId(0, 0)
                            } finally {
                                array.recycle()
                            }
                            binding.hint.setText(resourceId)
                        } else {
                            binding.hint.text = hintBadAngles
                        }
                    }
                    // When bad aspect ratios are ignored, this status is treated like OK and shows
                    // the don't-move hint.
                    DetectionStatus.OK_BUT_BAD_ASPECT_RATIO -> {
                        if (viewModel.ignoreBadAspectRatio.value) {
                            if (hintDontMove == "") {
                                val array = context.obtainStyledAttributes(intArrayOf(R.attr.dont_move_hint))
                                val resourceId = try {
                                    array.getResourceId(0, 0)
                                } finally {
                                    array.recycle()
                                }
                                binding.hint.setText(resourceId)
                            } else {
                                binding.hint.text = hintDontMove
                            }
                        } else {
                            if (hintBadAspectRatio == "") {
                                val array = context.obtainStyledAttributes(intArrayOf(R.attr.bad_aspect_ratio_hint))
                                val resourceId = try {
                                    array.getResourceId(0, 0)
                                } finally {
                                    array.recycle()
                                }
                                binding.hint.setText(resourceId)
                            } else {
                                binding.hint.text = hintBadAspectRatio
                            }
                        }
                    }
                    // OK reaches this point only with auto-snapping on, because manual mode with
                    // forced guidance hides the hint for OK earlier.
                    DetectionStatus.OK -> {
                        if (hintDontMove == "") {
                            val array = context.obtainStyledAttributes(intArrayOf(R.attr.dont_move_hint))
                            val resourceId = try {
                                array.getResourceId(0, 0)
                            } finally {
                                array.recycle()
                            }
                            binding.hint.setText(resourceId)
                        } else {
                            binding.hint.text = hintDontMove
                        }
                    }
                    DetectionStatus.ERROR_NOTHING_DETECTED -> {
                        if (hintNothingDetected == "") {
                            val array = context.obtainStyledAttributes(intArrayOf(R.attr.nothing_detected_hint))
                            val resourceId = try {
                                array.getResourceId(0, 0)
                            } finally {
                                array.recycle()
                            }
                            binding.hint.setText(resourceId)
                        } else {
                            binding.hint.text = hintNothingDetected
                        }
                    }
                    DetectionStatus.ERROR_TOO_NOISY -> {
                        if (hintTooNoisy == "") {
                            val array = context.obtainStyledAttributes(intArrayOf(R.attr.too_noisy_hint))
                            val resourceId = try {
                                array.getResourceId(0, 0)
                            } finally {
                                array.recycle()
                            }
                            binding.hint.setText(resourceId)
                        } else {
                            binding.hint.text = hintTooNoisy
                        }
                    }
                    DetectionStatus.ERROR_TOO_DARK-> {
                        if (hintTooDark == "") {
                            val array = context.obtainStyledAttributes(intArrayOf(R.attr.too_dark_hint))
                            val resourceId = try {
                                array.getResourceId(0, 0)
                            } finally {
                                array.recycle()
                            }
                            binding.hint.setText(resourceId)
                        } else {
                            binding.hint.text = hintTooDark
                        }
                    }
                    else -> {
                        hideHint()
                        previousDetectionStatus = null
                        return
                    }
                }

            previousDetectionStatus = detectionStatus

            displayHint()
        }
    }

    /**
     * The ?. chain means nothing is collected if the view has no lifecycle owner yet; the
     * collection stops when the owner's lifecycle scope is cancelled.
     */
    private fun subscribePermissionViewModel(permissionViewModel:IPermissionViewModel) {
        findViewTreeLifecycleOwner()?.lifecycleScope?.apply {
            permissionViewModel.cameraPermissionGranted
                .onEach {
                    // A granted permission hides the placeholder, and a denied one shows it.
                    updateCameraPermissionView(it)
                }
                .launchIn(this)
        }
    }

    /**
     * Starts one collector per view-model flow, all in the lifecycle owner's scope.
     */
    private fun subscribeViews(viewModel:ICameraView.ViewModel) {
        findViewTreeLifecycleOwner()?.lifecycleScope?.apply {
            viewModel.cameraOpened
                .onEach {
                    // Resumes or pauses the scanner's camera as the view model's opened state
                    // changes.
                    if (it) {
                        binding.documentScannerView.viewController.onResume()
                    } else {
                        binding.documentScannerView.viewController.onPause()
                    }
                }
                .launchIn(this)

            viewModel.stopNewFrames
            .onEach {
                    // Inverted: stopNewFrames true turns frame processing off.
                    binding.documentScannerView.viewController.setFrameProcessingEnabled(!it)
                }
                .launchIn(this)


            viewModel.flash
                .onEach {
                    updateFlashState(it)
                }
                .launchIn(this)

            viewModel.multiPage
                .onEach {
                    updateMultiPageState(it)
                }
                .launchIn(this)


            // combine emits only after all four flows have produced a value, then again on every
            // change to any of them.
            combine(
                viewModel.autoSnapping,
                viewModel.forceUserGuidance,
                viewModel.pictureProcessing,
                viewModel.multiPage
            ) { autoSnapping, forceUserGuidance, pictureProcessing, multiPage ->
                CameraViewState(autoSnapping, forceUserGuidance, pictureProcessing, multiPage)
            }.onEach {
                updateCameraMode(it)
            }.launchIn(this)

            // The guidance work is posted to the hint view's queue. The Boolean returned by post
            // becomes the flow value and is not read.
            combine(
                viewModel.autoSnapping,
                viewModel.forceUserGuidance,
                viewModel.detectionStatus
            ) { autoSnapping, forceUserGuidance, detectionStatus ->  binding.hint.post {
                showUserGuidance(detectionStatus,autoSnapping,forceUserGuidance)
            }}.launchIn(this)

            viewModel.requiredAspectRatio
                .onEach {
                    // Converts each required ratio into the SDK's AspectRatio before handing the
                    // list to the controller.
                    binding.documentScannerView.viewController.setRequiredAspectRatios(it.map {
                        AspectRatio(it.width, it.height)
                    })
                }
                .launchIn(this)

            viewModel.snappedPagesCount
                .onEach {
                    updateSaveBtn(it)
                }
                .launchIn(this)

            viewModel.autosnapSensitivity
                .onEach {
                    // A null sensitivity leaves the controller's current setting untouched.
                    it?.let {
                        binding.documentScannerView.viewController.setAutoSnappingSensitivity(it)
                    }
                }
                .launchIn(this)

            viewModel.ignoreBadAspectRatio
                .onEach {
                    binding.documentScannerView.viewController.setIgnoreBadAspectRatio(it)
                }
                .launchIn(this)

            viewModel.snapEvent
                .onEach {
                    // Acts only after onCameraOpen's delayed listener is installed, so snap
                    // requests arriving earlier are dropped, not queued.
                    if (binding.shutterBtn.hasOnClickListeners()){
                        makeSnap()
                    }
                }
                .launchIn(this)
        }
    }

    /**
     * The polygon and frame processing stay on while either auto-snapping or forced guidance is
     * active. Auto-snapping itself is enabled one second later, using the toggle's checked state
     * at that moment.
     */
    private suspend fun updateAutoSnappingState(autoSnap: Boolean, forceUserGuidance: Boolean) {
        binding.autoSnapBtn.isChecked = autoSnap
        binding.documentScannerView.polygonConfiguration.setPolygonVisible(autoSnap || forceUserGuidance)
        binding.documentScannerView.viewController.setFrameProcessingEnabled(autoSnap || forceUserGuidance)
        if (autoSnap) {
            binding.shutterBtn.showAutoButton()
            findViewTreeLifecycleOwner()?.lifecycleScope?.launch {
                // enable auto-snapping after a delay of one second
                delay(TimeUnit.MILLISECONDS.convert(1,TimeUnit.SECONDS))
                binding.documentScannerView.viewController.setAutoSnappingEnabled(binding.autoSnapBtn.isChecked)
            }


        } else {
            binding.shutterBtn.showManualButton()
            binding.documentScannerView.viewController.setAutoSnappingEnabled(false)
        }
    }

    /**
     * Applies one combined state. While a picture is processing, every control is disabled,
     * detection stops and the shutter slides out. Otherwise the auto-snap setup is rebuilt from
     * the flags, focus and preview restart, and the shutter slides back in unless it is configured
     * hidden.
     */
    private suspend fun updateCameraMode(viewState: CameraViewState) {
        // disable the controls while the picture is being processed
        binding.progressView.visibility = if (viewState.pictureProcessing) View.VISIBLE else View.GONE
        binding.flashBtn.isEnabled = !viewState.pictureProcessing
        binding.autoSnapBtn.isEnabled = !viewState.pictureProcessing
        binding.multiPageBtn.isEnabled = !viewState.pictureProcessing
        binding.shutterBtn.isEnabled = !viewState.pictureProcessing
        binding.saveBtn.isEnabled = !viewState.pictureProcessing
        if (viewState.pictureProcessing) {
            binding.documentScannerView.viewController.setFrameProcessingEnabled(false)
            binding.documentScannerView.viewController.setAutoSnappingEnabled(false)
            binding.fadeAnimationView.startProgressAnimation()
            binding.documentScannerView.polygonConfiguration.setPolygonVisible(false)
            binding.hint.visibility = View.GONE

            // beginDelayedTransition animates the visibility change on the next line with a slide.
            TransitionManager.beginDelayedTransition(binding.cameraRootLayout, Slide())
            binding.shutterBtn.visibility = View.GONE

        } else {
            binding.fadeAnimationView.stopProgressAnimation()
            updateAutoSnappingState(viewState.autoSnapping, viewState.forceUserGuidance)
            // Re-syncs the toggle from the view model, because updateMultiPageState skips updates
            // while the camera is closed.
            binding.multiPageBtn.isChecked = viewModel.multiPage.value
            binding.cameraTopToolbar.visibility = View.VISIBLE
            binding.documentScannerView.viewController.continuousFocus()
            binding.documentScannerView.viewController.startPreview()
            if (!viewModel.shutterButtonHidden) {
                TransitionManager.beginDelayedTransition(binding.cameraRootLayout, Slide())
                binding.shutterBtn.visibility = View.VISIBLE
            }

        }
    }

    private fun updateCameraPermissionView(permissionGranted:Boolean) {
        permissionBinding.cameraPermissionView.visibility =
            if (permissionGranted) View.GONE else View.VISIBLE
    }

    /**
     * Flash changes are applied only while the camera is open; onCameraOpen re-applies the current
     * value after opening.
     */
    private fun updateFlashState( flash: Boolean) {
        if (viewModel.cameraOpened.value) {
            binding.flashBtn.isChecked = flash
            binding.documentScannerView.viewController.useFlash(flash)
        }
    }

    private fun updateMultiPageState(multiPage: Boolean) {
        if (viewModel.cameraOpened.value) {
            binding.multiPageBtn.isChecked = multiPage
        }
    }

    /**
     * Example: count 3 and pageText "%d pages" gives "3 pages"; an empty pageText uses the plural
     * resource with 3. A count of 0 or less hides the button.
     */
    @SuppressLint("SetTextI18n")
    private fun updateSaveBtn(count: Int) {
        if (pageText == "") {
            binding.saveBtn.text = resources.getQuantityString(R.plurals.snapped_pages_count, count, count)
        } else {
            binding.saveBtn.text = String.format(pageText, count)
        }
        if (pageTextContentDescription.isEmpty()) {
            // An empty description template clears the content description instead of formatting
            // an empty string.
            binding.saveBtn.contentDescription = null
        } else {
            binding.saveBtn.contentDescription = String.format(pageTextContentDescription, count)
        }
        binding.saveBtn.visibility = if (count <= 0) View.GONE else View.VISIBLE
    }

    /**
     * Stores the permission view model before subscribing, since the enable-camera click handler
     * reads this field.
     */
    override fun attachPermissionViewModel(viewModel: IPermissionViewModel) {
        this.permissionViewModel=viewModel
        subscribePermissionViewModel(viewModel)
    }

    /**
     * The field is set before the detector and subscriptions are wired, because their callbacks
     * read viewModel.
     */
    override fun attachViewModel(viewModel:ICameraView.ViewModel) {
        this.viewModel=viewModel
        setContourDetector(viewModel.scanner)
        subscribeViews(viewModel)
    }

    /**
     * Forwards the UI settings to the scanner view's camera setup.
     */
    fun initCameraView(cameraUiSettings: CameraUiSettings) {
        binding.documentScannerView.setupCamera(cameraUiSettings)
    }

    override fun onDetachedFromWindow() {
        // The camera is closed before the superclass detaches the view.
        binding.documentScannerView.viewController.closeCamera()
        super.onDetachedFromWindow()
    }

    /**
     * The next three setters pass camera facing, orientation mode and preview fill mode to the
     * scanner's camera configuration.
     */
    override fun setCameraModule(cameraModule: CameraFacing){
        binding.documentScannerView.cameraConfiguration.setCameraModule(cameraModule)
    }

    override fun setCameraOrientationMode(cameraOrientationMode: CameraOrientationMode){
        binding.documentScannerView.cameraConfiguration.setCameraOrientationMode(cameraOrientationMode)
    }

    override fun setCameraPreviewMode(cameraPreviewMode : FillMode){
        binding.documentScannerView.cameraConfiguration.setCameraPreviewMode(cameraPreviewMode)
    }

    /**
     * Snapshot of the four flags combined for updateCameraMode. Being a data class, equal
     * snapshots compare equal.
     */
    data class CameraViewState(
        val autoSnapping: Boolean,
        val forceUserGuidance: Boolean,
        val pictureProcessing:Boolean,
        val multiPage:Boolean,
    )
}
