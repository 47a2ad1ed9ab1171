/*
 * DateRecordUndefined has ordinal 0; the others name the certificate's work-incapacity, diagnosis,
 * document, birth and child-care dates.
 */
package io.gallero.mcscanner.model

/**
 * Kinds of date on a medical certificate.
 */
enum class DateRecordType {
    DateRecordUndefined,
    DateRecordIncapableOfWorkSince,
    DateRecordIncapableOfWorkUntil,
    DateRecordDiagnosedOn,
    DateRecordDocumentDate,
    DateRecordBirthDate,
    DateRecordChildNeedsCareFrom,
    DateRecordChildNeedsCareUntil
}
