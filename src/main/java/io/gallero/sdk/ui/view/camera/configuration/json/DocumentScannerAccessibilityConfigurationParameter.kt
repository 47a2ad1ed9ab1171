/*
 * Names the twelve accessibility values with one constant per field, in the same order that
 * getIterator adds them when the matching field is non-null.
 */
package io.gallero.sdk.ui.view.camera.configuration.json

enum class DocumentScannerAccessibilityConfigurationParameter {
    FlashButtonAccessibilityLabel,
    FlashButtonAccessibilityHint,
    MultiPageButtonAccessibilityLabel,
    MultiPageButtonAccessibilityHint,
    AutoSnappingButtonAccessibilityLabel,
    AutoSnappingButtonAccessibilityHint,
    CancelButtonAccessibilityLabel,
    CancelButtonAccessibilityHint,
    PageCounterButtonAccessibilityLabel,
    PageCounterAccessibilityHint,
    ShutterButtonAccessibilityLabel,
    ShutterButtonAccessibilityHint

}
