/*
 * Turns a BarcodeScannerJsonConfiguration into the list of BarcodeScannerParameter constants whose
 * matching properties are set, so a caller can walk only the values that were supplied.
 * getIterator checks each nullable property and keeps the constant when the property is non-null.
 * The iterator property calls it again on each read. The list holds constants, not values, so each
 * value must still be read from the configuration's own property.
 */
package io.gallero.sdk.ui.view.barcode.configuration.json

import io.gallero.sdk.ui.view.barcode.configuration.json.BarcodeScannerParameter.*

fun BarcodeScannerJsonConfiguration.getIterator(): List<BarcodeScannerParameter> {
    // listOfNotNull drops every null branch, so a configuration with nothing set yields an empty
    // list. The checks follow the enum's declaration order and name each of its 44 constants once,
    // so the result keeps that order without duplicates. For example, with only version and
    // flashEnabled set, the result is [Version, FlashEnabled].
    return listOfNotNull(
        if (version != null) Version else null,
        if (screen != null) Screen else null,
        if (acceptedDocumentFormats != null) AcceptedDocumentFormats else null,
        if (barcodesExtensionFilter != null) BarcodesExtensionFilter else null,
        if (cameraOverlayColor != null) CameraOverlayColor else null,
        if (cameraModule != null) CameraModule else null,
        if (cameraZoomFactor != null) CameraZoomFactor else null,
        if (cancelButtonTitle != null) CancelButtonTitle else null,
        if (engineMode != null) EngineMode else null,
        if (enableCameraButtonTitle != null) EnableCameraButtonTitle else null,
        if (enableCameraExplanationText != null) EnableCameraExplanationText else null,
        if (finderLineColor != null) FinderLineColor else null,
        if (finderLineWidth != null) FinderLineWidth else null,
        if (finderTextHint != null) FinderTextHint else null,
        if (finderTextHintColor != null) FinderTextHintColor else null,
        if (finderAspectRatio != null) FinderAspectRatio else null,
        if (flashButtonInactiveColor != null) FlashButtonInactiveColor else null,
        if (flashEnabled != null) FlashEnabled else null,
        if (touchToFocusEnabled != null) TouchToFocusEnabled else null,
        if (orientationLockMode != null) OrientationLockMode else null,
        if (minimumTextLength != null) MinimumTextLength else null,
        if (maximumTextLength != null) MaximumTextLength else null,
        if (minFocusDistanceLock != null) MinFocusDistanceLock else null,
        if (minimum1DBarcodesQuietZone != null) Minimum1DBarcodesQuietZone else null,
        if (stripCheckDigits != null) StripCheckDigits else null,
        if (successBeepEnabled != null) SuccessBeepEnabled else null,
        if (topBarBackgroundColor != null) TopBarBackgroundColor else null,
        if (topBarButtonsColor != null) TopBarButtonsColor else null,
        if (barcodeFormats != null) BarcodeFormats else null,
        if (useButtonsAllCaps != null) UseButtonsAllCaps else null,
        if (replaceCancelButtonWithIcon != null) ReplaceCancelButtonWithIcon else null,
        if (cameraPreviewMode != null) CameraPreviewMode else null,
        if (cameraZoomRange != null) CameraZoomRange else null,
        if (autoCancelTimeout != null) AutoCancelTimeout else null,
        if (gs1HandlingMode != null) Gs1HandlingMode else null,
        if (msiPlesseyChecksumAlgorithm != null) MsiPlesseyChecksumAlgorithm else null,
        if (lowPowerMode != null) LowPowerMode else null,
        if (codeDensity != null) CodeDensity else null,
        if (barcodeImageGenerationType != null) BarcodeImageGenerationType else null,
        if (initialScanDelay != null) InitialScanDelay else null,
        if (delayAfterScan != null) DelayAfterScan else null,
        if (viewFinderEnabled != null) ViewFinderEnabled else null,
        if (confirmationDialogConfiguration != null) ConfirmationDialogConfiguration else null,
        if (overlayConfiguration != null) OverlayConfiguration else null,
    )
}

/**
 * Without this name the getter would compile to a static getIterator taking the configuration, the
 * same JVM signature as the function above, and the two would clash. Java callers see it as
 * iteratorList(). Every access builds a fresh list.
 */
@get:JvmName("iteratorList")
val BarcodeScannerJsonConfiguration.iterator: List<BarcodeScannerParameter>
    get() = getIterator()
