/*
 * Gives named, typed access to the fields of a GenericDocument whose type name must be "MRZ". The
 * base-class init checks that type first; then each property initializer runs in declaration
 * order, looking a field up by its FieldNames string and wrapping it as TextFieldWrapper,
 * ValidatedTextFieldWrapper or a TextFieldFactory result. NormalizedFieldNames repeats the same
 * names prefixed with the type and a dot.
 */
package io.gallero.genericdocument.entity

import textfield.TextFieldFactory

/**
 * Construct only with an MRZ-typed document; any other type throws Error from the base init before
 * any property below is looked up.
 */
class MRZ(document: GenericDocument) : GenericDocumentWrapper(document) {
    companion object {
        /**
         * Also the value requiredDocumentType returns, and the prefix NormalizedFieldNames builds
         * its strings from.
         */
        const val DOCUMENT_TYPE = "MRZ"
        const val DOCUMENT_NORMALIZED_TYPE = DOCUMENT_TYPE
    }

    /**
     * A computed getter rather than a stored value, so the base-class init already sees "MRZ"
     * while this subclass is still uninitialized.
     */
    override val requiredDocumentType: String
        get() = DOCUMENT_NORMALIZED_TYPE

    /**
     * Unlike the ?.let fields, the lookup result goes to TextFieldFactory.create even when absent,
     * passed as both arguments; whether a missing field ends up null is up to the factory.
     */
    val birthDate: TextFieldWrapper? = document.fieldByTypeName(FieldNames.BIRTH_DATE).let { TextFieldFactory.create(it, it) }
    /**
     * ?.let makes each such property null when the document has no field of that name, instead of
     * wrapping a missing field.
     */
    val checkDigitBirthDate = document.fieldByTypeName(FieldNames.CHECK_DIGIT_BIRTH_DATE)?.let { ValidatedTextFieldWrapper(it) }
    val checkDigitDocumentNumber = document.fieldByTypeName(FieldNames.CHECK_DIGIT_DOCUMENT_NUMBER)?.let { ValidatedTextFieldWrapper(it) }
    val checkDigitExpiryDate = document.fieldByTypeName(FieldNames.CHECK_DIGIT_EXPIRY_DATE)?.let { ValidatedTextFieldWrapper(it) }
    val checkDigitGeneral = document.fieldByTypeName(FieldNames.CHECK_DIGIT_GENERAL)?.let { ValidatedTextFieldWrapper(it) }
    val checkDigitPersonalNumber = document.fieldByTypeName(FieldNames.CHECK_DIGIT_PERSONAL_NUMBER)?.let { ValidatedTextFieldWrapper(it) }
    /**
     * Validated wrapper kind, as for expiryDate, personalNumber, officeOfIssuance and the optional
     * fields; which kind each field gets is fixed here, not read from the document.
     */
    val dateOfIssuance = document.fieldByTypeName(FieldNames.DATE_OF_ISSUANCE)?.let { ValidatedTextFieldWrapper(it) }
    val documentNumber = document.fieldByTypeName(FieldNames.DOCUMENT_NUMBER)?.let { TextFieldWrapper(it) }
    val documentTypeCode = document.fieldByTypeName(FieldNames.DOCUMENT_TYPE_CODE)?.let { TextFieldWrapper(it) }
    val expiryDate = document.fieldByTypeName(FieldNames.EXPIRY_DATE)?.let { ValidatedTextFieldWrapper(it) }
    val gender = document.fieldByTypeName(FieldNames.GENDER)?.let { TextFieldWrapper(it) }
    /**
     * Same factory path as birthDate, shared by nationality and surname; the declared
     * TextFieldWrapper? type is what the factory result must be assignable to.
     */
    val givenNames: TextFieldWrapper? = document.fieldByTypeName(FieldNames.GIVEN_NAMES).let { TextFieldFactory.create(it, it) }
    val issuingAuthority = document.fieldByTypeName(FieldNames.ISSUING_AUTHORITY)?.let { TextFieldWrapper(it) }
    val languageCode = document.fieldByTypeName(FieldNames.LANGUAGE_CODE)?.let { TextFieldWrapper(it) }
    val nationality: TextFieldWrapper? = document.fieldByTypeName(FieldNames.NATIONALITY).let { TextFieldFactory.create(it, it) }
    val officeOfIssuance = document.fieldByTypeName(FieldNames.OFFICE_OF_ISSUANCE)?.let { ValidatedTextFieldWrapper(it) }
    val optional1 = document.fieldByTypeName(FieldNames.OPTIONAL_1)?.let { ValidatedTextFieldWrapper(it) }
    val optional2 = document.fieldByTypeName(FieldNames.OPTIONAL_2)?.let { ValidatedTextFieldWrapper(it) }
    val pinCode = document.fieldByTypeName(FieldNames.PIN_CODE)?.let { TextFieldWrapper(it) }
    val personalNumber = document.fieldByTypeName(FieldNames.PERSONAL_NUMBER)?.let { ValidatedTextFieldWrapper(it) }
    val surname: TextFieldWrapper? = document.fieldByTypeName(FieldNames.SURNAME).let { TextFieldFactory.create(it, it) }
    val travelDocType = document.fieldByTypeName(FieldNames.TRAVEL_DOC_TYPE)?.let { TextFieldWrapper(it) }
    val travelDocTypeVariant = document.fieldByTypeName(FieldNames.TRAVEL_DOC_TYPE_VARIANT)?.let { TextFieldWrapper(it) }
    val unknown = document.fieldByTypeName(FieldNames.UNKNOWN)?.let { TextFieldWrapper(it) }
    /**
     * Last initializer; adding a field takes a FieldNames entry plus a property here, and a
     * NormalizedFieldNames entry if the prefixed form is needed.
     */
    val versionNumber = document.fieldByTypeName(FieldNames.VERSION_NUMBER)?.let { TextFieldWrapper(it) }

    /**
     * Keys passed to fieldByTypeName; a value that matches no field name in the document leaves
     * its property null, or whatever TextFieldFactory yields for a missing field.
     */
    object FieldNames {
        const val BIRTH_DATE = "BirthDate"
        const val CHECK_DIGIT_BIRTH_DATE = "CheckDigitBirthDate"
        const val CHECK_DIGIT_DOCUMENT_NUMBER = "CheckDigitDocumentNumber"
        const val CHECK_DIGIT_EXPIRY_DATE = "CheckDigitExpiryDate"
        const val CHECK_DIGIT_GENERAL = "CheckDigitGeneral"
        const val CHECK_DIGIT_PERSONAL_NUMBER = "CheckDigitPersonalNumber"
        const val DATE_OF_ISSUANCE = "DateOfIssuance"
        const val DOCUMENT_NUMBER = "DocumentNumber"
        const val DOCUMENT_TYPE_CODE = "DocumentTypeCode"
        const val EXPIRY_DATE = "ExpiryDate"
        const val GENDER = "Gender"
        const val GIVEN_NAMES = "GivenNames"
        const val ISSUING_AUTHORITY = "IssuingAuthority"
        const val LANGUAGE_CODE = "LanguageCode"
        const val NATIONALITY = "Nationality"
        const val OFFICE_OF_ISSUANCE = "OfficeOfIssuance"
        const val OPTIONAL_1 = "Optional1"
        const val OPTIONAL_2 = "Optional2"
        const val PIN_CODE = "PINCode"
        const val PERSONAL_NUMBER = "PersonalNumber"
        const val SURNAME = "Surname"
        const val TRAVEL_DOC_TYPE = "TravelDocType"
        const val TRAVEL_DOC_TYPE_VARIANT = "TravelDocTypeVariant"
        const val UNKNOWN = "Unknown"
        const val VERSION_NUMBER = "VersionNumber"
    }

    /**
     * Same names qualified by document type, e.g. BIRTH_DATE is "MRZ.BirthDate": DOCUMENT_TYPE, a
     * dot, then the FieldNames value; the constructor's lookups use the unprefixed names.
     */
    object NormalizedFieldNames {
        const val BIRTH_DATE = "$DOCUMENT_TYPE.BirthDate"
        const val CHECK_DIGIT_BIRTH_DATE = "$DOCUMENT_TYPE.CheckDigitBirthDate"
        const val CHECK_DIGIT_DOCUMENT_NUMBER = "$DOCUMENT_TYPE.CheckDigitDocumentNumber"
        const val CHECK_DIGIT_EXPIRY_DATE = "$DOCUMENT_TYPE.CheckDigitExpiryDate"
        const val CHECK_DIGIT_GENERAL = "$DOCUMENT_TYPE.CheckDigitGeneral"
        const val CHECK_DIGIT_PERSONAL_NUMBER = "$DOCUMENT_TYPE.CheckDigitPersonalNumber"
        const val DATE_OF_ISSUANCE = "$DOCUMENT_TYPE.DateOfIssuance"
        const val DOCUMENT_NUMBER = "$DOCUMENT_TYPE.DocumentNumber"
        const val DOCUMENT_TYPE_CODE = "$DOCUMENT_TYPE.DocumentTypeCode"
        const val EXPIRY_DATE = "$DOCUMENT_TYPE.ExpiryDate"
        const val GENDER = "$DOCUMENT_TYPE.Gender"
        const val GIVEN_NAMES = "$DOCUMENT_TYPE.GivenNames"
        const val ISSUING_AUTHORITY = "$DOCUMENT_TYPE.IssuingAuthority"
        const val LANGUAGE_CODE = "$DOCUMENT_TYPE.LanguageCode"
        const val NATIONALITY = "$DOCUMENT_TYPE.Nationality"
        const val OFFICE_OF_ISSUANCE = "$DOCUMENT_TYPE.OfficeOfIssuance"
        const val OPTIONAL_1 = "$DOCUMENT_TYPE.Optional1"
        const val OPTIONAL_2 = "$DOCUMENT_TYPE.Optional2"
        const val PIN_CODE = "$DOCUMENT_TYPE.PINCode"
        const val PERSONAL_NUMBER = "$DOCUMENT_TYPE.PersonalNumber"
        const val SURNAME = "$DOCUMENT_TYPE.Surname"
        const val TRAVEL_DOC_TYPE = "$DOCUMENT_TYPE.TravelDocType"
        const val TRAVEL_DOC_TYPE_VARIANT = "$DOCUMENT_TYPE.TravelDocTypeVariant"
        const val UNKNOWN = "$DOCUMENT_TYPE.Unknown"
        /**
         * Each entry must be kept in step with its FieldNames counterpart by hand, since neither
         * object is derived from the other.
         */
        const val VERSION_NUMBER = "$DOCUMENT_TYPE.VersionNumber"
    }
}
