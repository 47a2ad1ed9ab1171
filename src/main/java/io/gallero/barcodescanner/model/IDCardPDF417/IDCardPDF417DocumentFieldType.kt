/*
 * Unknown comes first, at ordinal 0; the other constants name the barcode's data fields.
 */
package io.gallero.barcodescanner.model.IDCardPDF417

/**
 * Fields of the PDF417 barcode on an ID card.
 */
enum class IDCardPDF417DocumentFieldType {
    Unknown,
    DocumentCode,
    LastName,
    FirstName,
    BirthDate,
    DateIssued,
    DateExpired,
    Optional
}
