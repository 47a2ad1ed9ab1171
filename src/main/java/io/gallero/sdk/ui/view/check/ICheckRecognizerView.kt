package io.gallero.sdk.ui.view.check

import app.camera.CameraFacing
import app.camera.CameraResult
import app.camera.CaptureInfo
import app.check.RecognitionStrategy
import io.gallero.sdk.check.entity.CheckRecognizerResult as CheckResult
import check.CheckType as CheckStandard
import io.gallero.sdk.LicenseException
import io.gallero.sdk.core.contourdetector.ContourDetector
import io.gallero.sdk.process.ImageProcessor
import io.gallero.sdk.ui.view.base.IPermissionViewModel
import io.gallero.sdk.ui.view.base.configuration.CameraOrientationMode
import kotlinx.coroutines.flow.StateFlow

/**
 * Check Recognizer View contract.
 */
interface ICheckRecognizerView {

    /**
     * Attach CheckRecognizer ViewModel to View.
     *
     * @param[viewModel] Abstract view model of the Check Recognizer.
     *
     * @see [ViewModel]
     */
    fun attachViewModel(viewModel: ViewModel)

    /**
     * Attach CheckRecognizer Permission ViewModel to View.
     *
     * @param[viewModel] Abstract viewModel of class which holds Check Recognizer permissions.
     *
     * @see [IPermissionViewModel]
     */
    fun attachPermissionViewModel(viewModel: IPermissionViewModel)

    /**
     * Orientation mode of camera that View is going to show.
     */
    fun setCameraOrientationMode(cameraOrientationMode: CameraOrientationMode)

    /**
     * Used CameraModule in this session.
     */
    fun setCameraModule(cameraModule: CameraFacing)

    /**
     * ViewModel of Check Recognizer which governs specific business logic of Check
     * Recognizer operation. Such as snapping, scanning etc.
     *
     * ViewModel could be attached to view by [attachViewModel] method.
     */
    interface ViewModel {

        /**
         * Displayed hint in view.
         */
        val hint: StateFlow<String>

        /**
         * True while a snapped picture is being processed.
         */
        val pictureProcessing: StateFlow<Boolean>

        /**
         * Flash(Torch) of the camera enabled state.
         */
        val flash: StateFlow<Boolean>

        /**
         * Image processor used by the screen.
         */
        val imageProcessor: ImageProcessor

        /**
         * Contour detector used by the screen.
         */
        val contourDetector: ContourDetector

        /**
         * Recognizer used to recognize checks.
         */
        val checkRecognizer: RecognitionStrategy

        /**
         * Whether high resolution images are captured.
         */
        val captureHighResolutionImage: StateFlow<Boolean>

        /**
         * True - if camera is opened, false otherwise.
         */
        val cameraOpened: StateFlow<Boolean>

        /**
         * True - camera frames should be processed, false otherwise.
         */
        val shouldProcessFrames: StateFlow<Boolean>

        /**
         * Callback to be called when operation is canceled.
         */
        fun onCancelClicked()

        /**
         * Callback to be called when flash button is clicked.
         */
        fun onFlashClicked()

        /**
         * Should be called when snapping has been started.
         */
        fun onSnapping()

        /**
         * Should be called when snapping is over. Has results from snapping with [data] and
         * [captureInfo] about this concrete snap.
         */
        fun onCheckSnapped(data: ByteArray, captureInfo: CaptureInfo)

        /**
         * Should be called when realtime detection is reported. [result] is the detected check.
         */
        fun onCheckRecognized(result: CameraResult<CheckResult, LicenseException?>)

        /**
         * Setter for check standards to recognize.
         */
        fun setAcceptedCheckStandards(checkStandards: List<CheckStandard>)
    }
}
