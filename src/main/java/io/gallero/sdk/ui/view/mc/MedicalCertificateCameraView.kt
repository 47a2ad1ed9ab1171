/*
 * Shows a camera preview for capturing medical certificates and links it to a scanner through a
 * frame handler and an auto-snapping controller. It mirrors view-model state in the flash button,
 * hint text, progress overlay and a permission placeholder. The init block inflates the layout and
 * sizes the finder from the screen orientation, and initCameraView sets the camera type and the
 * capture and open callbacks. attachViewModel must run before the camera opens or frames arrive,
 * because it sets the lateinit view model, frame handler and controller. Flows are collected in
 * the view tree's lifecycle scope, and each captured picture is passed back to the view model.
 */
package io.gallero.sdk.ui.view.mc

import android.app.Activity
import android.content.Context
import android.content.pm.PackageManager
import android.content.res.Configuration
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.view.updateLayoutParams
import androidx.lifecycle.findViewTreeLifecycleOwner
import androidx.lifecycle.lifecycleScope

import brariren.AutoSnappingController
import brariren.FrameHandler
import brariren.MedicalCertificateScanner

import io.gallero.sdk.AspectRatio
import io.gallero.sdk.ui.base.databinding.GalleroSdkCameraViewPermissionPlaceholderBinding
import io.gallero.sdk.ui.camera.CameraUiSettings
import io.gallero.sdk.ui.camera.GalleroCameraContainerView
import io.gallero.sdk.ui.camera.setViewAsTopSafeArea
import io.gallero.sdk.ui.mc.databinding.GalleroSdkMcCameraViewBinding
import io.gallero.sdk.ui.view.base.IPermissionViewModel
import io.gallero.sdk.ui.view.base.configuration.CameraOrientationMode

import app.camera.CameraFacing
import app.camera.CaptureInfo
import app.camera.FillMode
import app.camera.SimplePictureCallback

import snapping.SnappingCallback

import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach

internal class MedicalCertificateCameraView : FrameLayout, IMedicalCertificateRecognizerView {

    companion object {
        /**
         * example: 4 * n : 3 * n (in case portrait mode)
         * example: 3 * m : 4 * m (in case landscape mode)
         */
        const val BIGGER_SIZE: Double = 4.0
        const val SMALLER_SIZE: Double = 3.0
    }

    /**
     * Called on every auto-snap. Its return value is ignored, because the wrapper installed in
     * setMedicalCertificateRecognizer always returns false.
     */
    var snappingCallback: SnappingCallback? = null

    internal var binding: GalleroSdkMcCameraViewBinding
    internal var permissionBinding: GalleroSdkCameraViewPermissionPlaceholderBinding
    /**
     * Set only by attachViewModel. It must be set before the camera opens, because
     * doOnCameraOpened reads the flash state through it.
     */
    private lateinit var viewModel: IMedicalCertificateRecognizerView.ViewModel
    private lateinit var permissionViewModel: IPermissionViewModel

    /**
     * Both are assigned in setMedicalCertificateRecognizer. The flow collectors in subscribeViews
     * depend on them, so that call has to come first.
     */
    private lateinit var frameHandler: FrameHandler
    private lateinit var autoSnappingController: AutoSnappingController

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs)

    /**
     * Flash is applied again here because updateFlashState skips the camera while it is closed, so
     * a flash toggle made before opening only takes effect at this point.
     */
    private fun doOnCameraOpened() {
        // disable the shutter sound.
        binding.galleroCameraView.setShutterSound(false)

        updateFlashState(viewModel.flash.value)

        // keep the camera focusing continuously
        binding.galleroCameraView.continuousFocus()
    }

    private fun onPictureTaken(image: ByteArray, captureInfo: CaptureInfo) {
        // Turns the torch off once a shot is taken and then hands the raw bytes and capture info
        // to the view model.
        binding.galleroCameraView.useFlash(false)
        viewModel.medicalCertificateSnapped(image, captureInfo)
    }

    private fun setMedicalCertificateRecognizer(scanner: MedicalCertificateScanner) {
        frameHandler = FrameHandler.attach(binding.galleroCameraView, scanner)

        // Each recognition result goes to the view model, and the handler returns false.
        frameHandler.addHandler { result ->
            viewModel.onResult(result)
            false
        }

        // The controller runs on the same frame handler as the recognizer. Its callback forwards
        // to snappingCallback and returns false whatever that callback returns.
        autoSnappingController = AutoSnappingController.create(binding.galleroCameraView, frameHandler)
        autoSnappingController.setAutoSnappingCallback(object : SnappingCallback {
            override fun onAutoSnapping(): Boolean {
                snappingCallback?.onAutoSnapping()
                return false
            }
        })
    }

    init {
        binding = GalleroSdkMcCameraViewBinding.inflate(LayoutInflater.from(context), this, true)
        permissionBinding = binding.cameraPermissionView

        // The context is cast to Activity, so the view has to be inflated with an Activity
        // context. Portrait gives width 3 and height 4; every other orientation, including
        // undefined, gives 4 by 3.
        val aspectRatio = when ((context as Activity).resources.configuration.orientation) {
            Configuration.ORIENTATION_PORTRAIT -> AspectRatio(SMALLER_SIZE, BIGGER_SIZE)
            else -> AspectRatio(BIGGER_SIZE, SMALLER_SIZE)
        }
        // The overlay and the inner finder get the same ratio so that the visible frame matches
        // the required document shape.
        binding.finderOverlay.setRequiredAspectRatios(listOf(aspectRatio))
        binding.innerFinder.apply {
            updateLayoutParams<ConstraintLayout.LayoutParams> {
                // ConstraintLayout reads the ratio as "width:height" and this string puts width
                // first, so in portrait AspectRatio(3.0, 4.0) yields "3.0:4.0".
                dimensionRatio = "${aspectRatio.width}:${aspectRatio.height}"
            }
        }

        binding.cancelBtn.setOnClickListener {
            viewModel.onCancelClicked()
        }
        binding.flashBtn.setOnClickListener {
            viewModel.onFlashClicked()
        }
        permissionBinding.enableCameraBtn.setOnClickListener {
            permissionViewModel.onActivateCameraPermission()
        }

        // INVISIBLE is used rather than GONE, so the button keeps its space in the toolbar on
        // devices without a flash.
        binding.flashBtn.visibility =
            if ((context as Activity).packageManager.hasSystemFeature(PackageManager.FEATURE_CAMERA_FLASH))
                View.VISIBLE
            else
                View.INVISIBLE

        binding.finderOverlay.setViewAsTopSafeArea(binding.cameraTopToolbar)
    }

    private fun subscribePermissionViewModel(model: IPermissionViewModel) {
        // If no lifecycle owner is found when this is called, nothing is collected and later
        // permission changes never reach the placeholder.
        val viewLifecycleOwner = this.findViewTreeLifecycleOwner()
        viewLifecycleOwner?.lifecycleScope?.also { lifecycleScope ->
            model.cameraPermissionGranted
                .onEach { allowed -> updateCameraPermissionView(allowed) }
                .launchIn(lifecycleScope)
        }
    }
    private fun subscribeViews(model: IMedicalCertificateRecognizerView.ViewModel) {
        val viewLifecycleOwner = this.findViewTreeLifecycleOwner()
        // Every collector runs in the owner's lifecycle scope. With no owner at attach time, none
        // of them start.
        viewLifecycleOwner?.lifecycleScope?.also { lifecycleScope ->

            model.cameraOpened.onEach { isOpened ->
                if (isOpened) binding.galleroCameraView.onResume()
                else binding.galleroCameraView.onPause()
            }.launchIn(lifecycleScope)

            model.flash.onEach { isOn ->
                updateFlashState(isOn)
            }.launchIn(lifecycleScope)

            // An empty hint hides the label completely instead of showing blank space.
            model.hint.onEach { hint ->
                binding.hint.visibility = if (hint.isNotEmpty()) View.VISIBLE else View.GONE
                binding.hint.text = hint
            }.launchIn(lifecycleScope)

            model.shouldProcessFrames.onEach { should ->
                frameHandler.isEnabled = should
            }.launchIn(lifecycleScope)

            // While a picture is processed, frame analysis and auto-snap are turned off and the
            // preview is frozen, so nothing new is captured. The flash button is also disabled.
            model.pictureProcessing.onEach { value ->
                binding.progressView.visibility = if (value) View.VISIBLE else View.GONE
                binding.flashBtn.isEnabled = !value
                if (value) {
                    frameHandler.isEnabled = false
                    autoSnappingController.isEnabled = false
                    binding.galleroCameraView.stopPreview()
                    binding.fadeAnimationView.startProgressAnimation()
                } else {
                    binding.fadeAnimationView.stopProgressAnimation()
                    // Frame handling goes back to the current shouldProcessFrames value rather
                    // than true. For example, if that flag became false during processing, frames
                    // stay off afterwards. Auto-snap is always re-enabled.
                    frameHandler.isEnabled = model.shouldProcessFrames.value
                    autoSnappingController.isEnabled = true
                    binding.cameraTopToolbar.visibility = View.VISIBLE
                    binding.galleroCameraView.continuousFocus()
                    binding.galleroCameraView.startPreview()
                }

            }.launchIn(lifecycleScope)

        }
    }

    /**
     * The placeholder covers the preview only while permission is missing.
     */
    private fun updateCameraPermissionView(allowed: Boolean) {
        if (allowed) {
            permissionBinding.cameraPermissionView.visibility = View.GONE
        } else {
            permissionBinding.cameraPermissionView.visibility = View.VISIBLE
        }
    }

    /**
     * Changes made while the camera is closed are dropped here. doOnCameraOpened re-reads
     * viewModel.flash.value to catch up.
     */
    private fun updateFlashState(isOn: Boolean) {
        if (viewModel.cameraOpened.value) {
            binding.flashBtn.isChecked = isOn
            binding.galleroCameraView.useFlash(isOn)
        }
    }

    /**
     * Must be called before the enable-camera button is tapped, because its click handler reads
     * the lateinit permissionViewModel.
     */
    override fun attachPermissionViewModel(viewModel: IPermissionViewModel) {
        permissionViewModel = viewModel
        subscribePermissionViewModel(viewModel)
    }

    override fun attachViewModel(viewModel: IMedicalCertificateRecognizerView.ViewModel) {
        this.viewModel = viewModel
        // The recognizer is attached before subscribing, because the shouldProcessFrames and
        // pictureProcessing collectors touch frameHandler and autoSnappingController.
        setMedicalCertificateRecognizer(viewModel.scanner)

        subscribeViews(viewModel)
    }

    internal fun initCameraView(cameraUiSettings: CameraUiSettings) {
        // CameraX needs a lifecycle owner. If none is found, the type is still set to CAMERA_X but
        // no owner is passed to it.
        binding.galleroCameraView.cameraType = (
            when (cameraUiSettings.useCameraX) {
                true -> {
                    findViewTreeLifecycleOwner()?.also { lifecycle ->
                        binding.galleroCameraView.setLifecycleOwner(lifecycle)
                    }
                    GalleroCameraContainerView.CameraType.CAMERA_X
                }
                false -> GalleroCameraContainerView.CameraType.CWAC_CAMERA
            })
        // FILL_IN is the starting preview mode. setCameraPreviewMode can replace it later.
        binding.galleroCameraView.setPreviewMode(FillMode.FILL_IN)

        binding.galleroCameraView.setForceMaxSnappingSize(true)

        // and yet another important method, which adds a PictureCallback for the camera:
        binding.galleroCameraView.addPictureCallback(object : SimplePictureCallback() {
            override fun onPictureTaken(image: ByteArray, captureInfo: CaptureInfo) {
                this@MedicalCertificateCameraView.onPictureTaken(image, captureInfo)
            }
        })

        /**
         * doOnCameraOpened() is called when camera have finished loading
         */
        binding.galleroCameraView.setCameraOpenCallback {
            doOnCameraOpened() }
    }

    override fun onDetachedFromWindow() {
        // The camera is closed before the view detaches, so the device is released when the view
        // leaves the window.
        binding.galleroCameraView.onCloseCamera()
        super.onDetachedFromWindow()
    }

    override fun setCameraModule(cameraModule: CameraFacing) {
        binding.galleroCameraView.setCameraModule(cameraModule)
    }

    override fun setCameraOrientationMode(cameraOrientationMode: CameraOrientationMode) {
        // Any other mode leaves the camera's current orientation lock unchanged.
        when (cameraOrientationMode) {
            CameraOrientationMode.PORTRAIT -> binding.galleroCameraView.lockToPortrait(true)
            CameraOrientationMode.LANDSCAPE -> binding.galleroCameraView.lockToLandscape(true)
            else -> { /*no-op*/ }
        }
    }

    fun setCameraPreviewMode(cameraPreviewMode: FillMode) {
        binding.galleroCameraView.setPreviewMode(cameraPreviewMode)
    }
}
