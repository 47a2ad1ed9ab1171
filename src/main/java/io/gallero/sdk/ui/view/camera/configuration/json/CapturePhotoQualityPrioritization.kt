package io.gallero.sdk.ui.view.camera.configuration.json

/**
 * Result image processing prioritization with balanced-quality and best-quality variants.
 */
enum class CapturePhotoQualityPrioritization {
    /**
     * Quality prioritization is evenly weighted between speed and quality
     */
    BALANCED,

    /**
     * Quality prioritization takes precedence over capture speed and image processing
     */
    QUALITY
}
