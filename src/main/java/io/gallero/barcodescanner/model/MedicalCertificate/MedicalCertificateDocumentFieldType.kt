/*
 * Unknown has ordinal 0; the rest cover the patient's names and birth date, insurance numbers, the
 * diagnosis and the work-incapacity dates.
 */
package io.gallero.barcodescanner.model.MedicalCertificate

/**
 * Fields of the barcode on a medical certificate (certificate of incapacity for work).
 */
enum class MedicalCertificateDocumentFieldType {
    Unknown,
    FirstName,
    LastName,
    BirthDate,
    Diagnose,
    HealthInsuranceNumber,
    InsuredPersonNumber,
    IncapableOfWorkSince,
    IncapableOfWorkUntil,
    DocumentDate
}
