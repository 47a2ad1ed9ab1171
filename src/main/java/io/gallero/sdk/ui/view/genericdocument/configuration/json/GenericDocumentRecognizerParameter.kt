/*
 * Declares one constant per optional property of GenericDocumentRecognizerJsonConfiguration, 45 in
 * all. The constants are declared in the same order in which getIterator tests those properties,
 * so its result is sorted by ordinal.
 */
package io.gallero.sdk.ui.view.genericdocument.configuration.json

// Names the parameters of the GenericDocumentRecognizerJsonConfiguration class; getIterator lists the ones that are set
enum class GenericDocumentRecognizerParameter {
    /**
     * A new constant needs a matching null check in getIterator at the same position. Without the
     * check the parameter is never reported, and at a different position the result loses its
     * ordinal ordering.
     */
    Version,
    Screen,
    FlashEnabled,
    OrientationLockMode,
    CameraModule,
    TopBarBackgroundColor,
    TopBarButtonsActiveColor,
    TopBarButtonsInactiveColor,
    CameraOverlayColor,
    FinderLineColor,
    FinderLineWidth,
    FieldsCountTextColor,
    FieldConfidenceHighColor,
    FieldConfidenceModerateColor,
    FieldConfidenceLowColor,
    FieldConfidenceTextColor,
    TipTextColor,
    TipBackgroundColor,
    DetailsBackgroundColor,
    DetailsPrimaryColor,
    DetailsActionColor,
    CancelButtonTitle,
    ClearButtonTitle,
    SubmitButtonTitle,
    FieldsCountText,
    ConfidenceValue,
    ScanBackSideTitle,
    ScanFrontSideTitle,
    StartScanningTitle,
    ScannedEverythingTitle,
    EnableCameraButtonTitle,
    EnableCameraExplanationText,
    ImageTitle,
    NoDataTitle,
    AcceptedDocumentTypes,
    SharpnessAcceptanceFactor,
    FieldsDisplayConfiguration,
    DocumentsDisplayConfiguration,
    ExcludedFieldTypes,
    FlashButtonHidden,
    FlashButtonTitle,
    UseButtonsAllCaps,
    ReplaceCancelButtonWithIcon,
    CameraPreviewMode,
    TouchToFocusEnabled,
}
