/*
 * Declares the contract between a barcode camera view and its view model. The view receives a
 * permission view model, a camera view model, and camera and selection overlay settings. The
 * nested ViewModel exposes mutable state flows that the view and its host can both read and write,
 * plus a frame scanner. It also takes callbacks for camera, flash, confirmation and scan events,
 * and setters for scanner configuration. ConfirmationState follows a result confirmation through
 * not shown, pending and removed.
 */
package io.gallero.sdk.ui.view.barcode

import quarovel.BarcodeFormat
import quarovel.BarcodeItem2
import quarovel.BarcodeScanResult
import quarovel.CodeDensity
import quarovel.DocumentFormat
import quarovel.EngineMode
import quarovel.Gs1Handling
import quarovel.MsiPlesseyChecksumAlgorithm
import app.camera.CameraFacing
import app.camera.CameraResult
import app.camera.ZoomRange
import io.gallero.sdk.LicenseException
import io.gallero.sdk.barcode.ui.BarcodePolygonsView
import io.gallero.sdk.ui.view.base.IPermissionViewModel
import io.gallero.sdk.ui.view.base.configuration.CameraOrientationMode
import java.util.EnumSet
import kotlinx.coroutines.flow.MutableStateFlow
import overlay.BarcodeTextFormat as TextFormat
import app.barcode.BarcodeFilter2
import app.barcode.FrameScanner

interface IBarcodeCameraView {

    fun attachPermissionViewModel(permissionViewModel: IPermissionViewModel)
    /**
     * BaseBarcodeScannerActivity calls this on each resume, after attachPermissionViewModel.
     */
    fun attachViewModel(viewModel: ViewModel)

    // configs
    fun setCameraModule(cameraFacing: CameraFacing)
    fun lockMinFocusDistance(isMinFocusDistanceLocked: Boolean)
    fun setCameraZoomRatio(zoomRatio: Float)
    fun setCameraZoomRange(range: ZoomRange)
    /**
     * Takes an interval in milliseconds, unlike setAutoCancelTimeout, which takes seconds.
     */
    fun setSuccessfulDetectionInterval(successfulDetectionIntervalMs: Long)
    fun setCameraOrientationMode(orientationMode: CameraOrientationMode)

    /**
     * Receives the delegate that decides how barcodes in the polygon overlay are highlighted.
     */
    fun setBarcodeHighlightedDelegate(barcodeHighlightedDelegate: BarcodePolygonsView.BarcodeHighlightDelegate)

    fun setSelectionOverlayEnabled(enabled: Boolean)
    fun setSelectionOverlayPolygonColor(color: Int)
    fun setSelectionOverlayTextColor(color: Int)
    fun setSelectionOverlayTextContainerColor(color: Int)
    fun setSelectionOverlayTextFormat(textFormat: TextFormat)
    /**
     * The highlighted setters mirror the plain polygon, text and container colors for highlighted
     * barcodes.
     */
    fun setSelectionOverlayHighlightedPolygonColor(color: Int)
    fun setSelectionOverlayHighlightedTextColor(color: Int)
    fun setSelectionOverlayHighlightedTextContainerColor(color: Int)

    interface ViewModel {
        // BaseBarcodeScannerActivity writes the camera permission state into this flow.
        val cameraOpened: MutableStateFlow<Boolean>
        val flash: MutableStateFlow<Boolean>
        val stopNewFrames: MutableStateFlow<Boolean>
        val autoSnapEnabled: MutableStateFlow<Boolean>
        val barcodeFilter: MutableStateFlow<BarcodeFilter2>
        val confirmationState: MutableStateFlow<ConfirmationState>

        // The frame scanner that this view model exposes to the view.
        val scanner: FrameScanner

        // NOT_SHOWN, PENDING and REMOVED pair with onResultConfirmationPending and
        // onConfirmationRemoved.
        enum class ConfirmationState {
            NOT_SHOWN,
            PENDING,
            REMOVED
        }

        fun onCameraOpened()
        fun onFlashClicked()
        fun onResultConfirmationPending()
        fun onConfirmationRemoved()
        fun onRestartScanning()
        fun onCancelClicked()

        // Takes the scan result that the user confirmed.
        fun onResultConfirmed(barcode: BarcodeScanResult)
        fun onSelectionOverlayBarcodeClicked(barcodeItem: BarcodeItem2)

        // The result carries either a BarcodeScanResult or a LicenseException.
        fun barcodeScanned(result: CameraResult<BarcodeScanResult, LicenseException>)
        // Takes uncompressed JPEG bytes together with the image orientation.
        fun pageSnapped(uncompressedImgJpg: ByteArray, imageOrientation: Int)

        // configs
        fun setStripCheckDigits(stripCheckDigits: Boolean)
        fun setMinimum1DQuietZoneSize(minimum1DQuietZoneSize: Int)
        fun setBarcodeFormatsFilter(barcodeFormats: List<BarcodeFormat>)
        fun setEngineMode(engineMode: EngineMode)
        // The timeout is given in seconds.
        fun setAutoCancelTimeout(autoSnappingTimeoutSeconds: Int)
        fun setAutoStopOnSuccess(autoStop: Boolean)
        // Both scan delays are in milliseconds.
        fun setDelayAfterScanMs(delayAfterScan: Long)
        fun setInitialScanDelayMs(initialScanDelay: Long)
        fun setAcceptedDocumentFormats(acceptedDocumentFormats: List<DocumentFormat>)
        fun setLowPowerMode(lowPowerMode: Boolean)
        fun setGs1HandlingMode(gs1HandlingMode: Gs1Handling)
        fun setBarcodeFilter(barcodeFilter: BarcodeFilter2)
        fun setCodeDensity(codeDensity: CodeDensity)
        // The minimum and maximum text lengths bound the decoded barcode text.
        fun setMinimumTextLength(minimumTextLength: Int)
        fun setMaximumTextLength(maximumTextLength: Int)
        // Takes an EnumSet so that several checksum algorithms can be enabled at once.
        fun setMsiPlesseyChecksumAlgorithms(msiPlesseyChecksumAlgorithms: EnumSet<MsiPlesseyChecksumAlgorithm>)
        fun setAutomaticSelectionEnabled(automaticSelectionEnabled: Boolean)
        fun setConfirmationDialogEnabled(confirmationDialogEnabled: Boolean)
    }
}
