/*
 * Declares only Unknown, so every record element takes that value.
 */
package io.gallero.barcodescanner.model.aamva

/**
 * Data element of an AAMVA driver licence record; Unknown holds any other element.
 */
enum class AAMVARecordFieldType {
    Unknown
}
