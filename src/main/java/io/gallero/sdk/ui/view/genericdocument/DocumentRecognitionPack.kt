/*
 * Groups the root document types that are recognized together into one-sided or two-sided packs,
 * and the contains operator checks a generic document type against every member.
 */
package io.gallero.sdk.ui.view.genericdocument

import io.gallero.genericdocument.entity.GenericDocument
import io.gallero.genericdocument.entity.RootDocumentType

sealed class DocumentRecognitionPack(
    val allTypes: Set<RootDocumentType>
) {
    class OneSidedPack(val frontType: RootDocumentType) : DocumentRecognitionPack(setOf(frontType))
    /**
     * Equal front and back types collapse into a one-element allTypes set.
     */
    class TwoSidedPack(val frontType: RootDocumentType, val backType: RootDocumentType) :
        DocumentRecognitionPack(setOf(frontType, backType))

    operator fun contains(type: GenericDocument.Type) = this.allTypes.any { it.type == type }
}
