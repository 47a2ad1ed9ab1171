/*
 * Drives the generic document camera screen by turning session signals and scanner callbacks into
 * state flows the view observes. The init block configures the recognizer and subscribes to the
 * scanning session. Camera permission goes out to the session as scan readiness. Pause state,
 * readiness and recognition results come back as frame gating and the current scanning step.
 * Successful scans are pushed into the session, and license failures, cancel and permission
 * requests become navigation events through the router delegate.
 */
package io.gallero.sdk.ui.view.genericdocument

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope

import app.camera.CameraResult

import kotlinx.coroutines.flow.SharedFlow

import io.gallero.genericdocument.entity.RootDocumentType
import io.gallero.sdk.LicenseException
import io.gallero.sdk.ui.utils.CommonNavigationEvent
import io.gallero.sdk.ui.utils.Event
import io.gallero.sdk.ui.utils.Router
import io.gallero.sdk.ui.utils.RouterImpl
import io.gallero.sdk.ui.view.base.PermissionEvents

import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.launch

import logging.AppLogger

import genericdocument.GenericDocumentRecognizer
import genericdocument.GenericDocumentRecognitionResult as RecognitionResult

/**
 * View model of the generic document camera screen.
 */
class GenericDocumentCameraViewModel constructor(
        private val scanningSession: GenericDocumentScanningSession,
        private val genericDocumentRecognizer: GenericDocumentRecognizer
) :
        ViewModel(),
        IGenericDocumentCameraView.ViewModel,
        Router {

    companion object {
        /**
         * Applied to the recognizer once in init; setSharpnessAcceptanceFactor can replace it
         * later.
         */
        internal const val GENERIC_DOCUMENT_SCANNER_ACCEPTED_SHARPNESS_SCORE = 80f
    }

    /**
     * Both navEvents and navigate forward to this delegate, so every navigation event comes from
     * one flow.
     */
    private val routerDelegate = RouterImpl()

    override val cameraOpened: MutableStateFlow<Boolean> = MutableStateFlow(false)
    override val stopNewFrames: MutableStateFlow<Boolean> = MutableStateFlow(false)
    override val flash: MutableStateFlow<Boolean> = MutableStateFlow(false)
    /**
     * Starts at NOT_READY, moves to INITIAL when the session first reports readiness, then mirrors
     * each recognition result's step.
     */
    override val scanningStep: MutableStateFlow<DocumentRecognitionStep> =
            MutableStateFlow(DocumentRecognitionStep.NOT_READY)
    /**
     * Each value, including the initial false, is pushed to the session as its scan-ready state.
     */
    val onPermissionGranted: MutableStateFlow<Boolean> = MutableStateFlow(false)
    override val scanner: GenericDocumentRecognizer get() = genericDocumentRecognizer

    init {
        genericDocumentRecognizer.acceptedSharpnessScore = (
                GENERIC_DOCUMENT_SCANNER_ACCEPTED_SHARPNESS_SCORE
        )

        onPermissionGranted
                .onEach { granted -> scanningSession.pushScanReadyState(granted) }
                .launchIn(viewModelScope)

        // Mirrors the session's pause state, so pausing the session blocks new camera frames.
        scanningSession.observeScanningPausedState()
                .onEach { paused -> stopNewFrames.value = paused }
                .launchIn(viewModelScope)

        // Because catch comes after onEach, an exception thrown while processing is logged and
        // this collection then ends, so later readiness values are not handled.
        scanningSession.observeScanReadyState()
                .onEach { ready -> processScanningState(ready) }
                .catch { AppLogger.logger.logException(it) }
                .launchIn(viewModelScope)

        scanningSession.observeDocumentRecognitionResults()
                .onEach { processRecognitionResult(it) }
                .catch { AppLogger.logger.logException(it) }
                .launchIn(viewModelScope)
    }

    private fun processRecognitionResult(state: DocumentRecognitionState) {
        scanningStep.value = state.step
    }

    private fun processScanningState(ready: Boolean) {
        // Readiness only ever moves the step out of NOT_READY; for example, ready=false later, or
        // ready=true while at INITIAL, leaves the step unchanged.
        if (scanningStep.value == DocumentRecognitionStep.NOT_READY && ready) scanningStep.value =
                DocumentRecognitionStep.INITIAL
    }

    override fun documentScanned(result: CameraResult<RecognitionResult, LicenseException>) {
        when (result) {
            is CameraResult.Success -> {
                val documentRecognitionResult = (result as CameraResult.Success<RecognitionResult>).value
                // Results with any other status are dropped without reaching the session.
                if (documentRecognitionResult.status == RecognitionResult.RecognitionStatus.Success) {
                    scanningSession.pushNewDocumentRecognitionResult(documentRecognitionResult)
                }
            }
            is CameraResult.Failure -> {
                // navigate is a suspend function, so it is launched in viewModelScope and
                // cancelled with the view model.
                viewModelScope.launch {
                    navigate(CommonNavigationEvent.InvalidLicense)
                }
            }
        }
    }

    override val navEvents: SharedFlow<Event> get() = routerDelegate.navEvents

    override suspend fun <T : Event> navigate(event: T) = routerDelegate.navigate(event)

    /**
     * Opens the camera permission settings.
     */
    override fun onActivateCameraPermission() {
        viewModelScope.launch {
            navigate(PermissionEvents.ShowCameraPermissionSetting)
        }
    }

    override fun onCancelClicked() {
        viewModelScope.launch {
            navigate(CommonNavigationEvent.Cancel)
        }
    }

    override fun onFlashClicked() {
        // Each click inverts the current flash state.
        flash.value = !flash.value
    }

    /** Marks the camera as closed. */
    fun pause() {
        // Only clears the flag; this class never sets cameraOpened to true.
        cameraOpened.value = false
    }

    /**
     * Set one or more accepted document types.
     * [RootDocumentType] defines document types.
     */
    override fun setAcceptedDocumentTypes(documentTypes: List<RootDocumentType>) {
        // The setting takes effect on the injected recognizer.
        scanner.acceptedDocumentTypes = documentTypes
    }

    /**
     * Change Flash (turn on/off)
     */
    fun setFlashEnabled(enabled: Boolean) {
        flash.value = enabled
    }

    override fun setSharpnessAcceptanceFactor(factor: Float) {
        scanner.acceptedSharpnessScore = factor
    }
}
