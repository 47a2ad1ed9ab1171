/*
 * Runs the check-scanning camera screen: it exposes state flows for the view and reacts to camera
 * and recognizer callbacks. Opening the camera restarts a timer and shows the start hint, and
 * closing it clears the hint and stops frame processing. A successful recognition either finishes
 * at once, when high-resolution capture is off, or is kept until a photo is snapped.
 * onCheckSnapped then crops or rotates the photo and pairs it with the kept result. Either way the
 * result goes into the result repository, and its wrapper is sent as a navigation event.
 */
package io.gallero.sdk.ui.view.check

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Matrix
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.camera.CameraResult
import app.camera.CaptureInfo
import app.check.RecognitionStrategy
import check.CheckType as CheckStandard
import io.gallero.check.model.CheckRecognizerStatus
import io.gallero.sdk.LicenseException
import io.gallero.sdk.core.contourdetector.ContourDetector
import io.gallero.sdk.core.contourdetector.DetectionStatus
import io.gallero.sdk.process.CropOperation
import io.gallero.sdk.process.ImageProcessor
import io.gallero.sdk.process.RotateOperation
import io.gallero.sdk.ui.coroutines.IDispatchersProvider
import io.gallero.sdk.ui.result.ResultRepository
import io.gallero.sdk.ui.utils.CommonNavigationEvent
import io.gallero.sdk.ui.utils.Router
import io.gallero.sdk.ui.utils.RouterImpl
import io.gallero.sdk.ui.view.check.configuration.CheckUserGuidanceStrings
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.launch
import io.gallero.sdk.check.entity.CheckRecognizerResult as ScannedCheck

class CheckCameraViewModel(
    override val checkRecognizer: RecognitionStrategy,
    override val contourDetector: ContourDetector,
    override val imageProcessor: ImageProcessor,
    private val dispatchersProvider: IDispatchersProvider,
    private val resultRepository: ResultRepository<ScannedCheck>,
) : ViewModel(), ICheckRecognizerView.ViewModel, Router by RouterImpl() {

    companion object {
        /**
         * Milliseconds after the camera opens before recognized frames replace the start hint with
         * the scanning hint; a result at 2500 ms keeps the start hint, one at 3500 ms switches it.
         */
        const val FIRST_HINT_DELAY_TIME = 3000
    }

    /**
     * Latest successful recognition in high-resolution mode; later ones overwrite it, and
     * onCheckSnapped reads it, so such a recognition must come before a snap.
     */
    private var scannedCheck: ScannedCheck? = null

    /**
     * Holds the current snap-processing coroutine so a new snap can cancel the previous one.
     */
    private var savingJob: Job? = null

    /**
     * Any null string in here is shown as an empty hint.
     */
    var hintValues = CheckUserGuidanceStrings()

    override val cameraOpened: MutableStateFlow<Boolean> = MutableStateFlow(false)

    override val hint: MutableStateFlow<String> = MutableStateFlow("")

    override val flash: MutableStateFlow<Boolean> = MutableStateFlow(false)

    /**
     * Follows cameraOpened, and is also turned off once a result is being finished or the license
     * fails; the scanning-hint update checks it.
     */
    override val shouldProcessFrames: MutableStateFlow<Boolean> = MutableStateFlow(true)

    override val pictureProcessing: MutableStateFlow<Boolean> = MutableStateFlow(false)

    /**
     * True by default, so a recognized frame only stores its result and the screen waits for a
     * snapped photo.
     */
    override var captureHighResolutionImage: MutableStateFlow<Boolean> = MutableStateFlow(true)

    private var cameraOpenedTimestamp = System.currentTimeMillis()

    init {
        // A StateFlow gives new collectors its current value, so this first runs with false and
        // turns shouldProcessFrames off until the camera opens; equal values are not re-emitted,
        // so reopening an already open camera does not reset the timer.
        cameraOpened.onEach { opened ->
            if (opened) {
                resetCameraOpenedTimestamp()
                hint.value = hintValues.startScanning ?: ""
            } else {
                hint.value = ""
            }

            shouldProcessFrames.value = opened
        }
            .launchIn(viewModelScope)
    }

    private suspend fun performCancel() {
        navigate(event = CommonNavigationEvent.Cancel)
    }

    /**
     * Detects the check contour on the raw JPEG bytes and uses the processed crop when possible;
     * otherwise, or if processing yields null, it decodes the whole frame and rotates it.
     */
    private fun processCapturedImage(
        image: ByteArray,
        captureInfo: CaptureInfo
    ): Bitmap {
        val contourModelResult =
            contourDetector.detect(image)

        // OK and the three OK_BUT_* statuses all carry a polygon, so a crop is attempted even when
        // size, angles or aspect ratio are off.
        val croppedImage = if (
            contourModelResult != null && scannedCheck != null &&
            (contourModelResult.status == DetectionStatus.OK || contourModelResult.status == DetectionStatus.OK_BUT_TOO_SMALL || contourModelResult.status == DetectionStatus.OK_BUT_BAD_ANGLES || contourModelResult.status == DetectionStatus.OK_BUT_BAD_ASPECT_RATIO) &&
            contourModelResult.polygonF.isNotEmpty()
        ) {
            // The polygon was found on the unrotated bytes, so the crop is listed before the
            // rotation.
            val result =
                imageProcessor.processJpeg(
                    image,
                    listOf(
                        CropOperation(contourModelResult.polygonF),
                        RotateOperation(captureInfo.imageOrientation),
                    )
                )
            result
        } else {
            null
        }

        // Without a usable crop, show the whole frame rotated to the capture orientation.
        val imageToShow = croppedImage ?: run {
            val source =
                BitmapFactory.decodeByteArray(image, 0, image.size)
            val rotationMatrix = Matrix()
            // Rotating about the centre through createBitmap sizes the output to the rotated
            // bounds, so a 4000x3000 frame at 90 becomes 3000x4000.
            rotationMatrix.setRotate(
                captureInfo.imageOrientation.toFloat(),
                source.width / 2F,
                source.height / 2F
            )
            Bitmap.createBitmap(
                source,
                0,
                0,
                source.width,
                source.height,
                rotationMatrix,
                false
            )
        }

        return imageToShow
    }

    private fun resetCameraOpenedTimestamp() {
        cameraOpenedTimestamp = System.currentTimeMillis()
    }

    override fun onCancelClicked() {
        viewModelScope.launch {
            performCancel()
        }
    }

    override fun onCheckRecognized(result: CameraResult<ScannedCheck, LicenseException?>) {
        viewModelScope.launch {
            when (result) {
                is CameraResult.Success -> {
                    // The scanning hint appears only while frames are processed and after the
                    // start delay.
                    if (shouldProcessFrames.value &&
                        (System.currentTimeMillis() - cameraOpenedTimestamp) > FIRST_HINT_DELAY_TIME
                    ) {
                        hint.value = hintValues.scanning ?: ""
                    }
                    val status = result.value.status
                    when (status) {
                        CheckRecognizerStatus.SUCCESS -> {
                            if (captureHighResolutionImage.value) {
                                scannedCheck = result.value
                            } else {
                                hint.value = hintValues.processing ?: ""
                                // Stopping frame processing before navigating keeps later results
                                // from changing the hint.
                                shouldProcessFrames.value = false
                                val wrapper = resultRepository.addResult(result.value)
                                navigate(CheckNavigationEvent.CheckRecognized(wrapper))
                            }
                        }

                        else -> {
                        }
                    }
                }

                is CameraResult.Failure -> {
                    // A Failure carries the license problem, so scanning stops and the screen
                    // navigates to the invalid-license event.
                    shouldProcessFrames.value = false
                    navigate(CommonNavigationEvent.InvalidLicense)
                }
            }
        }
    }

    override fun onCheckSnapped(image: ByteArray, captureInfo: CaptureInfo) {
        // Set on the caller's thread before launching, so the view sees processing start
        // immediately.
        pictureProcessing.value = true
        shouldProcessFrames.value = false
        savingJob?.cancel()
        // Decoding, cropping and rotating run on the background dispatcher.
        savingJob = viewModelScope.launch(dispatchersProvider.background) {
            hint.value = hintValues.processing ?: ""
            val imageToShow = processCapturedImage(image, captureInfo)
            val scannedCheckWithTransformedImage =
                ScannedCheck(scannedCheck!!.status, scannedCheck!!.document, imageToShow)

            val wrapper =
                resultRepository.addResult(scannedCheckWithTransformedImage)
            navigate(CheckNavigationEvent.CheckRecognized(wrapper))
        }
    }

    override fun onFlashClicked() {
        flash.value = !flash.value
    }

    override fun onSnapping() {
        hint.value = hintValues.capturing ?: ""
    }

    fun pause() {
        // Through the collector set up in init, this clears the hint and stops frame processing.
        cameraOpened.value = false
    }

    override fun setAcceptedCheckStandards(acceptedCheckStandards: List<CheckStandard>) {
        // The ArrayList copy keeps later changes to the caller's list away from the recognizer.
        checkRecognizer.setAcceptedStandards(ArrayList(acceptedCheckStandards))
    }

    fun setFlashEnabled(flashEnabled: Boolean) {
        flash.value = flashEnabled
    }

    fun setCaptureHighResolutionImage(captureHighResolutionImage: Boolean) {
        // Picks between finishing on a recognized frame and waiting for a snapped photo.
        this.captureHighResolutionImage.value = captureHighResolutionImage
    }
}
