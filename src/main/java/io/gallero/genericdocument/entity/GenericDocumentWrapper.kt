/*
 * Wraps a GenericDocument, rejecting one whose type name differs from requiredDocumentType.
 */
package io.gallero.genericdocument.entity

open class GenericDocumentWrapper(val document: GenericDocument) {
    /**
     * Read by init before subclass fields are set, so subclasses override it with a getter, as MRZ
     * does.
     */
    open val requiredDocumentType: String? = null

    init {
        requiredDocumentType?.let { p ->
            if (document.type.name != p) {
                throw Error("Document wrapper expects $p document type but was given ${document.type}")
            }
        }
    }
}
