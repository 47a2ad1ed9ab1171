/*
 * Names each field of CheckRecognizerJsonConfiguration, in the same order as its constructor, so
 * that its iterator property can report set fields as constants.
 */
package io.gallero.sdk.ui.view.check.configuration.json

internal enum class CheckRecognizerParameter {
    Version,
    Screen,
    AcceptedCheckStandards,
    CameraModule,
    CameraOverlayColor,
    CancelButtonTitle,
    CaptureHighResolutionImage,
    EnableCameraButtonTitle,
    EnableCameraExplanationText,
    FinderAspectRatio,
    FinderLineColor,
    FinderLineWidth,
    FlashEnabled,
    OrientationLockMode,
    TopBarBackgroundColor,
    TopBarButtonsActiveColor,
    TopBarButtonsInactiveColor,
    UserGuidanceBackgroundColor,
    UserGuidanceTextColor,
    UserGuidanceStringValues,
    UseButtonsAllCaps,
    CameraPreviewMode,
    TouchToFocusEnabled,
}
