/*
 * Converts the SDK accessibility configuration to its JSON counterpart and back, and maps the
 * capture quality enum to its JSON enum. Each conversion copies values one by one, with no checks
 * or defaults.
 */
package io.gallero.sdk.ui.view.camera.configuration.json

import io.gallero.sdk.ui.configuration.json.JsonCapturePhotoQualityPrioritization
import io.gallero.sdk.ui.view.camera.configuration.DocumentScannerAccessibilityConfiguration

/**
 * The twelve values are passed by position, so their order must match the constructor's parameter
 * order. If two parameters of the same type were swapped, values would be exchanged without a
 * compile error.
 */
fun DocumentScannerAccessibilityConfiguration.toJson(): JsonDocumentScannerAccessibilityConfiguration {
    return JsonDocumentScannerAccessibilityConfiguration(
            flashButtonAccessibilityLabel,
            flashButtonAccessibilityHint,
            multiPageButtonAccessibilityLabel,
            multiPageButtonAccessibilityHint,
            autoSnappingButtonAccessibilityLabel,
            autoSnappingButtonAccessibilityHint,
            cancelButtonAccessibilityLabel,
            cancelButtonAccessibilityHint,
            pageCounterButtonAccessibilityLabel,
            pageCounterAccessibilityHint,
            shutterButtonAccessibilityLabel,
            shutterButtonAccessibilityHint
    )
}

/**
 * This mirrors toJson with the same twelve values in the same order, so any change to one argument
 * list must be repeated here.
 */
fun JsonDocumentScannerAccessibilityConfiguration.toSdk(): DocumentScannerAccessibilityConfiguration {
    return DocumentScannerAccessibilityConfiguration(
            flashButtonAccessibilityLabel,
            flashButtonAccessibilityHint,
            multiPageButtonAccessibilityLabel,
            multiPageButtonAccessibilityHint,
            autoSnappingButtonAccessibilityLabel,
            autoSnappingButtonAccessibilityHint,
            cancelButtonAccessibilityLabel,
            cancelButtonAccessibilityHint,
            pageCounterButtonAccessibilityLabel,
            pageCounterAccessibilityHint,
            shutterButtonAccessibilityLabel,
            shutterButtonAccessibilityHint
    )
}

fun CapturePhotoQualityPrioritization.toJson(): JsonCapturePhotoQualityPrioritization {
    // The when is used as an expression, so it must be exhaustive. Adding a constant to
    // CapturePhotoQualityPrioritization stops compilation here until that constant gets a mapping.
    return when (this) {
        CapturePhotoQualityPrioritization.BALANCED -> JsonCapturePhotoQualityPrioritization.BALANCED
        CapturePhotoQualityPrioritization.QUALITY -> JsonCapturePhotoQualityPrioritization.QUALITY
    }
}
