/*
 * Defines the contract between a camera view and its view model. The view gets a ViewModel, a
 * permission view model and camera settings through its attach and set methods. It then observes
 * the model's flows and reports user actions and camera events back through the model's methods.
 * StateFlows hold current values such as flash, page count and processing flags. SharedFlows carry
 * detection status updates and snap events.
 */
package io.gallero.sdk.ui.view.camera

import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.StateFlow

import io.gallero.sdk.AspectRatio
import io.gallero.sdk.core.contourdetector.ContourDetector
import io.gallero.sdk.core.contourdetector.DetectionStatus
import io.gallero.sdk.persistence.Page
import io.gallero.sdk.process.ImageFilterType
import io.gallero.sdk.ui.view.base.IPermissionViewModel
import io.gallero.sdk.ui.view.base.configuration.CameraOrientationMode

import app.camera.CameraFacing
import app.camera.CaptureInfo
import app.camera.FillMode

interface ICameraView {

    interface ViewModel {
        val snappedPagesCount: StateFlow<Int>
        val detectionStatus: SharedFlow<DetectionStatus>
        val requiredAspectRatio: StateFlow<List<AspectRatio>>
        val scanner: ContourDetector

        val snappedPages: StateFlow<List<Page>>
        val flash: StateFlow<Boolean>
        /**
         * Nullable, so observers must handle null as well as a number.
         */
        val autosnapSensitivity: StateFlow<Float?>
        /**
         * Carries no data; each emission only signals that a snap took place.
         */
        val snapEvent: SharedFlow<Unit>
        val cameraOpened: StateFlow<Boolean>
        val imageFilterType: StateFlow<ImageFilterType>
        val pictureProcessing: StateFlow<Boolean>
        val stopNewFrames: StateFlow<Boolean>
        val autoSnapping: StateFlow<Boolean>
        val ignoreBadAspectRatio: StateFlow<Boolean>
        val multiPage: StateFlow<Boolean>
        val shutterSoundEnabled: StateFlow<Boolean>
        /**
         * A plain mutable property rather than a flow, so changes here are not broadcast to
         * observers.
         */
        var hardwareButtonKeyCode: Int?
        var shutterButtonHidden: Boolean
        val forceUserGuidance: StateFlow<Boolean>
        fun onSavePagesClicked()
        fun onCancelClicked()
        fun setIgnoreBadAspectRatio(ignore: Boolean)
        fun onFinishCurrentState()
        fun onAutoSnappingClicked()
        fun updateDetectionStatus(status: DetectionStatus)

        fun onMultiPageClicked()
        fun onFlashClicked()
        /**
         * Receives the raw captured image bytes together with the camera's capture details.
         */
        fun pageSnapped(data: ByteArray, info: CaptureInfo)
        fun onCameraOpened()
        fun onLicenseInvalid()
    }

    fun attachViewModel(viewModel: ViewModel)

    fun attachPermissionViewModel(permissionViewModel: IPermissionViewModel)
    fun setCameraModule(cameraModule: CameraFacing)
    fun setCameraOrientationMode(mode: CameraOrientationMode)
    fun setCameraPreviewMode(mode: FillMode)
}
