/*
 * Defines the contract between the MRZ camera view and its view model. The view model exposes the
 * scanner source and state flows for camera-open, frame-stopping and flash. The view reports scan
 * results, cancel clicks and flash clicks back to it. The view is given its camera module, view
 * models and orientation through the setters.
 */
package io.gallero.sdk.ui.view.mrz

import app.camera.CameraFacing
import app.camera.CameraResult
import kotlinx.coroutines.flow.StateFlow
import io.gallero.mrzscanner.model.MRZGenericDocument
import io.gallero.sdk.LicenseException
import io.gallero.sdk.ui.view.base.IPermissionViewModel
import io.gallero.sdk.ui.view.base.configuration.CameraOrientationMode
import app.mrz.MRZScannerSource

interface IMRZCameraView {

    interface ViewModel {
        val scanner: MRZScannerSource
        val cameraOpened: StateFlow<Boolean>
        val stopNewFrames: StateFlow<Boolean>
        val flash: StateFlow<Boolean>

        /**
         * A result carries either a scanned document or a license exception.
         */
        fun mrzCodeScanned(result: CameraResult<MRZGenericDocument, LicenseException>)
        fun onCancelClicked()
        fun onFlashClicked()
    }

    fun setCameraModule(cameraFacing: CameraFacing)
    fun attachViewModel(viewModel: ViewModel)
    fun attachPermissionViewModel(permissionViewModel: IPermissionViewModel)
    fun setCameraOrientationMode(cameraOrientationMode: CameraOrientationMode)
}
