package io.gallero.sdk.ui.view.camera.configuration

import java.io.Serializable

/**
 * An optional configuration to customize the accessibility strings on the FinderDocumentScannerScreen UI.
 */
data class FinderDocumentScannerAccessibilityConfiguration(
    val flashButtonAccessibilityLabel: String,
    val flashButtonAccessibilityHint: String,
    val cancelButtonAccessibilityLabel: String,
    val cancelButtonAccessibilityHint: String,
    val shutterButtonAccessibilityLabel: String,
    val shutterButtonAccessibilityHint: String,
) : Serializable
