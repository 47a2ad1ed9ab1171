/*
 * Lists the keys of a text data scanner configuration: camera and preview settings, colors, top
 * bar labels, recognition frame thresholds and a nested step.
 */
package io.gallero.sdk.ui.view.generictext.configuration.json

enum class TextDataScannerParameter {
    Version,
    Screen,
    CameraModule,
    CameraOverlayColor,
    CancelButtonTitle,
    EnableCameraButtonTitle,
    EnableCameraExplanationText,
    FinderLineColor,
    FinderLineWidth,
    FinderTextHintColor,
    FlashEnabled,
    OrientationLockMode,
    TopBarBackgroundColor,
    TopBarButtonsActiveColor,
    TopBarButtonsInactiveColor,
    WordBoxHighlightColor,
    WordBoxHighlightEnabled,
    MinimumNumberOfRequiredFramesWithEqualRecognitionResult,
    MaximumNumberOfAccumulatedFrames,
    OcrResolutionLimit,
    UseButtonsAllCaps,
    ReplaceCancelButtonWithIcon,
    CameraPreviewMode,
    TouchToFocusEnabled,
    /**
     * This constant shares its name with the entity class; inside this enum the bare name means
     * the constant.
     */
    TextDataScannerStep
}
