/*
 * An element is either Valid or NotValidated, or it failed on its format or its check digit.
 */
package io.gallero.barcodescanner.model.gs1

/**
 * Validation outcome of one GS1 element.
 */
enum class Gs1SystemElementValidationStatus {
    Valid,
    NotValidated,
    FormatInvalid,
    CheckDigitInvalid
}
