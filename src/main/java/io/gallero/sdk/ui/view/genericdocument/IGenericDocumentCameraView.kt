/*
 * Defines the contract between the generic document camera view and its view model. The view is
 * handed a ViewModel, a permission view model, a camera facing and an orientation mode. The
 * ViewModel exposes read-only StateFlows for the scanning step, camera opening, stopping new
 * frames and flash, along with the recognizer instance. It also receives click events, the
 * accepted root document types, a sharpness factor and each camera recognition result.
 */
package io.gallero.sdk.ui.view.genericdocument

import app.camera.CameraFacing
import app.camera.CameraResult
import io.gallero.genericdocument.entity.RootDocumentType
import io.gallero.sdk.LicenseException
import io.gallero.sdk.ui.view.base.IPermissionViewModel
import io.gallero.sdk.ui.view.base.configuration.CameraOrientationMode
import kotlinx.coroutines.flow.StateFlow
import genericdocument.GenericDocumentRecognizer
import genericdocument.GenericDocumentRecognitionResult as GenericDocumentResult

interface IGenericDocumentCameraView {

    interface ViewModel {
        val scanningStep: StateFlow<DocumentRecognitionStep>
        val cameraOpened: StateFlow<Boolean>
        val stopNewFrames: StateFlow<Boolean>
        val flash: StateFlow<Boolean>
        val scanner: GenericDocumentRecognizer

        fun onActivateCameraPermission()
        fun onCancelClicked()
        fun onFlashClicked()

        fun setAcceptedDocumentTypes(list: List<RootDocumentType>)
        fun setSharpnessAcceptanceFactor(value: Float)
        fun documentScanned(result: CameraResult<GenericDocumentResult, LicenseException>)
    }

    fun attachViewModel(genericDocumentCameraViewModel: ViewModel)

    fun attachPermissionViewModel(permissionViewModel: IPermissionViewModel)

    fun setCameraModule(cameraModule: CameraFacing)

    fun setCameraOrientationMode(cameraOrientationMode: CameraOrientationMode)
}
