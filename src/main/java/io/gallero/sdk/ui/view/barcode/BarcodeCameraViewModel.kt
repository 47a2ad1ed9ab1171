/*
 * Drives a barcode camera screen by collecting scanner options through setters, then applying them
 * all at once in onCameraOpened, which also starts an optional auto-cancel timer and opens a
 * window during which incoming results are dropped. Each result arrives through barcodeScanned
 * and, past that window, is routed by barcodeImageGenerationType: it is paired with a saved
 * preview frame, cached until pageSnapped saves a captured picture, or navigated at once, with
 * confirmation or selection variants. The view reads the state flows such as stopNewFrames,
 * confirmationState, flash and autoSnapEnabled. Non-empty results are also pushed to
 * barcodeScanningSession. Setters that feed the scanner config must run before onCameraOpened,
 * because the config is built only there.
 */
package io.gallero.sdk.ui.view.barcode

import android.graphics.Bitmap
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.barcode.BarcodeFilter
import app.barcode.BarcodeFilter2
import app.barcode.FrameScanner
import app.camera.CameraResult
import quarovel.BarcodeFormat
import quarovel.BarcodeItem2
import quarovel.BarcodeScanResult
import quarovel.BarcodeScannerAdditionalConfig
import quarovel.CodeDensity
import quarovel.DocumentFormat
import quarovel.EngineMode
import quarovel.Gs1Handling
import quarovel.MsiPlesseyChecksumAlgorithm
import io.gallero.sdk.LicenseException
import io.gallero.sdk.ui.coroutines.IDispatchersProvider
import io.gallero.sdk.ui.utils.CommonNavigationEvent
import io.gallero.sdk.ui.utils.Router
import io.gallero.sdk.ui.utils.RouterImpl
import io.gallero.sdk.ui.view.barcode.configuration.BarcodeImageGenerationType
import io.gallero.sdk.ui.view.interactor.SaveBarcodePreviewFrameUseCase
import io.gallero.sdk.ui.view.interactor.SaveBarcodeTakenPictureUseCase
import java.util.EnumSet
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.launch
import logging.AppLogger

/**
 * Router by RouterImpl supplies navigate, which carries every outcome of this class: scan,
 * selection, cancel, timeout and license failure.
 */
class BarcodeCameraViewModel(
    override val scanner: FrameScanner,
    private val saveBarcodeTakenPictureUseCase: SaveBarcodeTakenPictureUseCase,
    private val saveBarcodePreviewFrameUseCase: SaveBarcodePreviewFrameUseCase,
    private val barcodeScanningSession: BarcodeScanningSession,
    private val dispatchersProvider: IDispatchersProvider
) : ViewModel(), IBarcodeCameraView.ViewModel, Router by RouterImpl() {

    override val cameraOpened: MutableStateFlow<Boolean> = MutableStateFlow(false)
    /**
     * Set to autoStopOnSuccess on success in the VIDEO_FRAME and NONE modes and in pageSnapped,
     * forced true while a confirmation is pending, and cleared only by onRestartScanning.
     */
    override val stopNewFrames = MutableStateFlow(false)
    override val confirmationState = MutableStateFlow(IBarcodeCameraView.ViewModel.ConfirmationState.NOT_SHOWN)
    override val flash = MutableStateFlow(false)
    /**
     * Turned on only in CAPTURED_IMAGE mode, initialScanDelayMs after the config is applied.
     */
    override val autoSnapEnabled = MutableStateFlow(false)
    override val barcodeFilter = MutableStateFlow<BarcodeFilter2>(BarcodeFilter())

    private var barcodeFormatsFilter: List<BarcodeFormat>? = null
    private var barcodeDocumentFormatsFilter: List<DocumentFormat>? = null
    /**
     * The setter takes a non-null EngineMode, so the null check in updateBarcodeScannerConfig only
     * matters if this field were cleared elsewhere.
     */
    private var barcodeEngineMode: EngineMode? = EngineMode.NextGen
    private var minimumTextLength = 0
    private var maximumTextLength = 0
    private var minimum1DQuietZoneSize: Int = 10
    private var gs1HandlingMode: Gs1Handling = BarcodeScannerAdditionalConfig.defaultGs1Handling
    private var msiPlesseyChecksumAlgorithms: EnumSet<MsiPlesseyChecksumAlgorithm> =
        BarcodeScannerAdditionalConfig.defaultMsiPlesseyChecksumAlgorithms
    private var stripCheckDigits: Boolean = false
    private var lowPowerMode: Boolean = false
    private var codeDensity: CodeDensity = BarcodeScannerAdditionalConfig.defaultCodeDensity

    /**
     * Used twice: as the length of the result-skipping window, and as the delay before
     * autoSnapEnabled turns on in CAPTURED_IMAGE mode.
     */
    private var initialScanDelayMs = 0L
    private var barcodeImageGenerationType = BarcodeImageGenerationType.NONE
    private var autoCloseTimeInSeconds = 0
    private var autoCloseTimer: Job? = null
    /**
     * Written only in CAPTURED_IMAGE mode, and each later detection overwrites it, so pageSnapped
     * pairs the picture with the latest result; while it is null, a snapped picture is saved but
     * nothing is navigated.
     */
    private var cachedBarcodeResult: BarcodeScanResult? = null
    private var autoStopOnSuccess = true
    private var automaticSelectionEnabled = false
    private var delayAfterScanMs: Long = 0
    private var confirmationDialogEnabled = false

    /**
     * Wall-clock milliseconds up to which results are ignored; it stays 0 until the camera opens,
     * so results arriving before that are not skipped.
     */
    private var skipFramesUntil = 0L

    private suspend fun handleSuccessDetect(barcodeScanningResult: BarcodeScanResult) {
        // Returning here also skips the session push at the end, so the session never receives an
        // empty result.
        if (barcodeScanningResult.barcodeItems.isEmpty()) return
        when (barcodeImageGenerationType) {
            BarcodeImageGenerationType.VIDEO_FRAME -> {
                // Navigation happens only if the scanner attached a preview frame, which
                // updateBarcodeScannerConfig requests through setSaveCameraPreviewFrame(true);
                // without one, the result still reaches the session.
                stopNewFrames.value = autoStopOnSuccess
                val previewFrame = barcodeScanningResult.previewFrame
                if (previewFrame != null) {
                    savePreviewFrameAndFinish(barcodeScanningResult, previewFrame)
                }
            }
            BarcodeImageGenerationType.CAPTURED_IMAGE -> {
                // Neither navigation nor stopNewFrames changes here; the result waits for
                // pageSnapped.
                cachedBarcodeResult = barcodeScanningResult
            }
            BarcodeImageGenerationType.NONE -> {
                stopNewFrames.value = autoStopOnSuccess
                // With auto-stop on, a confirmation dialog takes priority over reporting
                // BarcodeScanned directly. With auto-stop off, scanning continues, and automatic
                // selection emits every item of each result. With both flags off, only the session
                // receives the result.
                if (autoStopOnSuccess) {
                    if (confirmationDialogEnabled) {
                        stopNewFrames.value = true
                        navigate(BarcodeNavigationEvents.ShowConfirmationDialog(barcodeScanningResult))
                    } else {
                        navigate(
                            BarcodeNavigationEvents.BarcodeScanned(
                                result = barcodeScanningResult,
                                delayAfterScanMs = delayAfterScanMs,
                            )
                        )
                    }
                } else if (automaticSelectionEnabled) {
                    navigate(
                        BarcodeNavigationEvents.BarcodesSelected(
                            selected = barcodeScanningResult.barcodeItems,
                            automaticSelection = true,
                            delayAfterScanMs = delayAfterScanMs
                        )
                    )
                }
            }
            else -> {}
        }
        // Runs after any navigation above, for every non-empty result in every mode.
        barcodeScanningSession.pushNewBarcodeScanningResult(barcodeScanningResult)
    }

    override fun onCameraOpened() {
        // The config is applied first so that the scanner uses current options. The skip window is
        // then measured from this moment; for example, opening at 1_000_000 ms with a 500 ms delay
        // drops results up to and including 1_000_500.
        updateBarcodeScannerConfig()
        startAutoCloseTimer()
        skipFramesUntil = System.currentTimeMillis() + initialScanDelayMs
    }

    // Clicking on cancel button // Scanning timeout
    private suspend fun performCancel(isTimeout: Boolean) {
        // A timeout emits SnappingTimeOut, and a user cancel emits the common Cancel event.
        navigate(if (isTimeout) BarcodeNavigationEvents.SnappingTimeOut else CommonNavigationEvent.Cancel)
    }

    override fun setAcceptedDocumentFormats(formats: List<DocumentFormat>) {
        barcodeDocumentFormatsFilter = formats
    }

    /**
     * Given in seconds; 0 disables the timer in startAutoCloseTimer.
     */
    override fun setAutoCancelTimeout(autoCloseTimeInSeconds: Int) {
        this.autoCloseTimeInSeconds = autoCloseTimeInSeconds
    }

    override fun setAutoStopOnSuccess(autoStopOnSuccess: Boolean) {
        this.autoStopOnSuccess = autoStopOnSuccess
    }

    override fun setAutomaticSelectionEnabled(automaticSelectionEnabled: Boolean) {
        this.automaticSelectionEnabled = automaticSelectionEnabled
    }

    override fun setBarcodeFilter(barcodeFilter: BarcodeFilter2) {
        this.barcodeFilter.value = barcodeFilter
    }

    override fun setBarcodeFormatsFilter(barcodeFormats: List<BarcodeFormat>) {
        barcodeFormatsFilter = barcodeFormats
    }

    /**
     * Read when the config is built and again for each result, so changing it after the camera
     * opens affects result routing but not the scanner setup.
     */
    fun setBarcodeImageGenerationType(barcodeImageGenerationType: BarcodeImageGenerationType) {
        this.barcodeImageGenerationType = barcodeImageGenerationType
    }

    override fun setCodeDensity(codeDensity: CodeDensity) {
        this.codeDensity = codeDensity
    }

    override fun setConfirmationDialogEnabled(confirmationDialogEnabled: Boolean) {
        this.confirmationDialogEnabled = confirmationDialogEnabled
    }

    override fun setDelayAfterScanMs(delayAfterScanMs: Long) {
        this.delayAfterScanMs = delayAfterScanMs
    }

    override fun setEngineMode(engineMode: EngineMode) {
        barcodeEngineMode = engineMode
    }

    fun setFlashEnabled(enabled: Boolean) {
        flash.value = enabled
    }

    override fun setGs1HandlingMode(gs1Handling: Gs1Handling) {
        this.gs1HandlingMode = gs1Handling
    }

    override fun setInitialScanDelayMs(initialScanDelayMs: Long) {
        this.initialScanDelayMs = initialScanDelayMs
    }

    override fun setLowPowerMode(lowPowerMode: Boolean) {
        this.lowPowerMode = lowPowerMode
    }

    override fun setMaximumTextLength(maximumTextLength: Int) {
        this.maximumTextLength = maximumTextLength
    }

    override fun setMinimum1DQuietZoneSize(minimum1DQuietZoneSize: Int) {
        this.minimum1DQuietZoneSize = minimum1DQuietZoneSize
    }

    override fun setMinimumTextLength(minimumTextLength: Int) {
        this.minimumTextLength = minimumTextLength
    }

    override fun setMsiPlesseyChecksumAlgorithms(msiPlesseyChecksumAlgorithms: EnumSet<MsiPlesseyChecksumAlgorithm>) {
        this.msiPlesseyChecksumAlgorithms = msiPlesseyChecksumAlgorithms
    }

    override fun setStripCheckDigits(stripCheckDigits: Boolean) {
        this.stripCheckDigits = stripCheckDigits
    }

    /**
     * The time check runs inside the launched coroutine, not at call time. A Failure maps to
     * InvalidLicense, and a Success whose value is null is ignored.
     */
    override fun barcodeScanned(result: CameraResult<BarcodeScanResult, LicenseException>) {
        viewModelScope.launch {
            if (System.currentTimeMillis() <= skipFramesUntil) return@launch
            when (result) {
                is CameraResult.Failure -> { navigate(CommonNavigationEvent.InvalidLicense) }
                is CameraResult.Success -> {
                    result.value?.let { handleSuccessDetect(it) }
                }
            }
        }
    }

    /**
     * A tap produces a single-item selection marked as not automatic, even while scanning
     * continues.
     */
    override fun onSelectionOverlayBarcodeClicked(barcodeItem: BarcodeItem2) {
        viewModelScope.launch {
            navigate(
                BarcodeNavigationEvents.BarcodesSelected(
                    selected = listOf(barcodeItem),
                    automaticSelection = false,
                    delayAfterScanMs = delayAfterScanMs
                )
            )
        }
    }

    /**
     * stopNewFrames is set before saving starts. flowOn moves only the save onto the background
     * dispatcher, and onEach navigates on the viewModelScope dispatcher with the emitted image
     * path. A failure is logged and produces no navigation.
     */
    override fun pageSnapped(image: ByteArray, rotation: Int) {
        stopNewFrames.value = autoStopOnSuccess
        saveBarcodeTakenPictureUseCase.saveTakenPicture(image, rotation)
            .flowOn(dispatchersProvider.background)
            .onEach {
                val result = cachedBarcodeResult
                if (result != null) {
                    navigate(
                        BarcodeNavigationEvents.BarcodeScanned(
                            result = result,
                            barcodeImagePath = it,
                            delayAfterScanMs = delayAfterScanMs,
                        )
                    )
                }
            }
            .catch { AppLogger.logger.logException(it) }
            .launchIn(viewModelScope)
    }

    /**
     * d is the detection that produced the frame; it is reported together with the saved frame
     * path. Errors are logged and nothing is navigated.
     */
    private fun savePreviewFrameAndFinish(d: BarcodeScanResult, bitmap: Bitmap) {
        saveBarcodePreviewFrameUseCase.savePreviewFrame(bitmap)
            .flowOn(dispatchersProvider.background)
            .onEach {
                navigate(
                    BarcodeNavigationEvents.BarcodeScanned(
                        result = d,
                        barcodePreviewFramePath = it,
                        delayAfterScanMs = delayAfterScanMs,
                    ),
                )
            }
            .catch { AppLogger.logger.logException(it) }
            .launchIn(viewModelScope)
    }

    private fun startAutoCloseTimer() {
        // Starts at most once, because autoCloseTimer is never reset to null, so reopening the
        // camera does not restart it. For example, 30 seconds converts to a 30_000 ms delay. The
        // job belongs to viewModelScope and ends when that scope is cancelled.
        if (autoCloseTimeInSeconds != 0 && autoCloseTimer == null) {
            autoCloseTimer = viewModelScope.launch {
                val closeTime = TimeUnit.MILLISECONDS.convert(autoCloseTimeInSeconds.toLong(), TimeUnit.SECONDS)
                delay(closeTime)
                performCancel(true)
            }
        }
    }

    private fun updateBarcodeScannerConfig() {
        // A null format filter skips its setter, leaving that part of the scanner's config as it
        // was; the additional config is always rebuilt from the current fields.
        scanner.updateConfig { it.apply {
            barcodeFormatsFilter?.let { setBarcodeFormats(it) }
            barcodeDocumentFormatsFilter?.let { setAcceptedDocumentFormats(it) }
            barcodeEngineMode?.let { setEngineMode(it) }
            setAdditionalConfig(
                BarcodeScannerAdditionalConfig(
                    minimumTextLength = minimumTextLength,
                    maximumTextLength = maximumTextLength,
                    minimum1DQuietZoneSize = minimum1DQuietZoneSize,
                    gs1Handling = gs1HandlingMode,
                    msiPlesseyChecksumAlgorithms = msiPlesseyChecksumAlgorithms,
                    stripCheckDigits = stripCheckDigits,
                    lowPowerMode = lowPowerMode,
                    codeDensity = codeDensity,
                )
            )
            when (barcodeImageGenerationType) {
                BarcodeImageGenerationType.VIDEO_FRAME -> setSaveCameraPreviewFrame(true)
                BarcodeImageGenerationType.CAPTURED_IMAGE -> {
                    // In CAPTURED_IMAGE mode, auto-snap turns on only after the same initial delay
                    // that the result-skipping window uses.
                    viewModelScope.launch {
                        delay(initialScanDelayMs)
                        autoSnapEnabled.value = true
                    }
                }
                else -> {}
            }
        } }
    }

    /**
     * The state returns to NOT_SHOWN only after navigate returns inside this coroutine.
     */
    override fun onResultConfirmed(result: BarcodeScanResult) {
        viewModelScope.launch {
            navigate(
                BarcodeNavigationEvents.BarcodeScanned(
                    result = result,
                    delayAfterScanMs = delayAfterScanMs,
                )
            )
            confirmationState.value = IBarcodeCameraView.ViewModel.ConfirmationState.NOT_SHOWN
        }
    }

    /**
     * Pausing frames here keeps new detections from arriving while the user decides.
     */
    override fun onResultConfirmationPending() {
        confirmationState.value = IBarcodeCameraView.ViewModel.ConfirmationState.PENDING
        stopNewFrames.value = true
    }

    override fun onFlashClicked() { flash.value = !flash.value }

    override fun onConfirmationRemoved() { confirmationState.value = IBarcodeCameraView.ViewModel.ConfirmationState.NOT_SHOWN }

    override fun onCancelClicked() { viewModelScope.launch { performCancel(false) } }

    /**
     * REMOVED, unlike NOT_SHOWN, marks a dismissed confirmation, and clearing stopNewFrames
     * resumes detection.
     */
    override fun onRestartScanning() {
        confirmationState.value = IBarcodeCameraView.ViewModel.ConfirmationState.REMOVED
        stopNewFrames.value = false
    }

    /**
     * Only clears cameraOpened; the auto-close timer and the other flags keep their values.
     */
    fun pause() {
        cameraOpened.value = false
    }
}
