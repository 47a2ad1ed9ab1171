/*
 * Names the six accessibility properties: a label and a hint for each of the flash, cancel and
 * shutter buttons.
 */
package io.gallero.sdk.ui.view.camera.configuration.json

internal enum class FinderDocumentScannerAccessibilityConfigurationParameter {
    FlashButtonAccessibilityLabel,
    FlashButtonAccessibilityHint,
    CancelButtonAccessibilityLabel,
    CancelButtonAccessibilityHint,
    ShutterButtonAccessibilityLabel,
    ShutterButtonAccessibilityHint
}
