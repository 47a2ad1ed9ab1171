/*
 * Translates between the generic document recognizer and the native scanner. toScannerType maps
 * each of the five German document sides onto the scanner's own type, and every other root type
 * onto Junk. toResult wraps a native scan result in the recognizer's result type.
 */
package genericdocument

import io.gallero.genericdocument.entity.GenericDocumentScanResult
import io.gallero.genericdocument.entity.RootDocumentType

/**
 * Converts between the recognizer's types and the native generic document scanner's types, as
 * GenericDocumentScannerImpl calls it.
 */
object CameraFacing {

    /**
     * The native scanner knows the German ID card, passport and driver licence sides; MRZ has no
     * native document type of its own and maps to Junk.
     */
    fun toScannerType(type: RootDocumentType): GenericDocumentScanResult.DocumentType = when (type) {
        RootDocumentType.DeIdCardFront -> GenericDocumentScanResult.DocumentType.DeIdFront
        RootDocumentType.DeIdCardBack -> GenericDocumentScanResult.DocumentType.DeIdBack
        RootDocumentType.DePassport -> GenericDocumentScanResult.DocumentType.DePassport
        RootDocumentType.DeDriverLicenseFront -> GenericDocumentScanResult.DocumentType.DeDriverLicenseFront
        RootDocumentType.DeDriverLicenseBack -> GenericDocumentScanResult.DocumentType.DeDriverLicenseBack
        else -> GenericDocumentScanResult.DocumentType.Junk
    }

    /**
     * The status is matched by constant name, so RecognitionStatus needs a constant for every
     * scanner status name, otherwise valueOf throws IllegalArgumentException; the cropped image
     * and the document are passed through as they are.
     */
    fun toResult(result: GenericDocumentScanResult): GenericDocumentRecognitionResult =
        GenericDocumentRecognitionResult(
            GenericDocumentRecognitionResult.RecognitionStatus.valueOf(result.status.name),
            result.croppedImage,
            result.document
        )
}
