/*
 * Holds the accessibility label and hint texts for the cropping screen's cancel, done, detect,
 * reset and rotate buttons.
 */
package io.gallero.sdk.ui.view.edit.configuration

import java.io.Serializable

/**
 * It is Serializable, and CroppingConfiguration stores it only after converting it with toJson.
 */
data class CroppingAccessibilityConfiguration (
        val cancelButtonAccessibilityLabel: String,
        val cancelButtonAccessibilityHint: String,
        val doneButtonAccessibilityLabel: String,
        val doneButtonAccessibilityHint: String,
        val detectButtonAccessibilityLabel: String,
        val detectButtonAccessibilityHint: String,
        val resetButtonAccessibilityLabel: String,
        val resetButtonAccessibilityHint: String,
        val rotateButtonAccessibilityLabel: String,
        val rotateButtonAccessibilityHint: String
) : Serializable
