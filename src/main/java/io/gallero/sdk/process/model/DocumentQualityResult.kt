/*
 * Entries run from worst to best, so their ordinals rank quality.
 */
package io.gallero.sdk.process.model

/**
 * Quality of the document found on an image, from none found to excellent.
 */
enum class DocumentQualityResult {
    NO_DOCUMENT,
    VERY_POOR,
    POOR,
    REASONABLE,
    GOOD,
    EXCELLENT
}
