/*
 * Names each label and hint of JsonCroppingAccessibilityConfiguration; its getIterator returns the
 * constants whose fields are non-null, in this order.
 */
package io.gallero.sdk.ui.view.edit.configuration.json

enum class CroppingAccessibilityConfigurationParameter {
    CancelButtonAccessibilityLabel,
    CancelButtonAccessibilityHint,
    DoneButtonAccessibilityLabel,
    DoneButtonAccessibilityHint,
    DetectButtonAccessibilityLabel,
    DetectButtonAccessibilityHint,
    ResetButtonAccessibilityLabel,
    ResetButtonAccessibilityHint,
    RotateButtonAccessibilityLabel,
    RotateButtonAccessibilityHint,
}
