package io.gallero.sdk.ui.view.mrz

import camera.CameraFacing
import app.camera.CameraResult
import eh.h0_2
import io.gallero.mrzscanner.model.MRZGenericDocument
import io.gallero.sdk.LicenseException
import io.gallero.sdk.ui.view.base.IPermissionViewModel
import io.gallero.sdk.ui.view.base.configuration.CameraOrientationMode
import app.mrz.MRZScannerSource

interface IMRZCameraView {

    /**
     * State the camera view reads, and the user actions it reports back.
     */
    interface ViewModel {
        val scanner: MRZScannerSource
        val cameraOpened: h0_2<Boolean>
        val stopNewFrames: h0_2<Boolean>
        val flash: h0_2<Boolean>

        /**
         * Receives either a recognized document or a licence failure from the scanner.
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
