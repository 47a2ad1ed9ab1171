/*
 * Holds one constant per CroppingJsonConfiguration property, in the same order. getIterator
 * returns the constants whose properties are non-null, so adding a property needs a new constant
 * here too.
 */
package io.gallero.sdk.ui.view.edit.configuration.json

enum class CroppingParameter {
    Version,
    Screen,
    CancelButtonTitle,
    HintTitle,
    HintTitleColor,
    BackgroundColor,
    RotateButtonTitle,
    ResetButtonTitle,
    DetectButtonTitle,
    DoneButtonTitle,
    RotateButtonHidden,
    DetectResetButtonHidden,
    OrientationLockMode,
    PolygonColor,
    AnchorPointsColor,
    PolygonColorMagnetic,
    PolygonLineWidth,
    TopBarBackgroundColor,
    TopBarButtonsActiveColor,
    BottomBarBackgroundColor,
    BottomBarButtonsColor,
    UseButtonsAllCaps,
    SwapTopBottomButtons,
    AccessibilityConfiguration
}
