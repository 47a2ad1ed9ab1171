/*
 * Lists the names of the batch scanner's settings as one enum, so each setting can be referred to
 * by a fixed constant; the blank lines only group entries and have no effect in code.
 */
package io.gallero.sdk.ui.view.barcode.batch.configuration.json

/**
 * Declaration order fixes each entry's ordinal, so inserting or reordering entries changes ordinal
 * values wherever they are used, and renaming one changes the string that name and valueOf work
 * with.
 */
internal enum class BatchBarcodeScannerParameter {
    Version, Screen,
    AcceptedDocumentFormats,
    BarcodesExtensionFilter,
    CameraOverlayColor, CameraModule, CameraZoomFactor, CameraZoomRange,
    CancelButtonTitle,
    EngineMode, FinderLineColor, FinderLineWidth, FinderTextHint, FinderTextHintColor, FinderAspectRatio,
    FlashEnabled,
    TouchToFocusEnabled,
    OrientationLockMode,
    MinimumTextLength,
    MaximumTextLength,
    Minimum1DBarcodesQuietZone,
    MinFocusDistanceLock,
    StripCheckDigits,
    SuccessBeepEnabled,
    TopBarBackgroundColor,
    TopBarButtonsColor,
    TopBarButtonsInactiveColor,
    BarcodeFormats,
    UseButtonsAllCaps,
    Gs1HandlingMode,
    MsiPlesseyChecksumAlgorithm,
    LowPowerMode,

    BarcodesCountText,
    BarcodesCountTextColor,

    ClearButtonTitle,
    DetailsActionColor,
    DetailsBackgroundColor,
    DetailsPrimaryColor,
    EnableCameraButtonTitle,
    EnableCameraExplanationText,
    FetchingStateText,
    NoBarcodesTitle,
    SubmitButtonTitle,

    CodeDensity,
    ReplaceCancelButtonWithIcon,

    CameraPreviewMode,
    AutoCancelTimeout,
    InitialScanDelay,

    ViewFinderEnabled,
    OverlayConfiguration
}
