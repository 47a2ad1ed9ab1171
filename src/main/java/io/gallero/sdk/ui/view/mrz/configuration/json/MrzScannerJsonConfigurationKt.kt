/*
 * Builds the list of MRZ scanner options that a JSON configuration actually sets, so callers can
 * walk only the populated ones instead of checking every nullable property themselves.
 */
package io.gallero.sdk.ui.view.mrz.configuration.json

/**
 * Each non-null property maps to its enum key and listOfNotNull drops the rest, keeping the order
 * written here. Example: only version and flashEnabled set gives [Version, FlashEnabled], and an
 * empty configuration gives an empty list. Only keys come back, so the values must still be read
 * from the configuration.
 */
fun MrzScannerJsonConfiguration.getIterator(): List<MrzScannerParameter> = listOfNotNull (
        version?.let { MrzScannerParameter.Version },
        screen?.let { MrzScannerParameter.Screen },
        cameraModule?.let { MrzScannerParameter.CameraModule },
        cameraOverlayColor?.let { MrzScannerParameter.CameraOverlayColor },
        cancelButtonTitle?.let { MrzScannerParameter.CancelButtonTitle },
        enableCameraButtonTitle?.let { MrzScannerParameter.EnableCameraButtonTitle },
        enableCameraExplanationText?.let { MrzScannerParameter.EnableCameraExplanationText },
        finderLineColor?.let { MrzScannerParameter.FinderLineColor },
        finderLineWidth?.let { MrzScannerParameter.FinderLineWidth },
        finderTextHint?.let { MrzScannerParameter.FinderTextHint },
        finderTextHintColor?.let { MrzScannerParameter.FinderTextHintColor },
        finderAspectRatio?.let { MrzScannerParameter.FinderAspectRatio },
        flashEnabled?.let { MrzScannerParameter.FlashEnabled },
        orientationLockMode?.let { MrzScannerParameter.OrientationLockMode },
        successBeepEnabled?.let { MrzScannerParameter.SuccessBeepEnabled },
        topBarBackgroundColor?.let { MrzScannerParameter.TopBarBackgroundColor },
        topBarButtonsActiveColor?.let { MrzScannerParameter.TopBarButtonsActiveColor },
        topBarButtonsInactiveColor?.let { MrzScannerParameter.TopBarButtonsInactiveColor },
        useButtonsAllCaps?.let { MrzScannerParameter.UseButtonsAllCaps },
        replaceCancelButtonWithIcon?.let { MrzScannerParameter.ReplaceCancelButtonWithIcon },
        cameraPreviewMode?.let { MrzScannerParameter.CameraPreviewMode },
        touchToFocusEnabled?.let { MrzScannerParameter.TouchToFocusEnabled }
)
