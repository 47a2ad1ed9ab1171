/*
 * Bundles a scan outcome: a RecognitionStatus, an optional cropped Bitmap and an optional
 * GenericDocument, with DocumentType pairing each document kind with an integer id, Junk using -1.
 */
package io.gallero.genericdocument.entity

import android.graphics.Bitmap

data class GenericDocumentScanResult(val status: RecognitionStatus, val croppedImage: Bitmap?,
                                     val document: GenericDocument?) {
    enum class RecognitionStatus {
        Success, SuccessFound, ErrorNothingFound, ErrorBadCrop, ErrorTooBlurry
    }

    enum class DocumentType(val id: Int) {
        DeIdBack(0),
        DeIdFront(1),
        DePassport(2),
        DeDriverLicenseFront(3),
        DeDriverLicenseBack(4),
        Junk(-1),
    }
}
