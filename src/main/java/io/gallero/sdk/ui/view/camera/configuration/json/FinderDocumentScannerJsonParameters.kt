/*
 * Reports which fields of a scanner configuration and of its nested accessibility configuration
 * hold a value, as lists of parameter markers. The markers carry no values, so a consumer walks
 * the list and then reads each value from the configuration itself. The two ways of writing an
 * entry behave the same: both the `if (x != null)` form and the `?.let` form give the marker
 * exactly when the field is non-null. A Boolean field set to false is non-null, so it still yields
 * its marker. The file-level JvmName makes both functions appear to Java callers as static methods
 * of FinderDocumentScannerJsonConfigurationKt.
 */
@file:JvmName("FinderDocumentScannerJsonConfigurationKt")

package io.gallero.sdk.ui.view.camera.configuration.json

// Parameters that are set (non-null) in this configuration, in declaration order.
internal fun FinderDocumentScannerJsonConfiguration.getIterator(): List<FinderDocumentScannerParameter> {
    // listOfNotNull drops the null entries and keeps argument order, so the result lists set
    // fields in the order of this call, and it is empty when nothing is set. For example, a
    // configuration with only version and flashEnabled = false gives [Version, FlashEnabled]. A
    // set accessibilityConfiguration adds only the single AccessibilityConfiguration marker. Its
    // own fields are listed by calling getIterator on that nested object. Each call builds a new
    // list from the current field values and keeps no state.
    return listOfNotNull(
        if (version != null) FinderDocumentScannerParameter.Version else null,
        if (screen != null) FinderDocumentScannerParameter.Screen else null,
        acceptedAngleScore?.let { FinderDocumentScannerParameter.AcceptedAngleScore },
        acceptedSizeScore?.let { FinderDocumentScannerParameter.AcceptedSizeScore },
        autoSnappingEnabled?.let { FinderDocumentScannerParameter.AutoSnappingEnabled },
        autoSnappingSensitivity?.let { FinderDocumentScannerParameter.AutoSnappingSensitivity },
        if (cameraModule != null) FinderDocumentScannerParameter.CameraModule else null,
        if (cameraBackgroundColor != null) FinderDocumentScannerParameter.CameraBackgroundColor else null,
        if (cameraPreviewMode != null) FinderDocumentScannerParameter.CameraPreviewMode else null,
        touchToFocusEnabled?.let { FinderDocumentScannerParameter.TouchToFocusEnabled },
        if (cancelButtonTitle != null) FinderDocumentScannerParameter.CancelButtonTitle else null,
        if (defaultPageFilter != null) FinderDocumentScannerParameter.DefaultPageFilter else null,
        if (enableCameraButtonTitle != null) FinderDocumentScannerParameter.EnableCameraButtonTitle else null,
        if (enableCameraExplanationText != null) FinderDocumentScannerParameter.EnableCameraExplanationText else null,
        flashButtonHidden?.let { FinderDocumentScannerParameter.FlashButtonHidden },
        flashEnabled?.let { FinderDocumentScannerParameter.FlashEnabled },
        forceUserGuidance?.let { FinderDocumentScannerParameter.ForceUserGuidance },
        finderEnabled?.let { FinderDocumentScannerParameter.FinderEnabled },
        if (finderLineColor != null) FinderDocumentScannerParameter.FinderLineColor else null,
        finderLineWidth?.let { FinderDocumentScannerParameter.FinderLineWidth },
        if (cameraOverlayColor != null) FinderDocumentScannerParameter.CameraOverlayColor else null,
        if (finderAspectRatio != null) FinderDocumentScannerParameter.FinderAspectRatio else null,
        ignoreBadAspectRatio?.let { FinderDocumentScannerParameter.IgnoreBadAspectRatio },
        imageScale?.let { FinderDocumentScannerParameter.ImageScale },
        if (orientationLockMode != null) FinderDocumentScannerParameter.OrientationLockMode else null,
        if (photoQualityPrioritization != null) FinderDocumentScannerParameter.PhotoQualityPrioritization else null,
        polygonEnabled?.let { FinderDocumentScannerParameter.PolygonEnabled },
        if (polygonBackgroundColor != null) FinderDocumentScannerParameter.PolygonBackgroundColor else null,
        if (polygonBackgroundColorOK != null) FinderDocumentScannerParameter.PolygonBackgroundColorOK else null,
        if (polygonColor != null) FinderDocumentScannerParameter.PolygonColor else null,
        if (polygonColorOK != null) FinderDocumentScannerParameter.PolygonColorOK else null,
        polygonLineWidth?.let { FinderDocumentScannerParameter.PolygonLineWidth },
        polygonCornerRadius?.let { FinderDocumentScannerParameter.PolygonCornerRadius },
        if (autoSnapProgressColor != null) FinderDocumentScannerParameter.AutoSnapProgressColor else null,
        autoSnapProgressLineWidth?.let { FinderDocumentScannerParameter.AutoSnapProgressLineWidth },
        autoSnapProgressEnabled?.let { FinderDocumentScannerParameter.AutoSnapProgressEnabled },
        lockDocumentAspectRatioToFinder?.let { FinderDocumentScannerParameter.LockDocumentAspectRatioToFinder },
        if (shutterButtonAutoInnerColor != null) FinderDocumentScannerParameter.ShutterButtonAutoInnerColor else null,
        if (shutterButtonAutoOuterColor != null) FinderDocumentScannerParameter.ShutterButtonAutoOuterColor else null,
        if (shutterButtonManualInnerColor != null) FinderDocumentScannerParameter.ShutterButtonManualInnerColor else null,
        if (shutterButtonManualOuterColor != null) FinderDocumentScannerParameter.ShutterButtonManualOuterColor else null,
        if (textHintBadAngles != null) FinderDocumentScannerParameter.TextHintBadAngles else null,
        if (textHintBadAspectRatio != null) FinderDocumentScannerParameter.TextHintBadAspectRatio else null,
        if (textHintNothingDetected != null) FinderDocumentScannerParameter.TextHintNothingDetected else null,
        if (textHintOffCenter != null) FinderDocumentScannerParameter.TextHintOffCenter else null,
        if (textHintOK != null) FinderDocumentScannerParameter.TextHintOK else null,
        if (textHintTooDark != null) FinderDocumentScannerParameter.TextHintTooDark else null,
        if (textHintTooNoisy != null) FinderDocumentScannerParameter.TextHintTooNoisy else null,
        if (textHintTooSmall != null) FinderDocumentScannerParameter.TextHintTooSmall else null,
        if (topBarBackgroundColor != null) FinderDocumentScannerParameter.TopBarBackgroundColor else null,
        if (topBarButtonsActiveColor != null) FinderDocumentScannerParameter.TopBarButtonsActiveColor else null,
        if (topBarButtonsInactiveColor != null) FinderDocumentScannerParameter.TopBarButtonsInactiveColor else null,
        if (userGuidanceBackgroundColor != null) FinderDocumentScannerParameter.UserGuidanceBackgroundColor else null,
        if (userGuidanceTextColor != null) FinderDocumentScannerParameter.UserGuidanceTextColor else null,
        userGuidanceFontSize?.let { FinderDocumentScannerParameter.UserGuidanceFontSize },
        if (documentImageSizeLimit != null) FinderDocumentScannerParameter.DocumentImageSizeLimit else null,
        shutterButtonHidden?.let { FinderDocumentScannerParameter.ShutterButtonHidden },
        useButtonsAllCaps?.let { FinderDocumentScannerParameter.UseButtonsAllCaps },
        if (accessibilityConfiguration != null) FinderDocumentScannerParameter.AccessibilityConfiguration else null,
    )
}

// Accessibility parameters that are set (non-null) in this configuration.
internal fun JsonFinderDocumentScannerAccessibilityConfiguration.getIterator(): List<FinderDocumentScannerAccessibilityConfigurationParameter> {
    // Each hint is checked separately from its label. A flash button with a label and no hint
    // therefore yields only FlashButtonAccessibilityLabel. The result is empty when all six fields
    // are null, and the order follows this call.
    return listOfNotNull(
        if (flashButtonAccessibilityLabel != null) FinderDocumentScannerAccessibilityConfigurationParameter.FlashButtonAccessibilityLabel else null,
        if (flashButtonAccessibilityHint != null) FinderDocumentScannerAccessibilityConfigurationParameter.FlashButtonAccessibilityHint else null,
        if (cancelButtonAccessibilityLabel != null) FinderDocumentScannerAccessibilityConfigurationParameter.CancelButtonAccessibilityLabel else null,
        if (cancelButtonAccessibilityHint != null) FinderDocumentScannerAccessibilityConfigurationParameter.CancelButtonAccessibilityHint else null,
        if (shutterButtonAccessibilityLabel != null) FinderDocumentScannerAccessibilityConfigurationParameter.ShutterButtonAccessibilityLabel else null,
        if (shutterButtonAccessibilityHint != null) FinderDocumentScannerAccessibilityConfigurationParameter.ShutterButtonAccessibilityHint else null,
    )
}
