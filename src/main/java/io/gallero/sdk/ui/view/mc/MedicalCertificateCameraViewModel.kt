/*
 * Drives the medical certificate camera screen by exposing state flows that the view observes and
 * reacts to, plus callbacks the view invokes. A collector started in init ties the camera's open
 * state to the hint text and to whether live frames are processed. A snapped picture stops frame
 * processing and is recognized on the background dispatcher. On success the result is stored in
 * the repository and its wrapper is sent as a navigation event. On failure the processing state is
 * cleared, the error dialog is shown and the camera is marked closed. Live frame results switch
 * the hint to the scanning text once more than three seconds have passed since the camera opened.
 */
package io.gallero.sdk.ui.view.mc

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.camera.CameraResult
import app.camera.CaptureInfo
import brariren.MedicalCertificateScanner
import io.gallero.sdk.mcrecognizer.entity.MedicalCertificateRecognizerResult as MedicalCertificateResult
import io.gallero.sdk.LicenseException
import io.gallero.sdk.ui.coroutines.IDispatchersProvider
import io.gallero.sdk.ui.result.ResultRepository
import io.gallero.sdk.ui.utils.CommonNavigationEvent
import io.gallero.sdk.ui.utils.Router
import io.gallero.sdk.ui.utils.RouterImpl
import io.gallero.sdk.ui.view.mc.configuration.MedicalCertificateUserGuidanceStrings
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.launch

class MedicalCertificateCameraViewModel(
    override var scanner: MedicalCertificateScanner,
    private val dispatchersProvider: IDispatchersProvider,
    private val resultRepository: ResultRepository<MedicalCertificateResult>
) : ViewModel(), IMedicalCertificateRecognizerView.ViewModel, Router by RouterImpl() {
    override val cameraOpened = MutableStateFlow(false)
    override val hint: MutableStateFlow<String> = MutableStateFlow("")
    override val flash = MutableStateFlow(false)
    override val pictureProcessing = MutableStateFlow(false)
    override val shouldProcessFrames = MutableStateFlow(true)
    override val showErrorDialog = MutableStateFlow(false)

    /**
     * Reset each time the camera opens; onResult measures elapsed time from it to delay the
     * scanning hint.
     */
    private var timestamp = System.currentTimeMillis()

    var returnCroppedDocument = true
    var recognizePatientInfo = true
    private var savingJob: Job? = null
    var hintValues: MedicalCertificateUserGuidanceStrings = MedicalCertificateUserGuidanceStrings()

    companion object {
        // Milliseconds, compared strictly in onResult: camera opened at 10000, a frame result at
        // 13001 gives 3001 > 3000 and shows the scanning hint, while one at 13000 does not.
        const val FIRST_HINT_DELAY_TIME = 3000
    }

    init {
        // A StateFlow replays its current value, so this collector first receives the initial
        // false, clearing the hint and turning frame processing off until the camera reports it is
        // open.
        cameraOpened.onEach { opened ->
            if (opened) {
                resetTimestamp()
                hint.value = hintValues.startScanning ?: ""
            } else {
                hint.value = ""
            }
            shouldProcessFrames.value = opened
        }.launchIn(viewModelScope)
    }

    override fun medicalCertificateSnapped(image: ByteArray, captureInfo: CaptureInfo) {
        pictureProcessing.value = true
        shouldProcessFrames.value = false
        // Cancelling the previous job keeps an earlier, slower recognition from navigating after a
        // newer snap.
        savingJob?.cancel()
        savingJob = viewModelScope.launch(dispatchersProvider.background) {
            hint.value = hintValues.processing ?: ""
            val medicalCertificateResult = scanner.recognizeMcJpeg(
                image = image,
                orientation = captureInfo.imageOrientation,
                returnCroppedDocument = returnCroppedDocument,
                shouldCropDocument = true,
                recognizePatientInfo = recognizePatientInfo,
            )

            // A null result and an unsuccessful one both take the error path.
            if (medicalCertificateResult != null && medicalCertificateResult.success) {
                navigate(
                    MedicalCertificateNavigationEvent.MedicalCertificateScanned(
                        resultRepository.addResult(medicalCertificateResult)
                    )
                )
            } else {
                hint.value = ""
                pictureProcessing.value = false
                shouldProcessFrames.value = false
                showErrorDialog.value = true
                // Because of the collector in init, this also clears the hint again and keeps
                // frame processing off until the camera reopens.
                cameraOpened.value = false
            }
        }
    }

    private suspend fun performCancel() {
        navigate(CommonNavigationEvent.Cancel)
    }

    private fun resetTimestamp() {
        timestamp = System.currentTimeMillis()
    }

    override fun onCancelClicked() {
        viewModelScope.launch {
            performCancel()
        }
    }

    override fun onFlashClicked() {
        setFlashEnabled(!flash.value)
    }

    override fun onResult(result: CameraResult<MedicalCertificateResult, LicenseException>) {
        if (result is CameraResult.Success) {
            // Only successful frame results count, and only while frames are being processed, so
            // the hint does not overwrite the processing or capturing text after a snap.
            if ((System.currentTimeMillis() - timestamp > FIRST_HINT_DELAY_TIME) && shouldProcessFrames.value) {
                hint.value = hintValues.scanning ?: ""
            }
        }
    }

    override fun onRetryClicked() {
        showErrorDialog.value = false
    }

    override fun onSnapping() {
        hint.value =  hintValues.capturing ?: ""
    }

    /**
     * Closing the camera also turns frame processing off through the init collector.
     */
    fun pause() {
        cameraOpened.value = false
        showErrorDialog.value = false
    }

    fun setFlashEnabled(isEnable: Boolean) {
        flash.value = isEnable
    }
}
