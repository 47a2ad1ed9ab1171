/*
 * Wraps a DePassport generic document and exposes sixteen fields by short name, plus the nested
 * MRZ child document. All properties are resolved in declaration order when the object is built.
 * birthDate, expiryDate, issueDate, photo, signature and the MRZ child are required through !! and
 * throw NullPointerException if missing. maidenName is nullable. The remaining text fields go
 * through TextFieldFactory.create, with the nullable lookup passed as both arguments.
 * NormalizedFieldNames pairs each short name with the type as a dotted key.
 */
package io.gallero.genericdocument.entity

import textfield.TextFieldFactory

class DePassport (document: GenericDocument): GenericDocumentWrapper(document) {

    companion object {
        const val DOCUMENT_TYPE = "DePassport"
        const val DOCUMENT_NORMALIZED_TYPE = DOCUMENT_TYPE
    }

    /**
     * These short names are the strings passed to fieldByTypeName, so changing one changes which
     * field of the document that property reads.
     */
    object FieldNames {
        const val BIRTH_DATE = "BirthDate"
        const val BIRTHPLACE = "Birthplace"
        const val COUNTRY_CODE = "CountryCode"
        const val EXPIRY_DATE = "ExpiryDate"
        const val GENDER = "Gender"
        const val GIVEN_NAMES = "GivenNames"
        const val ID = "ID"
        const val ISSUE_DATE = "IssueDate"
        const val ISSUING_AUTHORITY = "IssuingAuthority"
        const val MAIDEN_NAME = "MaidenName"
        const val NATIONALITY = "Nationality"
        const val PASSPORT_TYPE = "PassportType"
        const val PHOTO = "Photo"
        const val RAW_MRZ = "RawMRZ"
        const val SIGNATURE = "Signature"
        const val SURNAME = "Surname"
    }

    /**
     * For example, PASSPORT_TYPE resolves to DePassport.PassportType.
     */
    object NormalizedFieldNames {
        const val BIRTH_DATE = "$DOCUMENT_NORMALIZED_TYPE.${FieldNames.BIRTH_DATE}"
        const val BIRTHPLACE = "$DOCUMENT_NORMALIZED_TYPE.${FieldNames.BIRTHPLACE}"
        const val COUNTRY_CODE = "$DOCUMENT_NORMALIZED_TYPE.${FieldNames.COUNTRY_CODE}"
        const val EXPIRY_DATE = "$DOCUMENT_NORMALIZED_TYPE.${FieldNames.EXPIRY_DATE}"
        const val GENDER = "$DOCUMENT_NORMALIZED_TYPE.${FieldNames.GENDER}"
        const val GIVEN_NAMES = "$DOCUMENT_NORMALIZED_TYPE.${FieldNames.GIVEN_NAMES}"
        const val ID = "$DOCUMENT_NORMALIZED_TYPE.${FieldNames.ID}"
        const val ISSUE_DATE = "$DOCUMENT_NORMALIZED_TYPE.${FieldNames.ISSUE_DATE}"
        const val ISSUING_AUTHORITY = "$DOCUMENT_NORMALIZED_TYPE.${FieldNames.ISSUING_AUTHORITY}"
        const val MAIDEN_NAME = "$DOCUMENT_NORMALIZED_TYPE.${FieldNames.MAIDEN_NAME}"
        const val NATIONALITY = "$DOCUMENT_NORMALIZED_TYPE.${FieldNames.NATIONALITY}"
        const val PASSPORT_TYPE = "$DOCUMENT_NORMALIZED_TYPE.${FieldNames.PASSPORT_TYPE}"
        const val PHOTO = "$DOCUMENT_NORMALIZED_TYPE.${FieldNames.PHOTO}"
        const val RAW_MRZ = "$DOCUMENT_NORMALIZED_TYPE.${FieldNames.RAW_MRZ}"
        const val SIGNATURE = "$DOCUMENT_NORMALIZED_TYPE.${FieldNames.SIGNATURE}"
        const val SURNAME = "$DOCUMENT_NORMALIZED_TYPE.${FieldNames.SURNAME}"
    }

    override val requiredDocumentType get() = DOCUMENT_TYPE

    /**
     * Dates are wrapped in ValidatedTextFieldWrapper and are mandatory; the first missing one
     * aborts construction before any later property is set.
     */
    val birthDate = ValidatedTextFieldWrapper(document.fieldByTypeName(FieldNames.BIRTH_DATE)!!)
    val birthplace = document.fieldByTypeName(FieldNames.BIRTHPLACE).let { TextFieldFactory.create(it, it) }
    val countryCode = document.fieldByTypeName(FieldNames.COUNTRY_CODE).let { TextFieldFactory.create(it, it) }
    val expiryDate = ValidatedTextFieldWrapper(document.fieldByTypeName(FieldNames.EXPIRY_DATE)!!)
    val gender = document.fieldByTypeName(FieldNames.GENDER).let { TextFieldFactory.create(it, it) }
    val givenNames = document.fieldByTypeName(FieldNames.GIVEN_NAMES).let { TextFieldFactory.create(it, it) }
    val id = document.fieldByTypeName(FieldNames.ID).let { TextFieldFactory.create(it, it) }
    val issueDate = ValidatedTextFieldWrapper(document.fieldByTypeName(FieldNames.ISSUE_DATE)!!)
    val issuingAuthority = document.fieldByTypeName(FieldNames.ISSUING_AUTHORITY).let { TextFieldFactory.create(it, it) }
    /**
     * Unlike the other text fields, maidenName is null when the field is absent, so callers must
     * handle that case.
     */
    val maidenName = document.fieldByTypeName(FieldNames.MAIDEN_NAME)?.let { TextFieldWrapper(it) }
    val nationality = document.fieldByTypeName(FieldNames.NATIONALITY).let { TextFieldFactory.create(it, it) }
    val passportType = document.fieldByTypeName(FieldNames.PASSPORT_TYPE).let { TextFieldFactory.create(it, it) }
    /**
     * Photo and signature are non-text fields in FieldWrapper, and both are required.
     */
    val photo = FieldWrapper(document.fieldByTypeName(FieldNames.PHOTO)!!)
    /**
     * rawMRZ holds the MRZ as a single text field of this document, while mrz below wraps a
     * separate child document.
     */
    val rawMRZ = document.fieldByTypeName(FieldNames.RAW_MRZ).let { TextFieldFactory.create(it, it) }
    val signature = FieldWrapper(document.fieldByTypeName(FieldNames.SIGNATURE)!!)
    val surname = document.fieldByTypeName(FieldNames.SURNAME).let { TextFieldFactory.create(it, it) }

    /**
     * Declared last, so a missing MRZ child throws only after all the field lookups above have
     * run; the child type is the literal "MRZ".
     */
    val mrz = MRZ(document.childByDocumentType("MRZ")!!)
}
