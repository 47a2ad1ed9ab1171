/*
 * Runs a document-scanning camera screen. It keeps the screen's settings and state in flows the
 * view observes, turns each snapped image into a stored draft page, and decides when capture ends.
 * A snap sets pictureProcessing, then saves the picture, applies the selected filter and appends
 * the page to snappedPages. Single-page mode, or reaching the page limit, then finalizes all pages
 * and emits CloseSnapping. Cancelling, or a failed finalize, removes the draft pages and emits
 * Cancel instead. Navigation is passed to a private RouterImpl.
 */
package io.gallero.sdk.ui.view.camera

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope

import app.camera.CaptureInfo

import io.gallero.sdk.AspectRatio
import io.gallero.sdk.core.contourdetector.ContourDetector
import io.gallero.sdk.core.contourdetector.DetectionStatus
import io.gallero.sdk.persistence.Page
import io.gallero.sdk.persistence.PageStorageProcessor
import io.gallero.sdk.process.ImageFilterType
import io.gallero.sdk.ui.coroutines.IDispatchersProvider
import io.gallero.sdk.ui.utils.CommonNavigationEvent
import io.gallero.sdk.ui.utils.Event
import io.gallero.sdk.ui.utils.Router
import io.gallero.sdk.ui.utils.RouterImpl
import io.gallero.sdk.ui.view.interactor.FilterDraftDocumentPageUseCase
import io.gallero.sdk.ui.view.interactor.FinalizePagesUseCase
import io.gallero.sdk.ui.view.interactor.RemoveDraftPageUseCase
import io.gallero.sdk.ui.view.interactor.SaveTakenPictureUseCase
import io.gallero.sdk.util.log.Logger

import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.stateIn

import logging.AppLogger

class DocumentScannerCameraViewModel(
    override val scanner: ContourDetector,
    private val saveTakenPictureUseCase: SaveTakenPictureUseCase,
    private val filterDraftDocumentPageUseCase: FilterDraftDocumentPageUseCase,
    private val removeDraftPageUseCase: RemoveDraftPageUseCase,
    private val finalizePagesUseCase: FinalizePagesUseCase,
    private val dispatchersProvider: IDispatchersProvider
) : ViewModel(), ICameraView.ViewModel, Router {
    private val router = RouterImpl()
    override val navEvents get() = router.navEvents

    override suspend fun <T : Event> navigate(event: T) = router.navigate(event)

    override var hardwareButtonKeyCode: Int? = null
    /**
     * Read when a save job starts, so a change affects only pictures snapped afterwards;
     * documentImageSizeLimit below behaves the same way.
     */
    private var imageScale: Float = 1f
    private var documentImageSizeLimit = PageStorageProcessor.Configuration.DEFAULT().documentImageSizeLimit

    private val logger: Logger = AppLogger.logger
    override val cameraOpened = MutableStateFlow(false)
    override val stopNewFrames = MutableStateFlow(false)
    override val flash = MutableStateFlow(false)
    /**
     * Appending with += builds a new list and assigns it, so the StateFlow sees a different value
     * and emits it to observers.
     */
    override val snappedPages: MutableStateFlow<List<Page>> = MutableStateFlow(emptyList())
    override val autoSnapping: MutableStateFlow<Boolean> = MutableStateFlow(true)
    override val detectionStatus = MutableSharedFlow<DetectionStatus>()
    override val forceUserGuidance = MutableStateFlow(false)
    override val requiredAspectRatio: MutableStateFlow<List<AspectRatio>> = MutableStateFlow(emptyList())
    override val shutterSoundEnabled: MutableStateFlow<Boolean> = MutableStateFlow(true)
    override val pictureProcessing = MutableStateFlow(false)
    override val multiPage = MutableStateFlow(false)
    override var shutterButtonHidden: Boolean = false
    override val ignoreBadAspectRatio = MutableStateFlow(false)
    /**
     * Because sharing starts eagerly, the count follows snappedPages from construction on and
     * reads 0 until the first page is appended.
     */
    override val snappedPagesCount: StateFlow<Int> = snappedPages.map { it.size }
        .stateIn(viewModelScope, SharingStarted.Eagerly, 0)

    /**
     * Null means no page limit. The limit is only checked in multi-page mode, because single-page
     * mode finishes after the first page anyway.
     */
    private var maxNumberOfPages: Int? = null
    override val imageFilterType: MutableStateFlow<ImageFilterType> = MutableStateFlow(ImageFilterType.NONE)
    override val autosnapSensitivity: MutableStateFlow<Float?> = MutableStateFlow(null)
    override val snapEvent = MutableSharedFlow<Unit>()

    /**
     * Kept so that a new snap can cancel a save that is still running.
     */
    private var saveTakenPictureJob: Job? = null

    /**
     * The defaults of 75 and 80 lie inside the 0 to 100 range checked by the setters, so
     * construction does not throw.
     */
    init {
        setAcceptedAngleScore(DEFAULT_ACCEPTED_ANGLE_SCORE)
        setAcceptedSizeScore(DEFAULT_ACCEPTED_SIZE_SCORE)
    }

    private fun finalizePagesAndClose() {
        viewModelScope.launch {
            var failed = false
            // The error is caught inside the flow, so the launched coroutine keeps running; the
            // failed flag is what keeps it from also emitting CloseSnapping.
            finalizePagesUseCase.finalizePages(snappedPages.value)
                .catch {
                    failed = true
                    logger.logException(it)
                    // Draft pages are removed before Cancel is emitted, so the snapped pages are
                    // not left behind when finalizing fails.
                    removeDraftPageUseCase.removeDraftPages(snappedPages.value).collect()
                    navigate(CommonNavigationEvent.Cancel)
                }
                .collect()

            // Skipped when the catch above has already navigated to Cancel, because catch swallows
            // the error and the coroutine continues.
            if (failed) return@launch
            navigate(
                DocumentScannerNavigationEvent.CloseSnapping(
                    snappedPages.value,
                    flash.value,
                    multiPage.value,
                    autoSnapping.value
                )
            )
        }
    }

    private fun storePageInDraftRepository(image: ByteArray, captureInfo: CaptureInfo) {
        // A second snap during a save cancels the first one, so the earlier picture is not
        // appended to snappedPages.
        saveTakenPictureJob?.cancel()
        saveTakenPictureJob = viewModelScope.launch {
            saveTakenPictureUseCase.saveTakenPicture(image, captureInfo, imageScale, documentImageSizeLimit = documentImageSizeLimit)
                // The filter is only applied when one other than NONE is selected
                .map { page -> imageFilterType.value.takeIf { it != ImageFilterType.NONE }?.let { filterDraftDocumentPageUseCase.applyFilter(page, it) } ?: page }
                .map { page ->
                    snappedPages.value += page
                    // Copying the mutable property into a local value lets the null check
                    // smart-cast it for the comparison.
                    val maxNumberOfPages = maxNumberOfPages
                    // Example: with multiPage on and a limit of 3, the third page makes the size
                    // 3, and 3 >= 3 finalizes; with multiPage off, the first page finalizes at
                    // once.
                    if (!multiPage.value || (maxNumberOfPages != null && snappedPages.value.size >= maxNumberOfPages)) {
                        finalizePagesAndClose()
                    } else {
                        // The finalize branch leaves pictureProcessing true, so only a page that
                        // does not end the session clears it here.
                        pictureProcessing.value = false
                    }
                }
                .flowOn(dispatchersProvider.background)
                .catch {
                    // On a failed save or filter, no page is appended and the processing flag is
                    // cleared so that a new snap can start.
                    pictureProcessing.value = false
                    logger.logException(it)
                }
                .collect()
        }
    }

    override fun onAutoSnappingClicked() {
        autoSnapping.value = !autoSnapping.value
    }

    override fun onCameraOpened() {
        pictureProcessing.value = false
    }

    override fun onCancelClicked() {
        viewModelScope.launch {
            // Waits until the drafts are removed before emitting Cancel.
            removeDraftPageUseCase.removeDraftPages(snappedPages.value).collect()
            navigate(CommonNavigationEvent.Cancel)
        }
    }

    override fun onFinishCurrentState() {
        finalizePagesAndClose()
    }


    override fun onFlashClicked() {
        // Ignored while the camera is not open; setFlashEnabled sets the flag without this check.
        if (cameraOpened.value)
            flash.value = !flash.value
    }

    /**
     * Returns true only when the code equals hardwareButtonKeyCode. While that property is null,
     * no key matches. The snap is emitted in a coroutine because emit suspends, and snapEvent has
     * no replay, so nothing is kept for collectors that subscribe later.
     */
    fun onKeyEvent(keyCode: Int): Boolean {
        if (hardwareButtonKeyCode == keyCode) {
            viewModelScope.launch {
                snapEvent.emit(Unit)
            }
            return true
        }
        return false
    }

    override fun onLicenseInvalid() {
        viewModelScope.launch {
            navigate(CommonNavigationEvent.InvalidLicense)
        }
    }

    override fun onMultiPageClicked() {
        multiPage.value = !multiPage.value
    }

    override fun onSavePagesClicked() {
        finalizePagesAndClose()
    }

    override fun pageSnapped(image: ByteArray, captureInfo: CaptureInfo) {
        pictureProcessing.value = true
        storePageInDraftRepository(image, captureInfo)
    }

    /**
     * Marking the camera closed also makes onFlashClicked ignore taps until cameraOpened is set
     * again.
     */
    fun pause() {
        cameraOpened.value = false
    }

    fun setAcceptedAngleScore(acceptedAngleScore: Double) {
        // Both bounds are inclusive: 0 and 100 are accepted, while 100.1 or -1 throws before the
        // scanner is changed.
        if (acceptedAngleScore < 0 || acceptedAngleScore > 100)
            throw IllegalArgumentException("Invalid acceptedAngleScore value.")
        scanner.setAcceptedAngleScore(acceptedAngleScore)
    }

    fun setAcceptedSizeScore(acceptedSizeScore: Double) {
        if (acceptedSizeScore < 0 || acceptedSizeScore > 100)
            throw IllegalArgumentException("Invalid acceptedSizeScore value.")
        scanner.setAcceptedSizeScore(acceptedSizeScore)
    }

    fun setAutoSnappingEnabled(enabled: Boolean) {
        autoSnapping.value = enabled
    }

    fun setAutosnappingSensitivity(sensitivity: Float) {
        autosnapSensitivity.value = sensitivity
    }

    fun setDocumentImageSizeLimit(documentImageSizeLimit: PageStorageProcessor.Configuration.Size) {
        this.documentImageSizeLimit = documentImageSizeLimit
    }

    fun setFlashEnabled(enabled: Boolean) {
        flash.value = enabled
    }

    fun setForceUserGuidance(enabled: Boolean) {
        forceUserGuidance.value = enabled
    }

    override fun setIgnoreBadAspectRatio(enabled: Boolean) {
        ignoreBadAspectRatio.value = enabled
    }

    fun setImageFilterType(imageFilterType: ImageFilterType) {
        this.imageFilterType.value = imageFilterType
    }

    fun setImageScale(imageScale: Float) {
        this.imageScale = imageScale
    }

    fun setMaxNumberOfPages(maxNumberOfPages: Int) {
        this.maxNumberOfPages = maxNumberOfPages
    }

    fun setMultiPageEnabled(enabled: Boolean) {
        multiPage.value = enabled
    }

    fun setRequiredAspectRatio(requiredPageAspectRatios: List<AspectRatio>) {
        requiredAspectRatio.value = requiredPageAspectRatios
    }

    fun setShutterSoundEnabled(enabled: Boolean) {
        shutterSoundEnabled.value = enabled
    }

    /**
     * Emitted in a coroutine because emit suspends; with no replay, each status reaches only the
     * collectors active when it is emitted.
     */
    override fun updateDetectionStatus(status: DetectionStatus) {
        viewModelScope.launch {
            detectionStatus.emit(status)
        }
    }

    companion object {
        const val DEFAULT_ACCEPTED_ANGLE_SCORE = 75.0
        const val DEFAULT_ACCEPTED_SIZE_SCORE = 80.0
    }
}
