/*
 * Converts the accessibility configuration between the SDK type and its JSON counterpart, copying
 * six label and hint properties in each direction.
 */
package io.gallero.sdk.ui.view.camera.configuration.json

import io.gallero.sdk.ui.view.camera.configuration.FinderDocumentScannerAccessibilityConfiguration

/**
 * Arguments are positional, so their order must match the constructor's parameter order; a swap
 * between two parameters of the same type would still compile.
 */
fun FinderDocumentScannerAccessibilityConfiguration.toJson() = JsonFinderDocumentScannerAccessibilityConfiguration(
    flashButtonAccessibilityLabel,
    flashButtonAccessibilityHint,
    cancelButtonAccessibilityLabel,
    cancelButtonAccessibilityHint,
    shutterButtonAccessibilityLabel,
    shutterButtonAccessibilityHint
)

fun JsonFinderDocumentScannerAccessibilityConfiguration.toSdk() = FinderDocumentScannerAccessibilityConfiguration(
    flashButtonAccessibilityLabel,
    flashButtonAccessibilityHint,
    cancelButtonAccessibilityLabel,
    cancelButtonAccessibilityHint,
    shutterButtonAccessibilityLabel,
    shutterButtonAccessibilityHint
)
