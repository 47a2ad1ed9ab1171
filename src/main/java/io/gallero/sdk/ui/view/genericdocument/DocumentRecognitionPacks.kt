/*
 * Declares the fixed recognition packs: DePassport is one-sided, and the DeIdCard and
 * DeDriverLicense front/back types are two-sided pairs.
 */
package io.gallero.sdk.ui.view.genericdocument

import io.gallero.genericdocument.entity.RootDocumentType

object DocumentRecognitionPacks {
    /**
     * setOf keeps insertion order, so a firstOrNull search returns the earliest pack that contains
     * a type.
     */
    val packs: Set<DocumentRecognitionPack> = setOf(
        DocumentRecognitionPack.OneSidedPack(RootDocumentType.DePassport),
        DocumentRecognitionPack.TwoSidedPack(RootDocumentType.DeIdCardFront, RootDocumentType.DeIdCardBack),
        DocumentRecognitionPack.TwoSidedPack(RootDocumentType.DeDriverLicenseFront, RootDocumentType.DeDriverLicenseBack),
    )
}
