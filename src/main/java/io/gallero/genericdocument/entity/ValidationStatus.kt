/*
 * Besides Invalid and Valid, a field can also be Confirmed or Ignored.
 */
package io.gallero.genericdocument.entity

/**
 * Outcome of validating a field of a recognised document (for example its check digit).
 */
enum class ValidationStatus {
    Invalid,
    Valid,
    Confirmed,
    Ignored
}
