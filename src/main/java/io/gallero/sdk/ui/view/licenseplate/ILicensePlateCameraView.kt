/*
 * Defines the contract between the license plate camera view and its logic. The view is configured
 * with a camera facing and an orientation mode, then attached to a ViewModel and a permission view
 * model. The ViewModel exposes the scanner and the state flows the view observes, and it receives
 * scan results and user actions through its callbacks.
 */
package io.gallero.sdk.ui.view.licenseplate

import app.camera.CameraFacing
import app.camera.CameraResult
import app.licenseplate.LicensePlateScanResult
import app.licenseplate.LicensePlateScanner
import io.gallero.sdk.LicenseException
import io.gallero.sdk.ui.view.base.IPermissionViewModel
import io.gallero.sdk.ui.view.base.configuration.CameraOrientationMode
import kotlinx.coroutines.flow.StateFlow

public interface ILicensePlateCameraView {
    /**
     * Set the camera module.
     */
    public fun setCameraModule(cameraModule: CameraFacing)

    /**
     * Set camera orientation mode.
     */
    public fun setCameraOrientationMode(mode: CameraOrientationMode)

    /**
     * Attach [ViewModel] for handling all logic internally.
     */
    public fun attachViewModel(viewModel: ViewModel)

    /**
     * Attach [IPermissionViewModel] handling camera permission if needed.
     */
    public fun attachPermissionViewModel(viewModel: IPermissionViewModel)

    /**
     * Viewmodel for common actions to handle logic internally.
     */
    public interface ViewModel {
        // The base scanner activity passes this scanner into the configuration helper before
        // attaching the view model.
        public val scanner: LicensePlateScanner

        public val flash: StateFlow<Boolean>
        public val cameraOpened: StateFlow<Boolean>
        public val confirmationState: StateFlow<ConfirmationState>
        public val stopNewFrames: StateFlow<Boolean>

        public fun licensePlateScanned(result: CameraResult<LicensePlateScanResult, LicenseException>)
        public fun onFlashClicked()
        // The base scanner activity calls this just before it shows the confirmation dialog.
        public fun onResultConfirmationPending()
        public fun onConfirmationRemoved()
        // The base scanner activity calls this when the user rejects the plate in the confirmation
        // dialog.
        public fun onRestartScanning()
        public fun onCleanRecognitionQueue()
        public fun onCancelClicked()

        // Values reported by confirmationState: the dialog is not shown, awaiting an answer, or
        // removed.
        public enum class ConfirmationState {
            NOT_SHOWN, PENDING, REMOVED,
        }
    }
}
