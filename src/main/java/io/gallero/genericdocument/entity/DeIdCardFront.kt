/*
 * Wraps a DeIdCardFront generic document and exposes its front-side fields under the short names
 * in FieldNames. Properties are resolved at construction in declaration order. birthDate,
 * expiryDate, photo and signature use !! and throw NullPointerException when absent. maidenName is
 * the only property that becomes null when its field is missing. The rest go through
 * TextFieldFactory.create with the nullable lookup as both arguments. NormalizedFieldNames builds
 * dotted keys from the document type and each short name.
 */
package io.gallero.genericdocument.entity

import textfield.TextFieldFactory

class DeIdCardFront (document: GenericDocument): GenericDocumentWrapper(document) {

    companion object {
        const val DOCUMENT_TYPE = "DeIdCardFront"
        const val DOCUMENT_NORMALIZED_TYPE = DOCUMENT_TYPE
    }

    object FieldNames {
        const val BIRTH_DATE = "BirthDate"
        const val BIRTHPLACE = "Birthplace"
        const val EXPIRY_DATE = "ExpiryDate"
        const val GIVEN_NAMES = "GivenNames"
        const val ID = "ID"
        const val MAIDEN_NAME = "MaidenName"
        const val NATIONALITY = "Nationality"
        const val PHOTO = "Photo"
        const val PIN = "PIN"
        const val SIGNATURE = "Signature"
        const val SURNAME = "Surname"
    }

    /**
     * For example, PIN resolves to DeIdCardFront.PIN.
     */
    object NormalizedFieldNames {
        const val BIRTH_DATE = "$DOCUMENT_NORMALIZED_TYPE.${FieldNames.BIRTH_DATE}"
        const val BIRTHPLACE = "$DOCUMENT_NORMALIZED_TYPE.${FieldNames.BIRTHPLACE}"
        const val EXPIRY_DATE = "$DOCUMENT_NORMALIZED_TYPE.${FieldNames.EXPIRY_DATE}"
        const val GIVEN_NAMES = "$DOCUMENT_NORMALIZED_TYPE.${FieldNames.GIVEN_NAMES}"
        const val ID = "$DOCUMENT_NORMALIZED_TYPE.${FieldNames.ID}"
        const val MAIDEN_NAME = "$DOCUMENT_NORMALIZED_TYPE.${FieldNames.MAIDEN_NAME}"
        const val NATIONALITY = "$DOCUMENT_NORMALIZED_TYPE.${FieldNames.NATIONALITY}"
        const val PHOTO = "$DOCUMENT_NORMALIZED_TYPE.${FieldNames.PHOTO}"
        const val PIN = "$DOCUMENT_NORMALIZED_TYPE.${FieldNames.PIN}"
        const val SIGNATURE = "$DOCUMENT_NORMALIZED_TYPE.${FieldNames.SIGNATURE}"
        const val SURNAME = "$DOCUMENT_NORMALIZED_TYPE.${FieldNames.SURNAME}"
    }

    override val requiredDocumentType get() = DOCUMENT_TYPE

    /**
     * Date fields are built with ValidatedTextFieldWrapper and plain text fields with the factory;
     * swapping one for the other changes the property's type for callers.
     */
    val birthDate = ValidatedTextFieldWrapper(document.fieldByTypeName(FieldNames.BIRTH_DATE)!!)
    val birthplace = document.fieldByTypeName(FieldNames.BIRTHPLACE).let { TextFieldFactory.create(it, it) }
    val expiryDate = ValidatedTextFieldWrapper(document.fieldByTypeName(FieldNames.EXPIRY_DATE)!!)
    val givenNames = document.fieldByTypeName(FieldNames.GIVEN_NAMES).let { TextFieldFactory.create(it, it) }
    val id = document.fieldByTypeName(FieldNames.ID).let { TextFieldFactory.create(it, it) }
    /**
     * The safe call leaves maidenName null when the document has no such field, so callers must
     * null-check it.
     */
    val maidenName = document.fieldByTypeName(FieldNames.MAIDEN_NAME)?.let { TextFieldWrapper(it) }
    val nationality = document.fieldByTypeName(FieldNames.NATIONALITY).let { TextFieldFactory.create(it, it) }
    val pin = document.fieldByTypeName(FieldNames.PIN).let { TextFieldFactory.create(it, it) }
    /**
     * Photo and signature are non-text fields held in FieldWrapper; if either is absent,
     * construction stops with NullPointerException.
     */
    val photo = FieldWrapper(document.fieldByTypeName(FieldNames.PHOTO)!!)
    val signature = FieldWrapper(document.fieldByTypeName(FieldNames.SIGNATURE)!!)
    val surname = document.fieldByTypeName(FieldNames.SURNAME).let { TextFieldFactory.create(it, it) }

}
