/*
 * Wraps a DeIdCardBack generic document and exposes its back-side fields by short name, along with
 * its nested MRZ child document as an MRZ wrapper. Every property is resolved in declaration order
 * during construction. issueDate and the MRZ child use !!, so a document missing either one throws
 * NullPointerException. The remaining fields go through TextFieldFactory.create with the nullable
 * lookup result.
 */
package io.gallero.genericdocument.entity

import textfield.TextFieldFactory

class DeIdCardBack (document: GenericDocument): GenericDocumentWrapper(document) {

    companion object {
        const val DOCUMENT_TYPE = "DeIdCardBack"
        const val DOCUMENT_NORMALIZED_TYPE = DOCUMENT_TYPE
    }

    object FieldNames {
        const val ADDRESS = "Address"
        const val EYE_COLOR = "EyeColor"
        const val HEIGHT = "Height"
        const val ISSUE_DATE = "IssueDate"
        const val ISSUING_AUTHORITY = "IssuingAuthority"
        const val PSEUDONYM = "Pseudonym"
        const val RAW_MRZ = "RawMRZ"
    }

    /**
     * For example, RAW_MRZ resolves to DeIdCardBack.RawMRZ.
     */
    object NormalizedFieldNames {
        const val ADDRESS = "$DOCUMENT_NORMALIZED_TYPE.${FieldNames.ADDRESS}"
        const val EYE_COLOR = "$DOCUMENT_NORMALIZED_TYPE.${FieldNames.EYE_COLOR}"
        const val HEIGHT = "$DOCUMENT_NORMALIZED_TYPE.${FieldNames.HEIGHT}"
        const val ISSUE_DATE = "$DOCUMENT_NORMALIZED_TYPE.${FieldNames.ISSUE_DATE}"
        const val ISSUING_AUTHORITY = "$DOCUMENT_NORMALIZED_TYPE.${FieldNames.ISSUING_AUTHORITY}"
        const val PSEUDONYM = "$DOCUMENT_NORMALIZED_TYPE.${FieldNames.PSEUDONYM}"
        const val RAW_MRZ = "$DOCUMENT_NORMALIZED_TYPE.${FieldNames.RAW_MRZ}"
    }

    override val requiredDocumentType get() = DOCUMENT_TYPE

    val address = document.fieldByTypeName(FieldNames.ADDRESS).let { TextFieldFactory.create(it, it) }
    val eyeColor = document.fieldByTypeName(FieldNames.EYE_COLOR).let { TextFieldFactory.create(it, it) }
    val height = document.fieldByTypeName(FieldNames.HEIGHT).let { TextFieldFactory.create(it, it) }
    val issueDate = ValidatedTextFieldWrapper(document.fieldByTypeName(FieldNames.ISSUE_DATE)!!)
    val issuingAuthority = document.fieldByTypeName(FieldNames.ISSUING_AUTHORITY).let { TextFieldFactory.create(it, it) }
    val pseudonym = document.fieldByTypeName(FieldNames.PSEUDONYM).let { TextFieldFactory.create(it, it) }
    /**
     * rawMRZ is a flat text field of this document, while mrz below wraps a separate child
     * document found by its type.
     */
    val rawMRZ = document.fieldByTypeName(FieldNames.RAW_MRZ).let { TextFieldFactory.create(it, it) }
    /**
     * The child is looked up by the literal type "MRZ", not by a FieldNames constant, and it must
     * exist.
     */
    val mrz = MRZ(document.childByDocumentType("MRZ")!!)
}
