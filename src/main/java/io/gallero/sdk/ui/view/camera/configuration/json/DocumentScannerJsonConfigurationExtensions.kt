/*
 * Reports which settings a JSON scanner configuration actually carries. For the top-level
 * configuration and for the nested accessibility configuration, a function checks each property
 * against null and returns the matching parameter constants. The two functions are independent:
 * the top-level list reports the nested object only as one AccessibilityConfiguration entry, and
 * the nested object's own fields come from the second function. The JvmName annotation makes Java
 * code reach these top-level functions through a class named DocumentScannerJsonConfigurationKt.
 * Both functions are internal, so only this module can call them.
 */
@file:JvmName("DocumentScannerJsonConfigurationKt")

package io.gallero.sdk.ui.view.camera.configuration.json

/**
 * Returns a List, not an Iterator, holding one constant for each non-null property. The list has
 * at most 63 entries, and each constant appears at most once. Entries follow the order of the
 * checks below, not the declaration order of DocumentScannerParameter. For example, if only
 * version and flashEnabled are non-null, the result is [Version, FlashEnabled], because version is
 * checked first. If every property is null, the result is an empty list.
 */
internal fun DocumentScannerJsonConfiguration.getIterator(): List<DocumentScannerParameter> {
    // Every argument is evaluated when the function is called, and listOfNotNull drops the nulls.
    // The result is therefore a snapshot: later changes to the configuration do not update it. A
    // property with no check in this list never shows up in the result, so each new property needs
    // its own line here, in the position where it should appear.
    return listOfNotNull(
            if (version != null) DocumentScannerParameter.Version else null,
            if (screen != null) DocumentScannerParameter.Screen else null,
            if (acceptedAngleScore != null) DocumentScannerParameter.AcceptedAngleScore else null,
            if (acceptedSizeScore != null) DocumentScannerParameter.AcceptedSizeScore else null,
            if (autoSnappingButtonHidden != null) DocumentScannerParameter.AutoSnappingButtonHidden else null,
            if (autoSnappingButtonTitle != null) DocumentScannerParameter.AutoSnappingButtonTitle else null,
            if (autoSnappingEnabled != null) DocumentScannerParameter.AutoSnappingEnabled else null,
            if (autoSnappingSensitivity != null) DocumentScannerParameter.AutoSnappingSensitivity else null,
            if (bottomBarBackgroundColor != null) DocumentScannerParameter.BottomBarBackgroundColor else null,
            if (bottomBarButtonsColor != null) DocumentScannerParameter.BottomBarButtonsColor else null,
            if (cameraModule != null) DocumentScannerParameter.CameraModule else null,
            if (cameraBackgroundColor != null) DocumentScannerParameter.CameraBackgroundColor else null,
            if (cameraPreviewMode != null) DocumentScannerParameter.CameraPreviewMode else null,
            if (touchToFocusEnabled != null) DocumentScannerParameter.TouchToFocusEnabled else null,
            if (cancelButtonTitle != null) DocumentScannerParameter.CancelButtonTitle else null,
            if (defaultPageFilter != null) DocumentScannerParameter.DefaultPageFilter else null,
            if (enableCameraButtonTitle != null) DocumentScannerParameter.EnableCameraButtonTitle else null,
            if (enableCameraExplanationText != null) DocumentScannerParameter.EnableCameraExplanationText else null,
            if (flashButtonHidden != null) DocumentScannerParameter.FlashButtonHidden else null,
            if (flashButtonTitle != null) DocumentScannerParameter.FlashButtonTitle else null,
            if (flashEnabled != null) DocumentScannerParameter.FlashEnabled else null,
            if (forceUserGuidance != null) DocumentScannerParameter.ForceUserGuidance else null,
            if (ignoreBadAspectRatio != null) DocumentScannerParameter.IgnoreBadAspectRatio else null,
            if (imageScale != null) DocumentScannerParameter.ImageScale else null,
            if (multiPageButtonHidden != null) DocumentScannerParameter.MultiPageButtonHidden else null,
            if (multiPageButtonTitle != null) DocumentScannerParameter.MultiPageButtonTitle else null,
            if (multiPageEnabled != null) DocumentScannerParameter.MultiPageEnabled else null,
            if (orientationLockMode != null) DocumentScannerParameter.OrientationLockMode else null,
            if (pageCounterButtonTitle != null) DocumentScannerParameter.PageCounterButtonTitle else null,
            if (photoQualityPrioritization != null) DocumentScannerParameter.PhotoQualityPrioritization else null,
            if (polygonBackgroundColor != null) DocumentScannerParameter.PolygonBackgroundColor else null,
            if (polygonBackgroundColorOK != null) DocumentScannerParameter.PolygonBackgroundColorOK else null,
            if (polygonColor != null) DocumentScannerParameter.PolygonColor else null,
            if (polygonColorOK != null) DocumentScannerParameter.PolygonColorOK else null,
            if (polygonLineWidth != null) DocumentScannerParameter.PolygonLineWidth else null,
            if (polygonCornerRadius != null) DocumentScannerParameter.PolygonCornerRadius else null,
            if (polygonAutoSnapProgressColor != null) DocumentScannerParameter.PolygonAutoSnapProgressColor else null,
            if (polygonAutoSnapProgressLineWidth != null) DocumentScannerParameter.PolygonAutoSnapProgressLineWidth else null,
            if (polygonAutoSnapProgressEnabled != null) DocumentScannerParameter.PolygonAutoSnapProgressEnabled else null,
            if (requiredAspectRatios != null) DocumentScannerParameter.RequiredAspectRatios else null,
            if (shutterButtonAutoInnerColor != null) DocumentScannerParameter.ShutterButtonAutoInnerColor else null,
            if (shutterButtonAutoOuterColor != null) DocumentScannerParameter.ShutterButtonAutoOuterColor else null,
            if (shutterButtonManualInnerColor != null) DocumentScannerParameter.ShutterButtonManualInnerColor else null,
            if (shutterButtonManualOuterColor != null) DocumentScannerParameter.ShutterButtonManualOuterColor else null,
            if (textHintBadAngles != null) DocumentScannerParameter.TextHintBadAngles else null,
            if (textHintBadAspectRatio != null) DocumentScannerParameter.TextHintBadAspectRatio else null,
            if (textHintNothingDetected != null) DocumentScannerParameter.TextHintNothingDetected else null,
            if (textHintOffCenter != null) DocumentScannerParameter.TextHintOffCenter else null,
            if (textHintOK != null) DocumentScannerParameter.TextHintOK else null,
            if (textHintTooDark != null) DocumentScannerParameter.TextHintTooDark else null,
            if (textHintTooNoisy != null) DocumentScannerParameter.TextHintTooNoisy else null,
            if (textHintTooSmall != null) DocumentScannerParameter.TextHintTooSmall else null,
            if (topBarBackgroundColor != null) DocumentScannerParameter.TopBarBackgroundColor else null,
            if (topBarButtonsActiveColor != null) DocumentScannerParameter.TopBarButtonsActiveColor else null,
            if (topBarButtonsInactiveColor != null) DocumentScannerParameter.TopBarButtonsInactiveColor else null,
            if (userGuidanceBackgroundColor != null) DocumentScannerParameter.UserGuidanceBackgroundColor else null,
            if (userGuidanceTextColor != null) DocumentScannerParameter.UserGuidanceTextColor else null,
            if (userGuidanceFontSize != null) DocumentScannerParameter.UserGuidanceFontSize else null,
            if (documentImageSizeLimit != null) DocumentScannerParameter.DocumentImageSizeLimit else null,
            if (shutterButtonHidden != null) DocumentScannerParameter.ShutterButtonHidden else null,
            if (maxNumberOfPages != null) DocumentScannerParameter.MaxNumberOfPages else null,
            if (useButtonsAllCaps != null) DocumentScannerParameter.UseButtonsAllCaps else null,
            if (accessibilityConfiguration != null) DocumentScannerParameter.AccessibilityConfiguration else null
    )
}

/**
 * Applies the same pattern to the accessibility configuration. It returns one
 * DocumentScannerAccessibilityConfigurationParameter for each non-null field, at most twelve, in
 * the order below. For example, if only shutterButtonAccessibilityHint and
 * flashButtonAccessibilityLabel are set, the result is [FlashButtonAccessibilityLabel,
 * ShutterButtonAccessibilityHint].
 */
internal fun JsonDocumentScannerAccessibilityConfiguration.getIterator(): List<DocumentScannerAccessibilityConfigurationParameter> {
    // Label and hint are checked separately, so a button's label can be reported without its hint,
    // and the reverse. If every field is null, the result is an empty list. As with the top-level
    // function, the list is built once and does not follow later changes.
    return listOfNotNull(
            if (flashButtonAccessibilityLabel != null) DocumentScannerAccessibilityConfigurationParameter.FlashButtonAccessibilityLabel else null,
            if (flashButtonAccessibilityHint != null) DocumentScannerAccessibilityConfigurationParameter.FlashButtonAccessibilityHint else null,
            if (multiPageButtonAccessibilityLabel != null) DocumentScannerAccessibilityConfigurationParameter.MultiPageButtonAccessibilityLabel else null,
            if (multiPageButtonAccessibilityHint != null) DocumentScannerAccessibilityConfigurationParameter.MultiPageButtonAccessibilityHint else null,
            if (autoSnappingButtonAccessibilityLabel != null) DocumentScannerAccessibilityConfigurationParameter.AutoSnappingButtonAccessibilityLabel else null,
            if (autoSnappingButtonAccessibilityHint != null) DocumentScannerAccessibilityConfigurationParameter.AutoSnappingButtonAccessibilityHint else null,
            if (cancelButtonAccessibilityLabel != null) DocumentScannerAccessibilityConfigurationParameter.CancelButtonAccessibilityLabel else null,
            if (cancelButtonAccessibilityHint != null) DocumentScannerAccessibilityConfigurationParameter.CancelButtonAccessibilityHint else null,
            if (pageCounterButtonAccessibilityLabel != null) DocumentScannerAccessibilityConfigurationParameter.PageCounterButtonAccessibilityLabel else null,
            if (pageCounterAccessibilityHint != null) DocumentScannerAccessibilityConfigurationParameter.PageCounterAccessibilityHint else null,
            if (shutterButtonAccessibilityLabel != null) DocumentScannerAccessibilityConfigurationParameter.ShutterButtonAccessibilityLabel else null,
            if (shutterButtonAccessibilityHint != null) DocumentScannerAccessibilityConfigurationParameter.ShutterButtonAccessibilityHint else null
    )
}
