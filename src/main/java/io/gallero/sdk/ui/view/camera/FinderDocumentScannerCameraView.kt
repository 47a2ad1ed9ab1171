/*
 * Hosts a document-scanner camera preview with a finder overlay, shutter, flash and cancel
 * buttons, a camera-permission placeholder and a text hint that guides the user based on detection
 * results. Nothing is live until attachViewModel runs. It hooks the view model's contour detector
 * into the scanner view, so each detection result feeds a status back into the view model, and
 * then subscribes to the view model's flows in the view tree's lifecycle scope. Those flows drive
 * camera pause and resume, flash, aspect ratios, snapping mode and the processing state. A combine
 * of the snapping flags and detection status drives showUserGuidance, which shares
 * previousDetectionStatus and hintHandler with the delayed hide callback.
 */
package io.gallero.sdk.ui.view.camera

import android.content.Context
import android.content.pm.PackageManager
import android.os.Handler
import android.transition.Slide
import android.transition.TransitionManager
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.findViewTreeLifecycleOwner
import androidx.lifecycle.lifecycleScope
import app.camera.CameraFacing
import app.camera.CameraResult
import app.camera.CaptureInfo
import app.camera.FillMode
import app.gallero.ui.CameraViewCallback
import io.gallero.sdk.AspectRatio
import io.gallero.sdk.core.contourdetector.ContourDetector
import io.gallero.sdk.core.contourdetector.DetectionStatus
import io.gallero.sdk.ui.base.databinding.GalleroSdkCameraViewPermissionPlaceholderBinding
import io.gallero.sdk.ui.camera.CameraUiSettings
import io.gallero.sdk.ui.camera.setViewAsTopSafeArea
import io.gallero.sdk.ui.docdetector.R
import io.gallero.sdk.ui.docdetector.databinding.GalleroSdkFinderViewBinding
import io.gallero.sdk.ui.view.base.IPermissionViewModel
import io.gallero.sdk.ui.view.base.configuration.CameraOrientationMode
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach

class FinderDocumentScannerCameraView(context: Context, attrs: AttributeSet) : FrameLayout(context, attrs), ICameraView {

    /**
     * Posted to hintHandler to hide the hint once HINT_DELAY_MS has passed. It also forgets the
     * shown status, so the next showUserGuidance call with that same status is not skipped as a
     * repeat.
     */
    private inner class HideHintRunnable : () -> Unit {
        override fun invoke() {
            clearHint()
        }

        fun clearHint() {
            binding.hint.visibility = View.GONE
            previousDetectionStatus = null
        }
    }

    /**
     * Snapshot built from four view model flows by the first combine in subscribeViews and handed
     * to updateCameraMode.
     */
    data class CameraViewState(
        val autoSnapping: Boolean,
        val forceUserGuidance: Boolean,
        val pictureProcessing: Boolean,
        val multiPage: Boolean
    )

    var binding: GalleroSdkFinderViewBinding
    var permissionBinding: GalleroSdkCameraViewPermissionPlaceholderBinding
    var polygonViewEnabled = false
    var finderViewEnabled = true

    /**
     * Once a view model is attached, setting true pushes the current required aspect ratios to the
     * scanner's view controller, and setting false pushes an empty list. Before attachment only
     * the field is stored, and each later requiredAspectRatio emission reads it in subscribeViews.
     */
    var lockDocumentAspectRatioToFinder = true
        set(value) {
            if (this::viewModel.isInitialized) {
                if (value)
                    binding.documentScannerView.viewController.setRequiredAspectRatios(viewModel.requiredAspectRatio.value as List<AspectRatio>)
                else
                    binding.documentScannerView.viewController.setRequiredAspectRatios(emptyList())
            }
            field = value
        }

    private lateinit var viewModel: ICameraView.ViewModel
    private lateinit var permissionViewModel: IPermissionViewModel
    /**
     * Status whose hint is currently shown. Null means no hint is tracked, so any status counts as
     * new.
     */
    private var previousDetectionStatus: DetectionStatus? = null
    /**
     * The no-argument Handler binds to the looper of the thread that constructs this view, so the
     * delayed hide runs on that thread.
     */
    private val hintHandler = Handler()
    private val hideHintRunnable = HideHintRunnable()

    /**
     * Custom hint texts. An empty string means showUserGuidance falls back to the string resource
     * named by the matching theme attribute.
     */
    var hintTooDark: String = ""
    var hintTooNoisy: String = ""
    var hintOffCenter: String = ""
    var hintNothingDetected: String = ""
    var hintBadAspectRatio: String = ""
    var hintBadAngles: String = ""
    var hintTooSmall: String = ""
    var hintDontMove: String = ""

    companion object {
        /**
         * A hint stays visible 5000 ms unless a newer status replaces it. The shutter listener is
         * attached 1000 ms after the camera opens.
         */
        private const val HINT_DELAY_MS = 5000L
        private const val TAKE_PICTURE_BTN_DELAY_MILLIS = 1000L
    }

    init {
        val layoutInflater = LayoutInflater.from(context)

        // Inflating with attachToParent true makes the layout a child of this FrameLayout.
        binding = GalleroSdkFinderViewBinding.inflate(layoutInflater, this, true)
        permissionBinding = binding.cameraPermissionView

        val finderViewController = binding.documentScannerView.finderViewController
        finderViewController.setViewAsTopSafeArea(binding.cameraTopToolbar)

        binding.cancel.setOnClickListener { viewModel.onCancelClicked() }
        binding.flashBtn.setOnClickListener { viewModel.onFlashClicked() }
        permissionBinding.enableCameraBtn.setOnClickListener { permissionViewModel.onActivateCameraPermission() }
        // Without a flash on the device the flash button is removed from layout entirely.
        binding.flashBtn.visibility = if (context.packageManager.hasSystemFeature(PackageManager.FEATURE_CAMERA_FLASH))
            View.VISIBLE
        else
            View.GONE
        // During init both flags still hold their initial values (false and true). Later changes
        // to them only reach the scanner through updateAutoSnappingState.
        binding.documentScannerView.polygonConfiguration.setPolygonVisible(polygonViewEnabled)
        binding.documentScannerView.finderViewController.setFinderEnabled(finderViewEnabled)

        // Moves the hint view out of the root layout into a ConstraintLayout registered as the
        // finder placeholder, reusing its old layout params. This runs once at construction, so it
        // is not undone if finderViewEnabled later changes.
        if (finderViewEnabled) {
            val hintView = binding.hint

            val hintOldLayoutParams = hintView.layoutParams
            binding.root.removeView(hintView)

            val finderViewController = binding.documentScannerView.finderViewController
            val finderPlaceholder = ConstraintLayout(context)
            finderPlaceholder.addView(hintView, hintOldLayoutParams)
            finderViewController.addFinderPlaceholder(finderPlaceholder)
        }
    }

    /**
     * Shows the already-set hint text, announces it to accessibility services and schedules the
     * hide. showUserGuidance clears older pending hides before calling this, so only one timer is
     * live.
     */
    private fun displayHint(status: DetectionStatus?) {
        binding.hint.visibility = View.VISIBLE
        binding.hint.announceForAccessibility(binding.hint.text)
        hintHandler.postDelayed({ hideHintRunnable() }, HINT_DELAY_MS)
    }

    /**
     * Unlike HideHintRunnable this leaves previousDetectionStatus alone, so callers reset it
     * themselves.
     */
    private fun hideHint() {
        binding.hint.text = ""
        binding.hint.visibility = View.GONE
    }

    /**
     * Disabling the shutter blocks a second capture while this one is in flight. updateCameraMode
     * enables it again when pictureProcessing turns false.
     */
    private fun makeSnap() {
        binding.shutterBtn.isEnabled = false
        binding.documentScannerView.viewController.takePicture(false)
    }

    /**
     * True only in manual mode with forced guidance when the status is OK, or
     * OK_BUT_BAD_ASPECT_RATIO while bad ratios are ignored. For example, autoSnapping=false,
     * forceUserGuidance=true and OK_OFF_CENTER gives false, so a hint is shown. Any auto-snapping
     * case gives false.
     */
    private fun manualSnapGuidanceStatusOk(
        autoSnapping: Boolean,
        forceUserGuidance: Boolean,
        detectionStatus: DetectionStatus?
    ): Boolean = when {
        !autoSnapping && forceUserGuidance -> when (detectionStatus) {
            DetectionStatus.OK ->
                true
            DetectionStatus.OK_BUT_BAD_ASPECT_RATIO ->
                viewModel.ignoreBadAspectRatio.value as Boolean
            else ->
                false
        }
        else ->
            false
    }

    /**
     * Manual snapping without forced guidance means no hints are shown at all.
     */
    private fun manualSnapNoGuidance(forceUserGuidance: Boolean, autoSnapping: Boolean): Boolean =
        !forceUserGuidance && !autoSnapping

    private fun onPictureTaken(image: ByteArray, captureInfo: CaptureInfo) {
        viewModel.pageSnapped(image, captureInfo)
    }

    /**
     * Each successful detection result pushes its status into the view model, which returns
     * through the detectionStatus flow into showUserGuidance. A failed result is reported to the
     * view model as an invalid license.
     */
    private fun setContourDetector(detector: ContourDetector) {
        binding.documentScannerView.attachDetector(detector,
            resultHandler = { result ->
                when (result) {
                    is CameraResult.Success -> viewModel.updateDetectionStatus(result.value.detectionStatus)
                    is CameraResult.Failure -> viewModel.onLicenseInvalid()
                }
                false
            },
            iCameraViewCallback = object : CameraViewCallback {
                override fun onCameraOpen() {
                    // Applies the view model's current shutter-sound and flash settings to the
                    // freshly opened camera before reporting the open.
                    binding.documentScannerView.cameraConfiguration.setShutterSound(viewModel.shutterSoundEnabled.value)
                    updateFlashState(viewModel.flash.value)
                    viewModel.onCameraOpened()

                    // The shutter button only reacts to clicks a moment after the camera has opened
                    binding.documentScannerView.postDelayed({
                        // The listener exists only after this delayed post. snapEvent checks
                        // hasOnClickListeners, so programmatic snaps are also ignored until it
                        // runs.
                        binding.shutterBtn.setOnClickListener { makeSnap() }
                    }, TAKE_PICTURE_BTN_DELAY_MILLIS)
                }

                override fun onPictureTaken(image: ByteArray, captureInfo: CaptureInfo) {
                    this@FinderDocumentScannerCameraView.onPictureTaken(image, captureInfo)
                }
            })
    }

    /**
     * Chooses among three branches. If no guidance is needed, it hides the hint and resets the
     * status. If the status matches the one already shown, it leaves the hint and its timer
     * untouched. Otherwise it picks the text, records the status and shows the hint. Example:
     * manual mode with forced guidance and ERROR_TOO_DARK arriving twice shows the hint once and
     * returns early the second time.
     */
    private fun showUserGuidance(
        detectionStatus: DetectionStatus?,
        autoSnapping: Boolean,
        forceUserGuidance: Boolean
    ) {
        val manualGuidanceStatusOk = manualSnapGuidanceStatusOk(autoSnapping, forceUserGuidance, detectionStatus)
        when {
            manualGuidanceStatusOk || manualSnapNoGuidance(forceUserGuidance, autoSnapping) -> {
                hideHint()
                previousDetectionStatus = null
                return
            }
            previousDetectionStatus == detectionStatus -> {
                return
            }
            else -> {
                // Passing null removes every pending post on hintHandler, so an older hide timer
                // cannot clear the new hint before its own 5000 ms.
                hintHandler.removeCallbacksAndMessages(null)

                when (detectionStatus) {
                    DetectionStatus.OK_OFF_CENTER ->
                        if (hintOffCenter.isEmpty()) {
                            // Reads the resource id of a single theme attribute at index 0,
                            // defaulting to 0 when unset. The TypedArray is recycled in finally
                            // even if the read throws. The same pattern repeats for each status
                            // below.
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

                    DetectionStatus.ERROR_TOO_NOISY ->
                        if (hintTooNoisy.isEmpty()) {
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

                    DetectionStatus.ERROR_NOTHING_DETECTED ->
                        if (hintNothingDetected.isEmpty()) {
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

                    // When bad aspect ratios are ignored, this status gets the same dont-move text
                    // as OK. Otherwise it gets the bad-aspect-ratio text.
                    DetectionStatus.OK_BUT_BAD_ASPECT_RATIO ->
                        if (viewModel.ignoreBadAspectRatio.value as Boolean) {
                            if (hintDontMove.isEmpty()) {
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
                            if (hintBadAspectRatio.isEmpty()) {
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
                    DetectionStatus.OK_BUT_BAD_ANGLES ->
                        if (hintBadAngles.isEmpty()) {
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

                    DetectionStatus.OK_BUT_TOO_SMALL ->
                        if (hintTooSmall.isEmpty()) {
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

                    // OK only reaches this branch while auto-snapping, because manual
                    // forced-guidance OK returned in the first branch. The hint then asks the user
                    // to hold still while the snap happens.
                    DetectionStatus.OK ->
                        if (hintDontMove.isEmpty()) {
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

                    DetectionStatus.ERROR_TOO_DARK ->
                        if (hintTooDark.isEmpty()) {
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

                    else -> {
                        hideHint()
                        previousDetectionStatus = null
                        return
                    }
                }

                // Recorded before display, so the next call with this same status takes the
                // early-return branch.
                previousDetectionStatus = detectionStatus
                displayHint(detectionStatus)
            }
        }
    }

    private fun subscribePermissionViewModel(permissionViewModel: IPermissionViewModel) {
        // Subscribes only if the view already has a lifecycle owner at call time. Collection ends
        // when that owner's lifecycleScope is cancelled.
        findViewTreeLifecycleOwner()?.lifecycleScope?.let { scope ->
            permissionViewModel.cameraPermissionGranted
                .onEach { granted -> updateCameraPermissionView(granted) }
                .launchIn(scope)
        }
    }

    private fun subscribeViews(viewModel: ICameraView.ViewModel) {
        findViewTreeLifecycleOwner()?.lifecycleScope?.let { scope ->
            viewModel.apply {
                // Pauses or resumes the scanner's view controller as the view model reports the
                // camera opening or closing.
                cameraOpened
                    .onEach { open ->
                        if (open) {
                            binding.documentScannerView.viewController.onResume()
                        } else {
                            binding.documentScannerView.viewController.onPause()
                        }
                    }
                    .launchIn(scope)

                // Frame processing is also toggled by updateAutoSnappingState and
                // updateCameraMode, so whichever runs last decides.
                stopNewFrames
                    .onEach { stop ->
                        binding.documentScannerView.viewController.setFrameProcessingEnabled(!stop)
                    }
                    .launchIn(scope)

                flash
                    .onEach { flash ->
                        updateFlashState(flash)
                    }
                    .launchIn(scope)

                // The finder always shows the required ratios. The detector only enforces them
                // while lockDocumentAspectRatioToFinder is true.
                requiredAspectRatio
                    .onEach { requiredAspectRatios ->
                        binding.documentScannerView.finderViewController.setRequiredAspectRatios(requiredAspectRatios)
                        if (lockDocumentAspectRatioToFinder)
                            binding.documentScannerView.viewController.setRequiredAspectRatios(requiredAspectRatios)
                        else
                            binding.documentScannerView.viewController.setRequiredAspectRatios(listOf())
                    }
                    .launchIn(scope)
            }

            // combine waits until all four flows have emitted once. After that, any change in one
            // of them rebuilds the state and reruns updateCameraMode.
            combine(
                viewModel.autoSnapping,
                viewModel.forceUserGuidance,
                viewModel.pictureProcessing,
                viewModel.multiPage
            ) { autoSnapping, forceUserGuidance, pictureProcessing, multiPage ->
                CameraViewState(autoSnapping, forceUserGuidance, pictureProcessing, multiPage)
            }
                .onEach { state ->
                    updateCameraMode(state)
                }
                .launchIn(scope)

            // The transform posts to the hint view so showUserGuidance runs on that view's thread.
            // Its emitted values are only collected by launchIn and not used further.
            combine(
                viewModel.autoSnapping,
                viewModel.forceUserGuidance,
                viewModel.detectionStatus
            ) { autoSnapping, forceUserGuidance, detectionStatus ->
                binding.hint.post { showUserGuidance(detectionStatus, autoSnapping, forceUserGuidance) }
            }
                .launchIn(scope)

            // A null sensitivity leaves the controller's existing setting unchanged.
            viewModel
                .autosnapSensitivity
                .onEach { value ->
                    if (value != null) {
                        binding.documentScannerView.viewController.setAutoSnappingSensitivity(value)
                    }
                }
                .launchIn(scope)

            // The same flag is read directly in manualSnapGuidanceStatusOk and showUserGuidance.
            viewModel
                .ignoreBadAspectRatio
                .onEach { value ->
                    binding.documentScannerView.viewController.setIgnoreBadAspectRatio(value)
                }
                .launchIn(scope)

            viewModel.apply {
                // Treats a snap event like a shutter tap, but only once the shutter listener has
                // been attached after the camera opened.
                snapEvent
                    .onEach {
                        if (binding.shutterBtn.hasOnClickListeners()) {
                            makeSnap()
                        }
                    }
                    .launchIn(scope)
            }
        }
    }

    /**
     * Frame analysis runs only while auto-snapping or with forced guidance, and the polygon also
     * needs polygonViewEnabled. Example: polygonViewEnabled=true, autoSnapping=false,
     * forceUserGuidance=true shows the polygon, keeps processing on and shows the manual shutter.
     */
    private suspend fun updateAutoSnappingState(autoSnapping: Boolean, forceUserGuidance: Boolean) {
        binding.documentScannerView.polygonConfiguration.setPolygonVisible(polygonViewEnabled && (autoSnapping || forceUserGuidance))
        binding.documentScannerView.finderViewController.setFinderEnabled(finderViewEnabled)
        binding.documentScannerView.viewController.setFrameProcessingEnabled(autoSnapping || forceUserGuidance)
        if (autoSnapping) {
            binding.shutterBtn.showAutoButton()
            findViewTreeLifecycleOwner()
                ?.lifecycleScope
                ?.launch { delay(TimeUnit.MILLISECONDS.convert(1, TimeUnit.SECONDS)) }
        } else {
            binding.shutterBtn.showManualButton()
        }
        binding.documentScannerView.viewController.setAutoSnappingEnabled(autoSnapping)
    }

    /**
     * While a picture is processed, it stops frame analysis and auto-snap, shows the progress view
     * and slides the shutter away. Afterwards it restores the snapping state, refocuses, restarts
     * the preview and slides the shutter back unless the view model hides it. The enabled flags
     * here also undo makeSnap's disable.
     */
    private suspend fun updateCameraMode(viewState: CameraViewState) {
        binding.progressView.visibility = if (viewState.pictureProcessing) View.VISIBLE else View.GONE
        binding.flashBtn.isEnabled = !viewState.pictureProcessing
        binding.shutterBtn.isEnabled = !viewState.pictureProcessing

        if (viewState.pictureProcessing) {
            binding.documentScannerView.viewController.setFrameProcessingEnabled(false)
            binding.documentScannerView.viewController.setAutoSnappingEnabled(false)
            binding.fadeAnimationView.startProgressAnimation()
            binding.documentScannerView.polygonConfiguration.setPolygonVisible(false)
            binding.hint.visibility = View.GONE
            // The transition must begin before the visibility change so that change is animated.
            TransitionManager.beginDelayedTransition(binding.cameraRootLayout, Slide())
            binding.shutterBtn.visibility = View.GONE
        } else {
            binding.fadeAnimationView.stopProgressAnimation()
            updateAutoSnappingState(viewState.autoSnapping, viewState.forceUserGuidance)
            binding.cameraTopToolbar.visibility = View.VISIBLE
            binding.documentScannerView.viewController.continuousFocus()
            binding.documentScannerView.viewController.startPreview()

            if (!viewModel.shutterButtonHidden) {
                TransitionManager.beginDelayedTransition(binding.cameraRootLayout, Slide())
                binding.shutterBtn.visibility = View.VISIBLE
            }
        }
    }

    private fun updateCameraPermissionView(granted: Boolean) {
        if (granted) {
            permissionBinding.cameraPermissionView.visibility = View.GONE
        } else {
            permissionBinding.cameraPermissionView.visibility = View.VISIBLE
        }
    }

    /**
     * Flash changes are dropped while the camera is not open. onCameraOpen applies the current
     * value again once it opens.
     */
    private fun updateFlashState(flash: Boolean) {
        if (viewModel.cameraOpened.value as Boolean) {
            binding.flashBtn.isChecked = flash
            binding.documentScannerView.viewController.useFlash(flash)
        }
    }

    /**
     * The subscription needs a view tree lifecycle owner, so this has effect only once the view is
     * attached inside one.
     */
    override fun attachPermissionViewModel(viewModel: IPermissionViewModel) {
        permissionViewModel = viewModel
        subscribePermissionViewModel(permissionViewModel)
    }

    /**
     * The view model is stored first because the detector callbacks, the subscriptions and the
     * lockDocumentAspectRatioToFinder setter all read it.
     */
    override fun attachViewModel(viewModel: ICameraView.ViewModel) {
        this.viewModel = viewModel
        setContourDetector(viewModel.scanner)
        subscribeViews(viewModel)
    }

    fun initCameraView(cameraUiSettings: CameraUiSettings) {
        binding.documentScannerView.setupCamera(cameraUiSettings)
    }

    /**
     * Closes the camera before the base class finishes detaching.
     */
    override fun onDetachedFromWindow() {
        binding.documentScannerView.viewController.closeCamera()
        super.onDetachedFromWindow()
    }

    /**
     * Camera module, orientation and preview mode are forwarded unchanged to the scanner's camera
     * configuration.
     */
    override fun setCameraModule(cameraModule: CameraFacing) {
        binding.documentScannerView.cameraConfiguration.setCameraModule(cameraModule)
    }

    override fun setCameraOrientationMode(cameraOrientationMode: CameraOrientationMode) {
        binding.documentScannerView.cameraConfiguration.setCameraOrientationMode(cameraOrientationMode)
    }

    override fun setCameraPreviewMode(cameraPreviewMode: FillMode) {
        binding.documentScannerView.cameraConfiguration.setCameraPreviewMode(cameraPreviewMode)
    }
}
