/*
 * Names each property of the JSON configuration that getIterator can report. getIterator lists set
 * properties in this same order. Reordering entries here does not change that output, but it does
 * change each constant's ordinal.
 */
package io.gallero.sdk.ui.view.barcode.configuration.json

/**
 * The parameters of the barcode scanner JSON configuration
 */
enum class BarcodeScannerParameter {
    Version,
    Screen,
    AcceptedDocumentFormats,
    BarcodesExtensionFilter,
    CameraOverlayColor,
    CameraModule,
    CameraZoomFactor,
    CancelButtonTitle,
    EngineMode,
    EnableCameraButtonTitle,
    EnableCameraExplanationText,
    FinderLineColor,
    FinderLineWidth,
    FinderTextHint,
    FinderTextHintColor,
    FinderAspectRatio,
    FlashButtonInactiveColor,
    FlashEnabled,
    TouchToFocusEnabled,
    OrientationLockMode,
    MinimumTextLength,
    MaximumTextLength,
    MinFocusDistanceLock,
    Minimum1DBarcodesQuietZone,
    StripCheckDigits,
    SuccessBeepEnabled,
    TopBarBackgroundColor,
    TopBarButtonsColor,
    BarcodeFormats,
    UseButtonsAllCaps,
    ReplaceCancelButtonWithIcon,
    CameraPreviewMode,
    CameraZoomRange,
    AutoCancelTimeout,
    Gs1HandlingMode,
    /**
     * This constant is a different symbol from the quarovel MsiPlesseyChecksumAlgorithm type used
     * by the native configuration. Each file picks one through its imports.
     */
    MsiPlesseyChecksumAlgorithm,
    LowPowerMode,
    CodeDensity,
    BarcodeImageGenerationType,
    InitialScanDelay,
    DelayAfterScan,
    ViewFinderEnabled,
    ConfirmationDialogConfiguration,
    OverlayConfiguration,
}
