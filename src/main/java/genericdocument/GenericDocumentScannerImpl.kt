/*
 * Implements the recognizer on top of NativeGenericDocumentScanner, which is built from the OCR
 * data directory that BlobManager provides. Each property setter keeps the value and copies it to
 * the native scanner, with document types converted through CameraFacing.toScannerType, and native
 * scan results are converted back through CameraFacing.toResult.
 */
package genericdocument

import android.graphics.Rect

import app.blob.BlobManager

import io.gallero.genericdocument.NativeGenericDocumentScanner
import io.gallero.genericdocument.entity.RootDocumentType
import io.gallero.sdk.exceptions.ocr.OcrBlobRuntimeException

import java.io.IOException

class GenericDocumentScannerImpl(blobManager: BlobManager) : GenericDocumentRecognizer {

    private val scanner: NativeGenericDocumentScanner

    /**
     * Property initializers do not run setters, so these defaults reach the native scanner only
     * through init or a later assignment.
     */
    override var acceptedSharpnessScore: Float = 0f
        set(value) {
            field = value
            scanner.acceptedSharpnessScore = value
        }

    override var acceptedDocumentTypes:  List<RootDocumentType> =  GenericDocumentRecognizer.defaultDocumentTypes
        set(value) {
            field = value
            scanner.acceptedDocumentTypes = value.map {doc -> CameraFacing.toScannerType(doc)}
        }

    override var excludedFieldTypes: Set<String> = setOf()
        set(value) {
            field = value
            scanner.excludedFieldTypes = value
        }

    /**
     * Runs after the property initializers above, so it has to copy the sharpness score and
     * document types to the new scanner itself; excludedFieldTypes reaches the scanner only once
     * it is assigned.
     */
    init {
        val ocrDataDir = try {
            blobManager.ocrDataDirectory
        } catch (ioe: IOException) {
            // The checked IOException is turned into an unchecked OcrBlobRuntimeException, so
            // construction fails when the OCR data is not available.
            throw OcrBlobRuntimeException("OCR trained data is not available.")
        }
        scanner = NativeGenericDocumentScanner(ocrDataDir.path, true)
        scanner.acceptedSharpnessScore = acceptedSharpnessScore
        scanner.acceptedDocumentTypes = acceptedDocumentTypes.map {doc -> CameraFacing.toScannerType(doc)}
    }


    override fun clear() {
        scanner.clear()
    }


    override fun scan(
            nv21: ByteArray,
            width: Int,
            height: Int,
            orientation: Int,
            finderRect: Rect?,
            shouldRecognize: Boolean
    ): GenericDocumentRecognitionResult? {
        // The frame and finder rect go to the native scanner unchanged, and its raw result is
        // converted into a GenericDocumentRecognitionResult.
        val result = scanner.scanNv21(nv21, width, height, orientation, finderRect, shouldRecognize)
        return CameraFacing.toResult(result)
    }


}
