/*
 * Hosts an MRZ scanning camera screen: it inflates the camera layout, routes button clicks to a
 * camera view model and a permission view model, and passes each scan result from the attached MRZ
 * frame handler to the camera view model. The expected order is initCameraView to choose the
 * camera backend and open callback, then attachViewModel and attachPermissionViewModel once the
 * view is in a tree with a lifecycle owner. After that, view-model flows drive camera pause and
 * resume, frame delivery, flash and the permission placeholder. The view model field is lateinit
 * and is read by click handlers and the open callback, so it must be attached before either fires.
 */
package io.gallero.sdk.ui.view.mrz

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
import app.mrz.MRZFrameHandler
import app.mrz.MRZScannerSource
import io.gallero.mrzscanner.model.MRZGenericDocument
import io.gallero.sdk.AspectRatio
import io.gallero.sdk.LicenseException
import io.gallero.sdk.ui.base.databinding.GalleroSdkCameraViewPermissionPlaceholderBinding
import io.gallero.sdk.ui.camera.CameraUiSettings
import io.gallero.sdk.ui.camera.GalleroCameraContainerView
import io.gallero.sdk.ui.camera.setViewAsTopSafeArea
import io.gallero.sdk.ui.mrz.R
import io.gallero.sdk.ui.mrz.databinding.GalleroSdkMrzCameraViewBinding
import io.gallero.sdk.ui.mrz.databinding.GalleroSdkMrzDescriptionViewBinding
import io.gallero.sdk.ui.view.base.IPermissionViewModel
import io.gallero.sdk.ui.view.base.configuration.CameraOrientationMode
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach

/**
 * MRZ camera view.
 *
 * A new [IMRZCameraView.ViewModel] can be attached to the view by calling
 * [attachViewModel(ViewModel)][attachViewModel].
 */
@Suppress("MemberVisibilityCanBePrivate")
open class MRZCameraView constructor(
    context: Context, attrs: AttributeSet
) : FrameLayout(context, attrs), IMRZCameraView,
    MRZFrameHandler.FrameResultListener {

    /**
     * All three bindings share one inflated hierarchy: the description binding is bound to the
     * same root as the camera binding, and the permission binding is the placeholder nested inside
     * it.
     */
    val cameraBinding: GalleroSdkMrzCameraViewBinding
    val descriptionBinding: GalleroSdkMrzDescriptionViewBinding
    val permissionBinding: GalleroSdkCameraViewPermissionPlaceholderBinding

    /**
     * This is read from init while the object is still being built, so an override must return a
     * constant layout that contains cameraRootLayout and must not depend on subclass fields.
     */
    open val layoutRes
        get() = R.layout.gallero_sdk_mrz_camera_view

    init {
        // With attachToRoot set to true, inflate returns this view, so findViewById searches the
        // newly added children.
        cameraBinding = GalleroSdkMrzCameraViewBinding.bind(
            LayoutInflater.from(context)
                .inflate(layoutRes, this, true)
                .findViewById(R.id.cameraRootLayout)
        )
        descriptionBinding = GalleroSdkMrzDescriptionViewBinding.bind(cameraBinding.root)
        permissionBinding = cameraBinding.cameraPermissionView

        // These listeners read lateinit view models, so a click before the matching attach call
        // throws UninitializedPropertyAccessException.
        cameraBinding.cancelView.setOnClickListener {
            cameraViewModel.onCancelClicked()
        }
        cameraBinding.flashBtn.setOnClickListener {
            cameraViewModel.onFlashClicked()
        }
        val flashAvailable =
            context.packageManager.hasSystemFeature(PackageManager.FEATURE_CAMERA_FLASH)
        // INVISIBLE rather than GONE keeps the button's space, so the toolbar layout does not
        // shift on devices without flash.
        cameraBinding.flashBtn.visibility = if (flashAvailable) View.VISIBLE else View.INVISIBLE

        permissionBinding.enableCameraBtn.setOnClickListener {
            permissionViewModel.onActivateCameraPermission()
        }

        // The finder only accepts the fixed width-to-height ratio declared in the companion
        // object.
        cameraBinding.finderOverlay.setRequiredAspectRatios(listOf(FINDER_ASPECT_RATIO))

        cameraBinding.finderOverlay.setViewAsTopSafeArea(cameraBinding.cameraTopToolbar)
    }

    lateinit var cameraViewModel: IMRZCameraView.ViewModel
    lateinit var permissionViewModel: IPermissionViewModel
    private lateinit var mrzScannerFrameHandler: MRZFrameHandler

    /**
     * This runs through the open callback set in initCameraView and reapplies the current flash
     * value, because flash changes are ignored while the camera is closed.
     */
    private fun doOnCameraOpened() {
        cameraBinding.galleroCameraView.setShutterSound(false)
        updateFlashState(cameraViewModel.flash.value)

        // Continuous autofocus.
        cameraBinding.galleroCameraView.continuousFocus()
    }

    /**
     * Every result, whether a document or a license failure, is forwarded unchanged to the view
     * model.
     */
    override fun handle(result: CameraResult<MRZGenericDocument, LicenseException>): Boolean {
        cameraViewModel.mrzCodeScanned(result)
        return false
    }

    /**
     * Initializes the camera view.
     */
    fun initCameraView(cameraUiSettings: CameraUiSettings) {
        cameraBinding.galleroCameraView.cameraType = (
            if (cameraUiSettings.useCameraX) {
                // If there is no lifecycle owner yet, CameraX is still selected but no owner is
                // set on the camera view.
                findViewTreeLifecycleOwner()?.let {
                    cameraBinding.galleroCameraView.setLifecycleOwner(
                        it
                    )
                }
                GalleroCameraContainerView.CameraType.CAMERA_X
            } else {
                GalleroCameraContainerView.CameraType.CWAC_CAMERA
            }
        )
        // This default applies on every init, and setCameraPreviewMode can replace it later.
        cameraBinding.galleroCameraView.setPreviewMode(FillMode.FILL_IN)
        cameraBinding.galleroCameraView.setCameraOpenCallback {
            doOnCameraOpened()
        }
    }

    /**
     * @see [IMRZCameraView.setCameraModule]
     */
    override fun setCameraModule(cameraModule: CameraFacing) {
        cameraBinding.galleroCameraView.setCameraModule(cameraModule)
    }

    /**
     * @see [IMRZCameraView.setCameraOrientationMode]
     */
    override fun setCameraOrientationMode(cameraOrientationMode: CameraOrientationMode) {
        // Any other mode leaves the current orientation lock untouched and does not unlock it.
        when (cameraOrientationMode) {
            CameraOrientationMode.PORTRAIT ->
                cameraBinding.galleroCameraView.lockToPortrait(true)

            CameraOrientationMode.LANDSCAPE ->
                cameraBinding.galleroCameraView.lockToLandscape(true)

            else -> Unit
        }
    }

    fun setCameraPreviewMode(cameraPreviewMode: FillMode) {
        cameraBinding.galleroCameraView.setPreviewMode(cameraPreviewMode)
    }

    public override fun onDetachedFromWindow() {
        // The camera is closed before the superclass detaches the view.
        cameraBinding.galleroCameraView.onCloseCamera()
        super.onDetachedFromWindow()
    }

    open fun updateCameraPermissionView(granted: Boolean) {
        if (granted) {
            permissionBinding.cameraPermissionView.visibility = View.GONE
        } else {
            permissionBinding.cameraPermissionView.visibility = View.VISIBLE
        }
    }

    /**
     * @see [IMRZCameraView.attachPermissionViewModel]
     */
    override fun attachPermissionViewModel(viewModel: IPermissionViewModel) {
        permissionViewModel = viewModel
        subscribePermissionViewModel(viewModel)
    }

    private fun subscribePermissionViewModel(viewModel: IPermissionViewModel) {
        // If there is no lifecycle owner, it returns without subscribing, so the placeholder keeps
        // its layout default. Collection stops when that lifecycle scope is cancelled.
        val lifecycleScope = findViewTreeLifecycleOwner()?.lifecycleScope ?: return
        viewModel.cameraPermissionGranted
            .onEach { updateCameraPermissionView(it) }
            .launchIn(lifecycleScope)
    }

    private fun subscribeViews(viewModel: IMRZCameraView.ViewModel) {
        val lifecycleScope = findViewTreeLifecycleOwner()?.lifecycleScope ?: return
        // Each emission of the open state resumes or pauses the camera view, so the view model
        // controls when the preview runs.
        viewModel.cameraOpened
            .onEach { cameraOpened ->
                if (cameraOpened) {
                    cameraBinding.galleroCameraView.onResume()
                } else {
                    cameraBinding.galleroCameraView.onPause()
                }
            }
            .launchIn(lifecycleScope)

        // This needs mrzScannerFrameHandler, which attachViewModel assigns before calling this
        // method. When it emits true, the handler is disabled and stops delivering frame results.
        viewModel.stopNewFrames
            .onEach { disableFrameResult ->
                mrzScannerFrameHandler.isEnabled = !disableFrameResult
            }.launchIn(lifecycleScope)

        viewModel.flash
            .onEach { flashOn -> updateFlashState(flashOn) }
            .launchIn(lifecycleScope)
    }

    private fun updateFlashState(flashOn: Boolean) {
        // Flash is applied only while the camera is open. For example, if flash emits true while
        // the camera is closed, nothing changes until doOnCameraOpened reads the value again.
        if (cameraViewModel.cameraOpened.value) {
            cameraBinding.flashBtn.isChecked = flashOn
            cameraBinding.galleroCameraView.useFlash(flashOn)
        }
    }

    /**
     * @see [IMRZCameraView.attachViewModel]
     */
    override fun attachViewModel(viewModel: IMRZCameraView.ViewModel) {
        // The view model is stored first because the flows subscribed below read it through
        // updateFlashState. The scanner is set before subscribing because the stopNewFrames
        // collector uses the frame handler.
        cameraViewModel = viewModel
        setMrzScanner(viewModel.scanner)
        subscribeViews(viewModel)
    }

    private fun setMrzScanner(scanner: MRZScannerSource) {
        mrzScannerFrameHandler = MRZFrameHandler.attach(cameraBinding.galleroCameraView, scanner)
        // This view registers itself as a listener, so results arrive in handle.
        mrzScannerFrameHandler.addHandler(this)
    }

    companion object {

        private val FINDER_ASPECT_RATIO = AspectRatio(296.0, 60.0)
    }
}
