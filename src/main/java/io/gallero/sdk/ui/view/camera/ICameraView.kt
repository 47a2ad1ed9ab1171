package io.gallero.sdk.ui.view.camera

import eh.h0_2
import eh.y_2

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

/**
 * The view is bound to one ViewModel and to a separate permission model, and it receives camera
 * facing, orientation and fill mode from outside.
 */
interface ICameraView {

    interface ViewModel {
        /**
         * The h0_2 members hold state the view reads, while the y_2 members carry detection status
         * and snap events.
         */
        val snappedPagesCount: h0_2<Int>
        val detectionStatus: y_2<DetectionStatus>
        val requiredAspectRatio: h0_2<List<AspectRatio>>
        val scanner: ContourDetector

        val snappedPages: h0_2<List<Page>>
        val flash: h0_2<Boolean>
        val autosnapSensitivity: h0_2<Float>
        val snapEvent: y_2<Unit>
        val cameraOpened: h0_2<Boolean>
        val imageFilterType: h0_2<ImageFilterType>
        val pictureProcessing: h0_2<Boolean>
        val stopNewFrames: h0_2<Boolean>
        val autoSnapping: h0_2<Boolean>
        val ignoreBadAspectRatio: h0_2<Boolean>
        val multiPage: h0_2<Boolean>
        val shutterSoundEnabled: h0_2<Boolean>
        /**
         * Null means no hardware key triggers a snap; unlike most members it is a plain value,
         * changed through setHardwareButtonKeyCode.
         */
        val hardwareButtonKeyCode: Int?
        val shutterButtonHidden: Boolean
        val forceUserGuidance: h0_2<Boolean>
        fun onSavePagesClicked()
        fun onCancelClicked()
        fun setIgnoreBadAspectRatio(ignore: Boolean)
        fun onFinishCurrentState()
        fun onAutoSnappingClicked()
        fun updateDetectionStatus(status: DetectionStatus)
        fun setHardwareButtonKeyCode(code: Int?)
        fun setShutterButtonHidden(hidden: Boolean)

        fun onMultiPageClicked()
        fun onFlashClicked()
        /**
         * Receives the raw captured bytes together with their capture info, so the view model can
         * process the picture itself.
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
