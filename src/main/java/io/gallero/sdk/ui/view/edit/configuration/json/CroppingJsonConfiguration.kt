package io.gallero.sdk.ui.view.edit.configuration.json

/**
 * Lists only the parameters whose field is non-null, in declaration order, so an empty
 * configuration yields an empty list. A field set to false or zero still counts, because only null
 * is dropped. A new field must be added both here and to CroppingParameter, or it is silently
 * skipped.
 */
fun CroppingJsonConfiguration.getIterator(): List<CroppingParameter> = listOfNotNull(
    version?.let { CroppingParameter.Version },
    screen?.let { CroppingParameter.Screen },
    cancelButtonTitle?.let { CroppingParameter.CancelButtonTitle },
    hintTitle?.let { CroppingParameter.HintTitle },
    hintTitleColor?.let { CroppingParameter.HintTitleColor },
    backgroundColor?.let { CroppingParameter.BackgroundColor },
    rotateButtonTitle?.let { CroppingParameter.RotateButtonTitle },
    resetButtonTitle?.let { CroppingParameter.ResetButtonTitle },
    detectButtonTitle?.let { CroppingParameter.DetectButtonTitle },
    doneButtonTitle?.let { CroppingParameter.DoneButtonTitle },
    rotateButtonHidden?.let { CroppingParameter.RotateButtonHidden },
    detectResetButtonHidden?.let { CroppingParameter.DetectResetButtonHidden },
    orientationLockMode?.let { CroppingParameter.OrientationLockMode },
    polygonColor?.let { CroppingParameter.PolygonColor },
    anchorPointsColor?.let { CroppingParameter.AnchorPointsColor },
    polygonColorMagnetic?.let { CroppingParameter.PolygonColorMagnetic },
    polygonLineWidth?.let { CroppingParameter.PolygonLineWidth },
    topBarBackgroundColor?.let { CroppingParameter.TopBarBackgroundColor },
    topBarButtonsActiveColor?.let { CroppingParameter.TopBarButtonsActiveColor },
    bottomBarBackgroundColor?.let { CroppingParameter.BottomBarBackgroundColor },
    bottomBarButtonsColor?.let { CroppingParameter.BottomBarButtonsColor },
    useButtonsAllCaps?.let { CroppingParameter.UseButtonsAllCaps },
    swapTopBottomButtons?.let { CroppingParameter.SwapTopBottomButtons },
    accessibilityConfiguration?.let { CroppingParameter.AccessibilityConfiguration },
)

/**
 * Same rule as the configuration iterator: a label or hint appears only when non-null, so an empty
 * string is still listed while a null one is not.
 */
fun JsonCroppingAccessibilityConfiguration.getIterator(): List<CroppingAccessibilityConfigurationParameter> {
    return listOfNotNull(
        cancelButtonAccessibilityLabel?.let { CroppingAccessibilityConfigurationParameter.CancelButtonAccessibilityLabel },
        cancelButtonAccessibilityHint?.let { CroppingAccessibilityConfigurationParameter.CancelButtonAccessibilityHint },
        doneButtonAccessibilityLabel?.let { CroppingAccessibilityConfigurationParameter.DoneButtonAccessibilityLabel },
        doneButtonAccessibilityHint?.let { CroppingAccessibilityConfigurationParameter.DoneButtonAccessibilityHint },
        detectButtonAccessibilityLabel?.let { CroppingAccessibilityConfigurationParameter.DetectButtonAccessibilityLabel },
        detectButtonAccessibilityHint?.let { CroppingAccessibilityConfigurationParameter.DetectButtonAccessibilityHint },
        resetButtonAccessibilityLabel?.let { CroppingAccessibilityConfigurationParameter.ResetButtonAccessibilityLabel },
        resetButtonAccessibilityHint?.let { CroppingAccessibilityConfigurationParameter.ResetButtonAccessibilityHint },
        rotateButtonAccessibilityLabel?.let { CroppingAccessibilityConfigurationParameter.RotateButtonAccessibilityLabel },
        rotateButtonAccessibilityHint?.let { CroppingAccessibilityConfigurationParameter.RotateButtonAccessibilityHint },
    )
}
