/*
 * Names the properties of LicensePlateScannerJsonConfiguration, one constant per property, so code
 * can branch on which settings are present without reading their values.
 */
package io.gallero.sdk.ui.view.licenseplate.configuration.json

/**
 * Constants follow the property order, so when every property is set, each constant's position in
 * getIterator's result equals its ordinal.
 */
internal enum class LicensePlateScannerParameter {
    Version,
    Screen,
    CameraModule,
    CameraOverlayColor,
    CancelButtonTitle,
    EnableCameraButtonTitle,
    EnableCameraExplanationText,
    FinderLineColor,
    FinderLineWidth,
    FinderTextHint,
    FinderTextHintColor,
    FlashEnabled,
    OrientationLockMode,
    TopBarBackgroundColor,
    TopBarButtonsActiveColor,
    TopBarButtonsInactiveColor,
    MinNumberOfRequiredFramesWithEqualRecognitionResult,
    MaximumNumberOfAccumulatedFrames,
    UseButtonsAllCaps,
    SignificantShakeDelay,
    ScanStrategy,
    ConfirmationDialogTitle,
    ConfirmationDialogMessage,
    ConfirmationDialogConfirmButtonTitle,
    ConfirmationDialogRetryButtonTitle,
    ConfirmationDialogAccentColor,
    ConfirmationDialogConfirmButtonFilled,
    ConfirmationDialogConfirmButtonFilledTextColor,
    ReplaceCancelButtonWithIcon,
    CameraPreviewMode,
    TouchToFocusEnabled,
    ;
}
