/*
 * Wraps a DeDriverLicenseFront generic document and exposes its fields as typed properties, looked
 * up by the short names in FieldNames. Every property is resolved once, in declaration order,
 * while the object is constructed. birthDate, expiryDate, issueDate, photo and signature use !!,
 * so a document that lacks any of them throws NullPointerException. The other text fields go
 * through TextFieldFactory.create, with the nullable lookup result passed as both arguments.
 * NormalizedFieldNames prefixes each short name with the document type for callers that need a
 * qualified key.
 */
package io.gallero.genericdocument.entity

import textfield.TextFieldFactory

class DeDriverLicenseFront(document: GenericDocument): GenericDocumentWrapper(document) {

    companion object {
        const val DOCUMENT_TYPE = "DeDriverLicenseFront"
        /**
         * DOCUMENT_NORMALIZED_TYPE is the same string as DOCUMENT_TYPE, so the qualified keys
         * below start with the name this wrapper requires.
         */
        const val DOCUMENT_NORMALIZED_TYPE = DOCUMENT_TYPE
    }

    object FieldNames {
        const val BIRTH_DATE = "BirthDate"
        const val BIRTHPLACE = "Birthplace"
        const val EXPIRY_DATE = "ExpiryDate"
        const val GIVEN_NAMES = "GivenNames"
        const val ID = "ID"
        const val ISSUE_DATE = "IssueDate"
        const val ISSUING_AUTHORITY = "IssuingAuthority"
        const val LICENSE_CATEGORIES = "LicenseCategories"
        const val PHOTO = "Photo"
        const val SIGNATURE = "Signature"
        const val SURNAME = "Surname"
    }

    /**
     * Each key joins the type and the short name with a dot; for example, BIRTH_DATE becomes
     * DeDriverLicenseFront.BirthDate.
     */
    object NormalizedFieldNames {
        const val BIRTH_DATE = "$DOCUMENT_NORMALIZED_TYPE.${FieldNames.BIRTH_DATE}"
        const val BIRTHPLACE = "$DOCUMENT_NORMALIZED_TYPE.${FieldNames.BIRTHPLACE}"
        const val EXPIRY_DATE = "$DOCUMENT_NORMALIZED_TYPE.${FieldNames.EXPIRY_DATE}"
        const val GIVEN_NAMES = "$DOCUMENT_NORMALIZED_TYPE.${FieldNames.GIVEN_NAMES}"
        const val ID = "$DOCUMENT_NORMALIZED_TYPE.${FieldNames.ID}"
        const val ISSUE_DATE = "$DOCUMENT_NORMALIZED_TYPE.${FieldNames.ISSUE_DATE}"
        const val ISSUING_AUTHORITY = "$DOCUMENT_NORMALIZED_TYPE.${FieldNames.ISSUING_AUTHORITY}"
        const val LICENSE_CATEGORIES = "$DOCUMENT_NORMALIZED_TYPE.${FieldNames.LICENSE_CATEGORIES}"
        const val PHOTO = "$DOCUMENT_NORMALIZED_TYPE.${FieldNames.PHOTO}"
        const val SIGNATURE = "$DOCUMENT_NORMALIZED_TYPE.${FieldNames.SIGNATURE}"
        const val SURNAME = "$DOCUMENT_NORMALIZED_TYPE.${FieldNames.SURNAME}"
    }

    /**
     * Overrides the base class's requiredDocumentType with this class's DOCUMENT_TYPE constant.
     */
    override val requiredDocumentType get() = DOCUMENT_TYPE

    /**
     * Date fields use ValidatedTextFieldWrapper instead of the factory, and !! makes each of them
     * mandatory.
     */
    val birthDate = ValidatedTextFieldWrapper(document.fieldByTypeName(FieldNames.BIRTH_DATE)!!)
    val birthplace = document.fieldByTypeName(FieldNames.BIRTHPLACE).let { TextFieldFactory.create(it, it) }
    val expiryDate = ValidatedTextFieldWrapper(document.fieldByTypeName(FieldNames.EXPIRY_DATE)!!)
    val givenNames = document.fieldByTypeName(FieldNames.GIVEN_NAMES).let { TextFieldFactory.create(it, it) }
    val id = document.fieldByTypeName(FieldNames.ID).let { TextFieldFactory.create(it, it) }
    val issueDate = ValidatedTextFieldWrapper(document.fieldByTypeName(FieldNames.ISSUE_DATE)!!)
    val issuingAuthority = document.fieldByTypeName(FieldNames.ISSUING_AUTHORITY).let { TextFieldFactory.create(it, it) }
    val licenseCategories = document.fieldByTypeName(FieldNames.LICENSE_CATEGORIES).let { TextFieldFactory.create(it, it) }
    /**
     * Photo and signature are held in a plain FieldWrapper rather than a text field, and both must
     * be present.
     */
    val photo = FieldWrapper(document.fieldByTypeName(FieldNames.PHOTO)!!)
    val signature = FieldWrapper(document.fieldByTypeName(FieldNames.SIGNATURE)!!)
    val surname = document.fieldByTypeName(FieldNames.SURNAME).let { TextFieldFactory.create(it, it) }

}
