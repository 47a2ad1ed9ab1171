/*
 * Names each recognition-screen setting that the configuration's getIterator reports as set. The
 * constants are listed in the same order as the configuration fields, which is also the order of
 * that list.
 */
package io.gallero.sdk.ui.view.mc.configuration.json

enum class MedicalCertificateRecognizerParameter {
    Version,
    Screen,
    CameraModule,
    CameraOverlayColor,
    CancelButtonTitle,
    EnableCameraButtonTitle,
    EnableCameraExplanationText,
    FinderLineColor,
    FinderLineWidth,
    FlashEnabled,
    OrientationLockMode,
    TopBarBackgroundColor,
    TopBarButtonsActiveColor,
    TopBarButtonsInactiveColor,
    UseButtonsAllCaps,
    UserGuidanceBackgroundColor,
    UserGuidanceTextColor,
    RecognizePatientInfo,
    ReturnCroppedDocumentImage,
    ErrorDialogTitle,
    ErrorDialogAccentColor,
    ErrorDialogMessage,
    ErrorDialogOkButton,
    ErrorDialogOkButtonFilled,
    ErrorDialogOkButtonFilledTextColor,
    ShowFinderOverlay,
    UserGuidanceStrings,
    CameraPreviewMode,
    TouchToFocusEnabled
}
