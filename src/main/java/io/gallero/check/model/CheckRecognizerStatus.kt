/*
 * Either SUCCESS or the stage that failed: detection, OCR or validation.
 */
package io.gallero.check.model

/**
 * Outcome of a cheque recognition, as the core recogniser reports it.
 */
enum class CheckRecognizerStatus {
    SUCCESS,
    FAIL_DETECTION,
    FAIL_OCR,
    FAIL_VALIDATION
}
