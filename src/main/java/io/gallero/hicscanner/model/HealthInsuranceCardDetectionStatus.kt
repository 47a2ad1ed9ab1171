/*
 * Either SUCCESS, a failed detection, or a validation that was incomplete.
 */
package io.gallero.hicscanner.model

/**
 * Outcome of a health insurance card recognition.
 */
enum class HealthInsuranceCardDetectionStatus {
    SUCCESS,
    FAILED_DETECTION,
    INCOMPLETE_VALIDATION
}
