/*
 * A camera screen for scanning health insurance cards: it inflates the camera and description
 * layouts, sends button clicks to a view model, and rewrites the text under the finder after each
 * recognition result. Call order matters. attachViewModel must run before any click, camera-open
 * callback or result reaches the view, because those paths read the lateinit viewModel. That call
 * attaches a frame handler to the camera view and then collects the view model's flows in the view
 * tree's lifecycle scope. Results arrive in handle, which posts the text update to the UI thread
 * and passes every result to the view model. A separate permission view model only toggles the
 * permission overlay.
 */
package io.gallero.sdk.ui.view.hic

import android.content.Context
import android.content.pm.PackageManager
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import androidx.core.view.ViewCompat
import androidx.lifecycle.findViewTreeLifecycleOwner
import androidx.lifecycle.lifecycleScope
import healthinsurance.HealthInsuranceCardFrameHandler
import healthinsurance.HealthInsuranceCardScanner
import io.gallero.hicscanner.model.HealthInsuranceCardDetectionStatus
import io.gallero.hicscanner.model.HealthInsuranceCardRecognitionResult
import io.gallero.sdk.AspectRatio
import io.gallero.sdk.LicenseException
import io.gallero.sdk.ui.camera.CameraUiSettings
import io.gallero.sdk.ui.camera.GalleroCameraContainerView
import io.gallero.sdk.ui.camera.setViewAsTopSafeArea
import io.gallero.sdk.ui.ehic.R
import io.gallero.sdk.ui.ehic.databinding.GalleroSdkHicCameraViewBinding
import io.gallero.sdk.ui.ehic.databinding.GalleroSdkHicDescriptionViewBinding
import io.gallero.sdk.ui.view.base.IPermissionViewModel
import io.gallero.sdk.ui.view.base.configuration.CameraOrientationMode
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import app.camera.CameraFacing
import app.camera.CameraResult
import app.camera.FillMode
import kotlin.math.roundToInt

/**
 * Besides being the view, this class is the result handler that setHicScanner registers with the
 * frame handler, so recognition results come back through handle.
 */
class HealthInsuranceCardCameraView(context: Context, attrs: AttributeSet) : FrameLayout(context, attrs),
    IHealthInsuranceCardCameraView, HealthInsuranceCardFrameHandler.ResultHandler {

    /**
     *  Texts to show for the current HealthInsuranceCardDetectionStatus.
     *  An empty text falls back to the text given by the theme attribute.
     */

    var detectionStatusDefaultText = ""
    var detectionStatusSuccessText = ""
    var detectionStatusFailedDetectionText = ""
    var detectionStatusFailedValidationText = ""

    /**
     * Assigned only in attachPermissionViewModel; tapping the enable-camera button before that
     * throws UninitializedPropertyAccessException.
     */
    private lateinit var permissionViewModel: IPermissionViewModel
    /**
     * Assigned only in attachViewModel; the cancel and flash clicks, doOnCameraOpened,
     * updateFlashState and handle all read it.
     */
    private lateinit var viewModel: IHealthInsuranceCardCameraView.ViewModel
    /**
     * Created in setHicScanner; the stopNewFrames collector flips its isEnabled flag.
     */
    private lateinit var healthInsuranceCardScannerFrameHandler: HealthInsuranceCardFrameHandler

    /**
     * Inflated with attachToParent true, so the camera layout becomes this FrameLayout's child.
     */
    internal val cameraBinding = GalleroSdkHicCameraViewBinding.inflate(LayoutInflater.from(context), this, true)
    internal val permissionBinding = cameraBinding.cameraPermissionView
    /**
     * Bound to the same root, so the description views are found inside the camera layout rather
     * than inflated separately.
     */
    internal val descriptionBinding = GalleroSdkHicDescriptionViewBinding.bind(cameraBinding.root)

    init {
        // Makes the finder's bottom inset at least as tall as the extended_bottom_finder_inset
        // dimension. If the placeholder has no layout yet, the check waits for its first layout
        // pass. Example: with the dimension at 96.4px and the placeholder at 80px, the bottom
        // inset becomes 96. With the placeholder at 120px, nothing changes.
        with(cameraBinding.finderBottomPlaceholder) {
            if (!ViewCompat.isLaidOut(this) || isLayoutRequested()) {
                addOnLayoutChangeListener(object : OnLayoutChangeListener {
                    override fun onLayoutChange(
                        v: View,
                        left: Int,
                        top: Int,
                        right: Int,
                        bottom: Int,
                        oldLeft: Int,
                        oldTop: Int,
                        oldRight: Int,
                        oldBottom: Int
                    ) {
                        // Removed at once, so the check runs only on the first layout; later size
                        // changes are not re-evaluated.
                        v.removeOnLayoutChangeListener(this)
                        if (v.height < this@HealthInsuranceCardCameraView.resources.getDimension(R.dimen.extended_bottom_finder_inset)) {
                            cameraBinding.finderOverlay.setFinderInset(
                                bottom = this@HealthInsuranceCardCameraView.resources.getDimension(R.dimen.extended_bottom_finder_inset).roundToInt()
                            )
                        }
                    }
                })
            } else if (height < this@HealthInsuranceCardCameraView.resources.getDimension(R.dimen.extended_bottom_finder_inset))
                cameraBinding.finderOverlay.setFinderInset(
                    bottom = this@HealthInsuranceCardCameraView.resources.getDimension(R.dimen.extended_bottom_finder_inset).roundToInt()
                )
        }

        with(cameraBinding) {
            cancelView.setOnClickListener { viewModel.onCancelClicked() }
            flashBtn.setOnClickListener { viewModel.onFlashClicked() }
            with(cameraBinding.flashBtn) {
                // INVISIBLE rather than GONE keeps the button's space in the toolbar on devices
                // without a flash.
                val hasFlash = context.packageManager.hasSystemFeature(PackageManager.FEATURE_CAMERA_FLASH)
                visibility = if (hasFlash) View.VISIBLE else View.INVISIBLE
            }

            // The finder uses a 320:218 ratio, about 1.47 wide for each unit of height.
            finderOverlay.setRequiredAspectRatios(listOf(FINDER_ASPECT_RATIO))
            finderOverlay.setViewAsTopSafeArea(cameraTopToolbar)
        }

        permissionBinding.enableCameraBtn.setOnClickListener { permissionViewModel.onActivateCameraPermission() }
    }

    /**
     * Registered as the open callback in initCameraView. It reapplies the current flash value,
     * which updateFlashState ignored while the camera was closed.
     */
    private fun doOnCameraOpened() {
        with(cameraBinding.galleroCameraView) {
            setShutterSound(false)
            updateFlashState(viewModel.flash.value)
            continuousFocus()
        }
    }

    private fun setHicScanner(hicScanner: HealthInsuranceCardScanner) {
        healthInsuranceCardScannerFrameHandler =
            HealthInsuranceCardFrameHandler.attach(
                cameraBinding.galleroCameraView, hicScanner
            )
        // Adding this view as a handler is what routes each frame result into handle.
        healthInsuranceCardScannerFrameHandler.addResultHandler(this)
    }

    /**
     * A null status returns without touching the text. For each status, a non-empty custom text
     * wins; otherwise the string resource comes from the theme attribute. Any status not listed
     * falls to the hic_finder_description attribute.
     */
    private fun showCurrentDetectionStatus(status: HealthInsuranceCardDetectionStatus?) {
        status?.let {
            when (status) {
                HealthInsuranceCardDetectionStatus.SUCCESS -> {
                    if (detectionStatusSuccessText != "") {
                        descriptionBinding.finderDescription.setText(detectionStatusSuccessText)
                    } else {
                        // getResourceId(0, 0) yields 0 when the theme does not set the attribute;
                        // recycle sits in finally so the TypedArray is released even if the read
                        // throws.
                        descriptionBinding.finderDescription.setText(context.obtainStyledAttributes(intArrayOf(R.attr.hic_detection_status_success_text))
                            .let { try { it.getResourceId(0, 0) } finally { it.recycle() } }
                        )
                    }
                }
                HealthInsuranceCardDetectionStatus.FAILED_DETECTION -> {
                    if (detectionStatusFailedDetectionText != "") {
                        descriptionBinding.finderDescription.setText(detectionStatusFailedDetectionText)
                    } else descriptionBinding.finderDescription.setText(context.obtainStyledAttributes(intArrayOf(R.attr.hic_detection_status_failed_detection_text))
                        .let { try { it.getResourceId(0, 0) } finally { it.recycle() } }
                    )
                }
                HealthInsuranceCardDetectionStatus.INCOMPLETE_VALIDATION -> {
                    if (detectionStatusFailedValidationText != "") {
                        descriptionBinding.finderDescription.setText(detectionStatusFailedValidationText)
                    } else descriptionBinding.finderDescription.setText(context.obtainStyledAttributes(intArrayOf(R.attr.hic_detection_status_failed_validation_text))
                        .let { try { it.getResourceId(0, 0) } finally { it.recycle() } }
                    )
                }
                else -> {
                    if (detectionStatusDefaultText != "") {
                        descriptionBinding.finderDescription.setText(detectionStatusDefaultText)
                    } else descriptionBinding.finderDescription.setText(context.obtainStyledAttributes(intArrayOf(R.attr.hic_finder_description))
                        .let { try { it.getResourceId(0, 0) } finally { it.recycle() } }
                    )
                }
            }
        }
    }

    /**
     * If the view has no lifecycle owner in its tree yet, findViewTreeLifecycleOwner returns null
     * and nothing is collected. Collection ends when that lifecycle is destroyed.
     */
    private fun subscribePermissionViewModel(viewModel: IPermissionViewModel) {
        findViewTreeLifecycleOwner()
            ?.run {
                with(lifecycleScope) {
                    viewModel.cameraPermissionGranted
                        .onEach { updateCameraPermissionView(it) }
                        .launchIn(this)
                }
            }
    }

    private fun subscribeViews(viewModel: IHealthInsuranceCardCameraView.ViewModel) {
        findViewTreeLifecycleOwner()
            ?.run {
                with(lifecycleScope) {
                    // Opening and closing the camera is driven only by this flow, through the
                    // camera view's onResume and onPause.
                    viewModel.cameraOpened
                        .onEach { opened -> if (opened) cameraBinding.galleroCameraView.onResume() else cameraBinding.galleroCameraView.onPause() }
                        .launchIn(this)

                    viewModel.stopNewFrames
                        .onEach {
                            // This relies on setHicScanner having run first; attachViewModel keeps
                            // that order.
                            healthInsuranceCardScannerFrameHandler.isEnabled = !it
                        }
                        .launchIn(this)

                    viewModel.flash
                        .onEach { active ->
                            updateFlashState(active)
                        }
                        .launchIn(this)
                }
            }
    }

    private fun updateCameraPermissionView(hasCameraPermission: Boolean) {
        if (hasCameraPermission) {
            permissionBinding.root.visibility = GONE
        } else {
            permissionBinding.root.visibility = VISIBLE
        }
    }

    /**
     * Ignored while the camera is closed, so the button's checked state and the torch only change
     * when a camera can use them.
     */
    private fun updateFlashState(active: Boolean) {
        if (viewModel.cameraOpened.value) {
            cameraBinding.flashBtn.isChecked = active
            cameraBinding.galleroCameraView.useFlash(active)
        }
    }

    override fun attachPermissionViewModel(viewModel: IPermissionViewModel) {
        permissionViewModel = viewModel
        subscribePermissionViewModel(viewModel)
    }

    /**
     * The viewModel is assigned first and the frame handler is created next, because the flows
     * subscribed afterwards read both.
     */
    override fun attachViewModel(viewModel: IHealthInsuranceCardCameraView.ViewModel) {
        this.viewModel = viewModel
        setHicScanner(viewModel.scanner)
        subscribeViews(viewModel)
    }

    /**
     * Text updates are posted to the description view so they run on the UI thread. A Failure
     * posts a null status, which leaves the current text unchanged. The view model receives every
     * result, success or failure, on the calling thread.
     */
    override fun handle(result: CameraResult<HealthInsuranceCardRecognitionResult?, LicenseException>): Boolean {
        if (result is CameraResult.Success) {
            descriptionBinding.finderDescription.post {
                showCurrentDetectionStatus(result.value?.status)
            }
        } else if (result is CameraResult.Failure) {
            descriptionBinding.finderDescription.post {
                showCurrentDetectionStatus(null)
            }
        }
        viewModel.healthInsuranceCardScanned(result)
        return false
    }

    override fun onDetachedFromWindow() {
        // The camera is closed before the superclass detaches, so it is released even when the
        // view leaves without a pause.
        cameraBinding.galleroCameraView.onCloseCamera()
        super.onDetachedFromWindow()
    }

    /**
     * With CameraX, the camera view is tied to the view tree's lifecycle owner if one exists. If
     * none is found, the type is still set to CAMERA_X, just without an owner. The preview starts
     * as FILL_IN, which setCameraPreviewMode can replace later.
     */
    internal fun initCameraView(cameraUiSettings: CameraUiSettings) = with(cameraBinding.galleroCameraView) {
        cameraType = (
            if (cameraUiSettings.useCameraX) {
                this@HealthInsuranceCardCameraView.findViewTreeLifecycleOwner()?.let {
                    cameraBinding.galleroCameraView.setLifecycleOwner(it)
                }
                GalleroCameraContainerView.CameraType.CAMERA_X
            } else
                GalleroCameraContainerView.CameraType.CWAC_CAMERA
        )
        setPreviewMode(FillMode.FILL_IN)
        setCameraOpenCallback { doOnCameraOpened() }
    }

    override fun setCameraModule(cameraModule: CameraFacing) {
        cameraBinding.galleroCameraView.setCameraModule(cameraModule)
    }

    /**
     * Modes other than PORTRAIT and LANDSCAPE make no lock call, so the current orientation
     * behaviour stays as it is.
     */
    override fun setCameraOrientationMode(cameraOrientationMode: CameraOrientationMode) {
        when (cameraOrientationMode) {
            CameraOrientationMode.PORTRAIT -> cameraBinding.galleroCameraView.lockToPortrait(true)
            CameraOrientationMode.LANDSCAPE -> cameraBinding.galleroCameraView.lockToLandscape(true)
            else -> {}
        }
    }

    fun setCameraPreviewMode(cameraPreviewMode: FillMode) {
        cameraBinding.galleroCameraView.setPreviewMode(cameraPreviewMode)
    }

    companion object {
        /**
         * Passed to the finder overlay in init as its only required aspect ratio.
         */
        private val FINDER_ASPECT_RATIO = AspectRatio(320.0, 218.0)
    }
}
