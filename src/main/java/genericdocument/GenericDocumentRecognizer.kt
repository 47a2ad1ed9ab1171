/*
 * Defines a document recognizer that takes raw NV21 camera frames together with filters for
 * sharpness, field types and document types. Its default list of German ID card sides, passport
 * and driver's license sides is what GenericDocumentScannerImpl starts with as
 * acceptedDocumentTypes.
 */
package genericdocument

import android.graphics.Rect

import io.gallero.genericdocument.entity.RootDocumentType

interface GenericDocumentRecognizer{

    companion object DEFAULT_SCANNER_PLACEHOLDER {
        val defaultDocumentTypes = listOf(
            RootDocumentType.DeIdCardFront,
            RootDocumentType.DeIdCardBack,
            RootDocumentType.DePassport,
            RootDocumentType.DeDriverLicenseFront,
            RootDocumentType.DeDriverLicenseBack
        )
    }

    var acceptedSharpnessScore: Float

    var excludedFieldTypes:Set<String>

    var acceptedDocumentTypes: List<RootDocumentType>


    /**
     * The result is nullable; GenericDocumentRecognizerFrameHandler passes only non-null results
     * on to its result handlers.
     */
    fun scan(
            nv21: ByteArray,
            width: Int,
            height: Int,
            orientation: Int,
            finderRect: Rect?,
            shouldRecognize: Boolean
    ) : GenericDocumentRecognitionResult?
    fun clear()
}
