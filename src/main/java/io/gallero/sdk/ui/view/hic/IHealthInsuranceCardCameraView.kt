/*
 * Declares the contract between the health insurance card camera view and its view model. The view
 * receives a view model, a permission view model, an orientation mode and a camera facing. The
 * view model exposes read-only camera, frame and flash state flows, the scanner, and callbacks for
 * scan results and taps.
 */
package io.gallero.sdk.ui.view.hic

import app.camera.CameraFacing
import app.camera.CameraResult
import healthinsurance.HealthInsuranceCardScanner
import io.gallero.hicscanner.model.HealthInsuranceCardRecognitionResult
import io.gallero.sdk.LicenseException
import io.gallero.sdk.ui.view.base.IPermissionViewModel
import io.gallero.sdk.ui.view.base.configuration.CameraOrientationMode
import kotlinx.coroutines.flow.StateFlow

interface IHealthInsuranceCardCameraView {

    fun attachViewModel(viewModel: ViewModel)

    fun attachPermissionViewModel(permissionViewModel: IPermissionViewModel)

    fun setCameraOrientationMode(cameraOrientationMode: CameraOrientationMode)

    fun setCameraModule(cameraModule: CameraFacing)

    interface ViewModel {
        val cameraOpened: StateFlow<Boolean>
        val stopNewFrames: StateFlow<Boolean>
        val flash: StateFlow<Boolean>
        val scanner: HealthInsuranceCardScanner

        fun healthInsuranceCardScanned(result: CameraResult<HealthInsuranceCardRecognitionResult?, LicenseException>)

        fun onCancelClicked()

        fun onFlashClicked()
    }
}
