/*
 * Builds the list of JSON scanner options that are actually set. Each non-null property of the
 * configuration maps to its matching HealthInsuranceCardScannerParameter entry, and each null
 * property drops out. Only the option names come back, never their values, so a caller reads each
 * value from the configuration itself. The JvmName gives Java callers a fixed class name for this
 * function.
 */
@file:JvmName("HealthInsuranceCardScannerJsonConfigurationKt")

package io.gallero.sdk.ui.view.hic.configuration.json

/**
 * Entries come out in the order of this list, which follows the enum's order. For example, a
 * configuration with only screen and flashEnabled set yields [Screen, FlashEnabled], and one with
 * nothing set yields an empty list. A new option needs both an enum entry and a matching line
 * here, or it is never reported.
 */
fun HealthInsuranceCardScannerJsonConfiguration.getIterator() =
    listOf(
        this.version?.let { HealthInsuranceCardScannerParameter.Version },
        this.screen?.let { HealthInsuranceCardScannerParameter.Screen },
        this.cameraModule?.let { HealthInsuranceCardScannerParameter.CameraModule },
        this.cameraOverlayColor?.let { HealthInsuranceCardScannerParameter.CameraOverlayColor },
        this.cancelButtonTitle?.let { HealthInsuranceCardScannerParameter.CancelButtonTitle },
        this.detectionStatusFailedDetectionText?.let { HealthInsuranceCardScannerParameter.DetectionStatusFailedDetectionText },
        this.detectionStatusFailedValidationText?.let { HealthInsuranceCardScannerParameter.DetectionStatusFailedValidationText },
        this.detectionStatusSuccessText?.let { HealthInsuranceCardScannerParameter.DetectionStatusSuccessText },
        this.enableCameraButtonTitle?.let { HealthInsuranceCardScannerParameter.EnableCameraButtonTitle },
        this.enableCameraExplanationText?.let { HealthInsuranceCardScannerParameter.EnableCameraExplanationText },
        this.finderLineColor?.let { HealthInsuranceCardScannerParameter.FinderLineColor },
        this.finderLineWidth?.let { HealthInsuranceCardScannerParameter.FinderLineWidth },
        this.finderTextHint?.let { HealthInsuranceCardScannerParameter.FinderTextHint },
        this.finderTextHintColor?.let { HealthInsuranceCardScannerParameter.FinderTextHintColor },
        this.flashEnabled?.let { HealthInsuranceCardScannerParameter.FlashEnabled },
        this.orientationLockMode?.let { HealthInsuranceCardScannerParameter.OrientationLockMode },
        this.topBarBackgroundColor?.let { HealthInsuranceCardScannerParameter.TopBarBackgroundColor },
        this.topBarButtonsActiveColor?.let { HealthInsuranceCardScannerParameter.TopBarButtonsActiveColor },
        this.topBarButtonsInactiveColor?.let { HealthInsuranceCardScannerParameter.TopBarButtonsInactiveColor },
        this.useButtonsAllCaps?.let { HealthInsuranceCardScannerParameter.UseButtonsAllCaps },
        this.replaceCancelButtonWithIcon?.let { HealthInsuranceCardScannerParameter.ReplaceCancelButtonWithIcon },
        this.cameraPreviewMode?.let { HealthInsuranceCardScannerParameter.CameraPreviewMode },
        this.touchToFocusEnabled?.let { HealthInsuranceCardScannerParameter.TouchToFocusEnabled },
    ).filterNotNull()
