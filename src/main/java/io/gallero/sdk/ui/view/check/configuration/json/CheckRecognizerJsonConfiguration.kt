package io.gallero.sdk.ui.view.check.configuration.json

/**
 * Lists one parameter for each non-null field, in declaration order; a configuration with every
 * field null yields an empty list. The result names which fields are set but carries no values.
 */
internal val CheckRecognizerJsonConfiguration.iterator: List<CheckRecognizerParameter>
    get() = listOfNotNull(
        if (version != null) CheckRecognizerParameter.Version else null,
        if (screen != null) CheckRecognizerParameter.Screen else null,
        if (acceptedCheckStandards != null) CheckRecognizerParameter.AcceptedCheckStandards else null,
        if (cameraModule != null) CheckRecognizerParameter.CameraModule else null,
        if (cameraOverlayColor != null) CheckRecognizerParameter.CameraOverlayColor else null,
        if (cancelButtonTitle != null) CheckRecognizerParameter.CancelButtonTitle else null,
        if (captureHighResolutionImage != null) CheckRecognizerParameter.CaptureHighResolutionImage else null,
        if (enableCameraButtonTitle != null) CheckRecognizerParameter.EnableCameraButtonTitle else null,
        if (enableCameraExplanationText != null) CheckRecognizerParameter.EnableCameraExplanationText else null,
        if (finderAspectRatio != null) CheckRecognizerParameter.FinderAspectRatio else null,
        if (finderLineColor != null) CheckRecognizerParameter.FinderLineColor else null,
        if (finderLineWidth != null) CheckRecognizerParameter.FinderLineWidth else null,
        if (flashEnabled != null) CheckRecognizerParameter.FlashEnabled else null,
        if (orientationLockMode != null) CheckRecognizerParameter.OrientationLockMode else null,
        if (topBarBackgroundColor != null) CheckRecognizerParameter.TopBarBackgroundColor else null,
        if (topBarButtonsActiveColor != null) CheckRecognizerParameter.TopBarButtonsActiveColor else null,
        if (topBarButtonsInactiveColor != null) CheckRecognizerParameter.TopBarButtonsInactiveColor else null,
        if (userGuidanceBackgroundColor != null) CheckRecognizerParameter.UserGuidanceBackgroundColor else null,
        if (userGuidanceTextColor != null) CheckRecognizerParameter.UserGuidanceTextColor else null,
        if (userGuidanceStringValues != null) CheckRecognizerParameter.UserGuidanceStringValues else null,
        if (useButtonsAllCaps != null) CheckRecognizerParameter.UseButtonsAllCaps else null,
        if (cameraPreviewMode != null) CheckRecognizerParameter.CameraPreviewMode else null,
        if (touchToFocusEnabled != null) CheckRecognizerParameter.TouchToFocusEnabled else null
    )

/**
 * Same rule for the guidance strings: a null string is left out, so only the provided strings
 * appear, in field order.
 */
internal val JsonCheckUserGuidanceStrings.iterator: List<CheckUserGuidanceStringsParameter>
    get() = listOfNotNull(
        if (startScanning != null) CheckUserGuidanceStringsParameter.StartScanning else null,
        if (scanning != null) CheckUserGuidanceStringsParameter.Scanning else null,
        if (energySaving != null) CheckUserGuidanceStringsParameter.EnergySaving else null,
        if (capturing != null) CheckUserGuidanceStringsParameter.Capturing else null,
        if (processing != null) CheckUserGuidanceStringsParameter.Processing else null
    )
