package io.gallero.sdk.ui.view.vin.configuration.json

/**
 * Parameters which can be encoded in JSON.
 * The order matches the order used by [iterator].
 */
enum class VinScannerParameter {
  /**
   * Entry order is relied on by the iterator extension; keep new entries in step with it.
   */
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
  MinimumNumberOfRequiredFramesWithEqualRecognitionResult,
  MaximumNumberOfAccumulatedFrames,
  OcrResolutionLimit,
  UseButtonsAllCaps,
  ReplaceCancelButtonWithIcon,
  CameraPreviewMode,
  TouchToFocusEnabled,
  AspectRatio,
  GuidanceText,
  SignificantShakeDelay,
}
