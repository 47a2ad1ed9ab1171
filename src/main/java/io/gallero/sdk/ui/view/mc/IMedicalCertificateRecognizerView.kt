package io.gallero.sdk.ui.view.mc

import app.camera.CameraFacing
import app.camera.CameraResult
import app.camera.CaptureInfo
import io.gallero.sdk.LicenseException
import io.gallero.sdk.ui.view.base.IPermissionViewModel
import io.gallero.sdk.ui.view.base.configuration.CameraOrientationMode
import kotlinx.coroutines.flow.StateFlow
import io.gallero.sdk.mcrecognizer.entity.MedicalCertificateRecognizerResult as RtuResult
import brariren.MedicalCertificateScanner

/**
 * Contract for a view that renders Medical Certificate recognition state from an attached view
 * model.
 */
interface IMedicalCertificateRecognizerView {
    /**
     * It's very important to attach model to avoid wrong rendering on view
     * @param viewModel - ViewModel which contains the state rendered by the view
     */
    fun attachViewModel(viewModel: ViewModel)

    /**
     * It's mandatory to attach a model to detect camera permission changed event automatically
     * @param viewModel - model with camera permission state
     */
    fun attachPermissionViewModel(viewModel: IPermissionViewModel)

    /**
     * Define which camera module would like to use
     * @param module front/back camera facing
     */
    fun setCameraModule(module: CameraFacing)

    /**
     * Define is orientation available
     * @param mode camera orientation mode
     */
    fun setCameraOrientationMode(@Suppress("Unused") mode: CameraOrientationMode)

    /**
     * State and actions the recognizer view consumes; each StateFlow always holds a current value
     * the view can render immediately.
     */
    interface ViewModel {
        // The activity sets this from the camera permission state, so it is false while permission
        // is missing.
        val cameraOpened: StateFlow<Boolean>
        val shouldProcessFrames: StateFlow<Boolean>
        val pictureProcessing: StateFlow<Boolean>
        val hint: StateFlow<String>
        val flash: StateFlow<Boolean>
        // True asks the host to show the error dialog, false to dismiss it.
        val showErrorDialog: StateFlow<Boolean>
        val scanner: MedicalCertificateScanner
        fun onSnapping()
        fun onFlashClicked()

        fun onCancelClicked()

        fun onRetryClicked()

        // Receives the camera result, which is either an RtuResult or a LicenseException.
        fun onResult(result: CameraResult<RtuResult, LicenseException>)

        fun medicalCertificateSnapped(imageContent: ByteArray, captureInfo: CaptureInfo)
    }
}
