/*
 * Chooses a wrapper for a GenericDocument by its root type name. Six names are recognised, and any
 * other name throws AssertionError.
 */
package io.gallero.genericdocument.entity

object GenericDocumentLibrary {

    /**
     * This is a member extension, so it is callable only where GenericDocumentLibrary's members
     * are in scope. It delegates to wrapperFromGenericDocument.
     */
    fun io.gallero.genericdocument.entity.GenericDocument.wrap(): GenericDocumentWrapper = wrapperFromGenericDocument(this)

    fun wrapperFromGenericDocument(genericDocument: io.gallero.genericdocument.entity.GenericDocument): GenericDocumentWrapper =
        when (genericDocument.type.name) {

            "DeIdCardFront" -> DeIdCardFront(genericDocument)

            "DePassport" -> DePassport(genericDocument)

            "DeDriverLicenseBack" -> DeDriverLicenseBack(genericDocument)

            "MRZ" -> MRZ(genericDocument)

            "DeIdCardBack" -> DeIdCardBack(genericDocument)

            "DeDriverLicenseFront" -> DeDriverLicenseFront(genericDocument)

            else -> throw AssertionError("Unsupported root document type")
        }

}
