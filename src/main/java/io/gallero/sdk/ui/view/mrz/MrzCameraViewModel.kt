/*
 * Turns a stream of per-frame MRZ recognition results into a confirmed scan. Each successful frame
 * is compared against a small buffer of earlier frames. A frame is accepted only once a buffered
 * frame agrees with it field by field; it is then published to the shared MrzScanningSession and
 * sent as a navigation event. State flows expose camera, frame-stopping and flash state to the
 * view.
 */
package io.gallero.sdk.ui.view.mrz

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope

import app.mrz.MRZScannerSource

import io.gallero.mrzscanner.model.MRZGenericDocument
import io.gallero.sdk.LicenseException
import io.gallero.sdk.ui.utils.CommonNavigationEvent
import io.gallero.sdk.ui.utils.Router
import io.gallero.sdk.ui.utils.RouterImpl

import app.camera.CameraResult

import java.util.LinkedList

import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.launch

internal class MrzCameraViewModel(
    val mrzScanner: MRZScannerSource,
    private val mrzScanningSession: MrzScanningSession
) : ViewModel(), IMRZCameraView.ViewModel, Router by RouterImpl() {

    companion object {

        /**
         * The number of elements in the MRZ scan results buffer. Used for recognition quality improvement.
         */
        const val KEPT_ACCUMULATED_FRAMES_COUNT = 4
    }

    var singleCodeScanningMode: Boolean = true

    override val cameraOpened = MutableStateFlow(false)
    override val stopNewFrames = MutableStateFlow(false)
    override val flash = MutableStateFlow(false)

    /**
     * Holds recent unconfirmed frames. Trimming after each add keeps at most 3 between frames:
     * adding a fourth drops the oldest.
     */
    private val accumulatedResults: MutableList<MRZGenericDocument> = LinkedList()

    override val scanner: MRZScannerSource
        get() = mrzScanner

    override fun mrzCodeScanned(result: CameraResult<MRZGenericDocument, LicenseException>) {
        viewModelScope.launch {
            when (result) {
                is CameraResult.Success -> {
                    val detectedResult = result.value ?: return@launch

                    if (!detectedResult.recognitionSuccessful) return@launch

                    // True when some buffered frame confirms this one; the first frame after a
                    // clear never matches because the buffer is empty.
                    val accumulatedResultsDidNotChangeSinceLastFrec =
                        processAccumulationResults(detectedResult)
                    if (!accumulatedResultsDidNotChangeSinceLastFrec) {
                        // do not overflow the list
                        accumulatedResults.add(detectedResult)
                        adjustAccumulationSize()
                    } else {
                        if (singleCodeScanningMode) {
                            stopNewFrames.value = true
                        }

                        // With no replay or buffer, emit suspends until current subscribers have
                        // received the result, so navigation and clearing happen afterwards.
                        mrzScanningSession.pushNewMrzScanningResult(detectedResult)
                        navigate(MrzNavigationEvent.MrzScanned(detectedResult))
                        // cleanup the memory
                        accumulatedResults.clear()
                    }
                }
                is CameraResult.Failure -> {
                    stopNewFrames.value = false
                    navigate(CommonNavigationEvent.InvalidLicense)
                }
            }
        }
    }

    private fun adjustAccumulationSize() {
        if (accumulatedResults.size >= KEPT_ACCUMULATED_FRAMES_COUNT)
            accumulatedResults.removeFirst()
    }

    private fun processAccumulationResults(new: MRZGenericDocument): Boolean {
        for (v in accumulatedResults) {
            // Every field of the new document must have a field in this buffered one with equal
            // type name and text. A null new document gives false, while a document with an empty
            // field list matches any buffered frame.
            val everyFieldMatches = new.document?.fields?.all { field ->
                v.document?.fields?.any { field.value?.text == it.value?.text && field.type.name == it.type.name } == true
            } ?: false
            if (everyFieldMatches) {
                return true
            }
        }

        return false
    }

    override fun onCancelClicked() {
        viewModelScope.launch { navigate(CommonNavigationEvent.Cancel) }
    }

    override fun onFlashClicked() {
        flash.value = !flash.value
    }

    fun setFlashEnabled(enabled: Boolean) {
        flash.value = enabled
    }

    fun pause() {
        cameraOpened.value = false
    }
}
