/*
 * Converts between the SDK and JSON forms of the accessibility configuration and of the
 * orientation lock mode. The accessibility pair copies all ten label and hint fields in both
 * directions. The orientation mapping is one-to-one except for NONE, which has no SDK counterpart.
 */
package io.gallero.sdk.ui.view.edit.configuration.json

import io.gallero.sdk.ui.configuration.json.JsonOrientationLockMode
import io.gallero.sdk.ui.view.base.configuration.OrientationMode
import io.gallero.sdk.ui.view.edit.configuration.CroppingAccessibilityConfiguration

/**
 * Arguments are passed by position, so both constructors must keep the same parameter order;
 * otherwise labels and hints are silently swapped wherever the types agree.
 */
fun CroppingAccessibilityConfiguration.toJson() = JsonCroppingAccessibilityConfiguration(
    cancelButtonAccessibilityLabel,
    cancelButtonAccessibilityHint,
    doneButtonAccessibilityLabel,
    doneButtonAccessibilityHint,
    detectButtonAccessibilityLabel,
    detectButtonAccessibilityHint,
    resetButtonAccessibilityLabel,
    resetButtonAccessibilityHint,
    rotateButtonAccessibilityLabel,
    rotateButtonAccessibilityHint
)
fun JsonCroppingAccessibilityConfiguration.toSdk() = CroppingAccessibilityConfiguration(
    cancelButtonAccessibilityLabel,
    cancelButtonAccessibilityHint,
    doneButtonAccessibilityLabel,
    doneButtonAccessibilityHint,
    detectButtonAccessibilityLabel,
    detectButtonAccessibilityHint,
    resetButtonAccessibilityLabel,
    resetButtonAccessibilityHint,
    rotateButtonAccessibilityLabel,
    rotateButtonAccessibilityHint
)

fun OrientationMode.toJson() = when (this) {
    OrientationMode.PORTRAIT -> JsonOrientationLockMode.PORTRAIT
    OrientationMode.LANDSCAPE -> JsonOrientationLockMode.LANDSCAPE
}
/**
 * Returns OrientationMode?, with NONE mapping to null. PORTRAIT and LANDSCAPE survive a round trip
 * through toJson, but NONE cannot be produced from the SDK side.
 */
fun JsonOrientationLockMode.toSdk() = when (this) {
    JsonOrientationLockMode.PORTRAIT -> OrientationMode.PORTRAIT
    JsonOrientationLockMode.LANDSCAPE -> OrientationMode.LANDSCAPE
    JsonOrientationLockMode.NONE -> null
}
