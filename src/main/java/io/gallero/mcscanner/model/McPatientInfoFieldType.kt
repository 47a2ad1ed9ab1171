/*
 * Undefined has ordinal 0; the others cover the name, two address lines, the diagnosis, insurance
 * and status data, and the place-of-operation and doctor numbers.
 */
package io.gallero.mcscanner.model

/**
 * Fields of the patient info box on a medical certificate.
 */
enum class McPatientInfoFieldType {
    Undefined,
    FirstName,
    LastName,
    AddressString1,
    AddressString2,
    Diagnose,
    HealthInsuranceNumber,
    InsuredPersonNumber,
    InsuranceProvider,
    Status,
    PlaceOfOperationNumber,
    DoctorNumber
}
