/*
 * Defines the contract between the VIN scanner camera view and its view model. The view model
 * exposes camera-open, flash and frame-stop states as StateFlows along with the scanner, and it
 * receives cancel and flash clicks and scan results. The view is set up by attaching both view
 * models and setting the camera facing and orientation.
 */
package io.gallero.sdk.ui.view.vin

import app.camera.CameraFacing
import app.camera.CameraResult
import kotlinx.coroutines.flow.StateFlow
import io.gallero.sdk.LicenseException
import io.gallero.sdk.ui.view.base.IPermissionViewModel
import io.gallero.sdk.ui.view.base.configuration.CameraOrientationMode
import vin.VinScanResult
import vin.VinScanner

interface IVinScannerCameraView {
    interface ViewModel {
        val cameraOpened: StateFlow<Boolean>
        val flash: StateFlow<Boolean>
        val stopNewFrames: StateFlow<Boolean>
        val scanner: VinScanner

        fun onCancelClicked()
        fun onFlashClicked()
        /**
         * Takes either a VIN scan result or a LicenseException, wrapped in one CameraResult.
         */
        fun vinScanned(result: CameraResult<VinScanResult, LicenseException>)
    }

    fun attachViewModel(viewModel: ViewModel)

    fun attachPermissionViewModel(permissionViewModel: IPermissionViewModel)

    fun setCameraModule(cameraModule: CameraFacing)

    fun setCameraOrientationMode(orientationMode: CameraOrientationMode)
}
