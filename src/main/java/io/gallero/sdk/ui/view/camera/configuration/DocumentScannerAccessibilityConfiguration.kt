/*
 * Holds an accessibility label and hint string for each of six document-scanner camera controls,
 * as one immutable value.
 */
package io.gallero.sdk.ui.view.camera.configuration

import java.io.Serializable

/**
 * Every field is a non-null String, so the whole object can pass through Java serialization.
 */
data class DocumentScannerAccessibilityConfiguration(
    val flashButtonAccessibilityLabel : String,
    val flashButtonAccessibilityHint : String,
    val multiPageButtonAccessibilityLabel : String,
    val multiPageButtonAccessibilityHint : String,
    val autoSnappingButtonAccessibilityLabel : String,
    val autoSnappingButtonAccessibilityHint : String,
    val cancelButtonAccessibilityLabel : String,
    val cancelButtonAccessibilityHint : String,
    val pageCounterButtonAccessibilityLabel : String,
    val pageCounterAccessibilityHint : String,
    val shutterButtonAccessibilityLabel : String,
    val shutterButtonAccessibilityHint : String,
): Serializable
