/*
 * Defines the contract between the text data camera view and the state holder that drives it. The
 * view is configured with orientation and camera facing, then gets a view model and a permission
 * view model attached. From the view model it reads state flows for frame stopping, flash, the
 * camera-open flag and the current step. It reports taps and recognition results back through the
 * view model's callbacks.
 */
package io.gallero.sdk.ui.view.generictext

import app.camera.CameraFacing
import app.camera.CameraResult
import generictext.GenericTextRecognitionResult
import generictext.GenericTextRecognizer
import io.gallero.sdk.LicenseException
import io.gallero.sdk.ui.view.base.IPermissionViewModel
import io.gallero.sdk.ui.view.base.configuration.CameraOrientationMode
import io.gallero.sdk.ui.view.generictext.entity.TextDataScannerStep
import kotlinx.coroutines.flow.StateFlow

internal interface ITextDataCameraView {
    fun setCameraOrientationMode(orientationMode: CameraOrientationMode)
    fun setCameraModule(cameraModule: CameraFacing)
    fun attachViewModel(viewModel: ViewModel)
    fun attachPermissionViewModel(permissionViewModel: IPermissionViewModel)

    /**
     * State flows are read by the view. The callbacks are how the view hands user actions and
     * frame results back.
     */
    interface ViewModel {
        val stopNewFrames: StateFlow<Boolean>
        val scanner: GenericTextRecognizer
        val flash: StateFlow<Boolean>
        val cameraOpened: StateFlow<Boolean>
        val currentStep: StateFlow<TextDataScannerStep>

        fun onFlashClicked()
        fun onCancelClicked()
        // Receives each camera recognition result, which may be a success or a LicenseException.
        fun genericTextScanned(result: CameraResult<GenericTextRecognitionResult, LicenseException>)
    }
}
