/*
 * Has no Unknown constant: every value is one of these fifteen fields, from the QR type header to
 * the bill information.
 */
package io.gallero.barcodescanner.model.swissqr

/**
 * Fields of a Swiss QR bill.
 */
enum class SwissQRDocumentFieldType {
    QRType,
    Version,
    CodingType,
    IBAN,
    CreditorName,
    CreditorAddress,
    Amount,
    Currency,
    DebtorName,
    DebtorAddress,
    ReferenceType,
    Reference,
    UnstructuredMessage,
    Trailer,
    BillInformation
}
