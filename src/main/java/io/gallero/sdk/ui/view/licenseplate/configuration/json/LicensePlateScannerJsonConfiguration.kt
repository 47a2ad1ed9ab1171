package io.gallero.sdk.ui.view.licenseplate.configuration.json

/**
 * Lists one parameter for each non-null field, in declaration order; an all-null configuration
 * yields an empty list. The numeric conversions only test presence, so a set field is never
 * dropped by them.
 */
internal fun LicensePlateScannerJsonConfiguration.getIterator(): List<LicensePlateScannerParameter> {
    // Order here follows LicensePlateScannerParameter, so anything walking the list applies
    // settings in this fixed sequence; version and screen come first.
    return listOf(
        version?.let { LicensePlateScannerParameter.Version },
        screen?.let { LicensePlateScannerParameter.Screen },
        cameraModule?.let { LicensePlateScannerParameter.CameraModule },
        cameraOverlayColor?.let { LicensePlateScannerParameter.CameraOverlayColor },
        cancelButtonTitle?.let { LicensePlateScannerParameter.CancelButtonTitle },
        enableCameraButtonTitle?.let { LicensePlateScannerParameter.EnableCameraButtonTitle },
        enableCameraExplanationText?.let { LicensePlateScannerParameter.EnableCameraExplanationText },
        finderLineColor?.let { LicensePlateScannerParameter.FinderLineColor },
        finderLineWidth?.toDouble()?.let { LicensePlateScannerParameter.FinderLineWidth },
        finderTextHint?.let { LicensePlateScannerParameter.FinderTextHint },
        finderTextHintColor?.let { LicensePlateScannerParameter.FinderTextHintColor },
        flashEnabled?.let { LicensePlateScannerParameter.FlashEnabled },
        orientationLockMode?.let { LicensePlateScannerParameter.OrientationLockMode },
        topBarBackgroundColor?.let { LicensePlateScannerParameter.TopBarBackgroundColor },
        topBarButtonsActiveColor?.let { LicensePlateScannerParameter.TopBarButtonsActiveColor },
        topBarButtonsInactiveColor?.let { LicensePlateScannerParameter.TopBarButtonsInactiveColor },
        minNumberOfRequiredFramesWithEqualRecognitionResult?.toInt()?.let { LicensePlateScannerParameter.MinNumberOfRequiredFramesWithEqualRecognitionResult },
        maximumNumberOfAccumulatedFrames?.toInt()?.let { LicensePlateScannerParameter.MaximumNumberOfAccumulatedFrames },
        useButtonsAllCaps?.let { LicensePlateScannerParameter.UseButtonsAllCaps },
        significantShakeDelay?.toLong()?.let { LicensePlateScannerParameter.SignificantShakeDelay },
        scanStrategy?.let {LicensePlateScannerParameter.ScanStrategy},
        confirmationDialogTitle?.let { LicensePlateScannerParameter.ConfirmationDialogTitle },
        confirmationDialogMessage?.let { LicensePlateScannerParameter.ConfirmationDialogMessage },
        confirmationDialogConfirmButtonTitle?.let { LicensePlateScannerParameter.ConfirmationDialogConfirmButtonTitle },
        confirmationDialogRetryButtonTitle?.let { LicensePlateScannerParameter.ConfirmationDialogRetryButtonTitle },
        confirmationDialogAccentColor?.let { LicensePlateScannerParameter.ConfirmationDialogAccentColor },
        confirmationDialogConfirmButtonFilled?.let { LicensePlateScannerParameter.ConfirmationDialogConfirmButtonFilled },
        confirmationDialogConfirmButtonFilledTextColor?.let { LicensePlateScannerParameter.ConfirmationDialogConfirmButtonFilledTextColor },
        replaceCancelButtonWithIcon?.let { LicensePlateScannerParameter.ReplaceCancelButtonWithIcon },
        cameraPreviewMode?.let { LicensePlateScannerParameter.CameraPreviewMode },
        touchToFocusEnabled?.let { LicensePlateScannerParameter.TouchToFocusEnabled }
    ).filterNotNull()
}
