/*
 * Has no Unknown constant, so every value is one of these twelve fields, from ServiceTag to
 * Information.
 */
package io.gallero.barcodescanner.model.SEPA

/**
 * Fields of a SEPA (EPC) payment QR code, in the order the code lists them.
 */
enum class SEPADocumentFieldType {
    ServiceTag,
    Version,
    CharacterSet,
    Identification,
    BIC,
    ReceiverName,
    ReceiverIBAN,
    Amount,
    Purpose,
    RemittanceReference,
    RemittanceText,
    Information
}
