/*
 * Adapts the native MedicalCertificateRecognizer to the MedicalCertificateScanner interface. The
 * native recognizer is built once, at construction, from the OCR data directory path. Both
 * recognition calls forward their arguments to it and wrap a non-null native result with
 * MedicalCertificateRecognizerResult.fromRecognizerResult, returning null otherwise.
 */
package brariren

import app.blob.BlobManager
import io.gallero.mcscanner.MedicalCertificateRecognizer
import io.gallero.sdk.exceptions.mc.MedicalCertificateBlobRuntimeException
import io.gallero.sdk.mcrecognizer.entity.MedicalCertificateRecognizerResult
import android.graphics.Rect
import java.io.IOException

/**
 * Medical certificate scanner backed by the native [MedicalCertificateRecognizer],
 * which is created with the OCR blobs directory of the [BlobManager].
 */
class NativeMedicalCertRecognizer(blobManager: BlobManager) : MedicalCertificateScanner {

    /**
     * Construction fails with MedicalCertificateBlobRuntimeException when reading the OCR data
     * directory throws IOException, so no instance exists without a recognizer; the IOException is
     * dropped, not attached as cause.
     */
    private val recognizer: MedicalCertificateRecognizer = MedicalCertificateRecognizer(
        try {
            blobManager.ocrDataDirectory.path
        } catch (ignored: IOException) {
            throw MedicalCertificateBlobRuntimeException("Medical Certificate recognizer OCR blob is not available.")
        }
    )

    /**
     * Called through the interface, omitted flags default to true, because Kotlin overrides take
     * the default values declared in MedicalCertificateScanner.
     */
    override fun recognizeMcJpeg(
        image: ByteArray,
        orientation: Int,
        shouldCropDocument: Boolean,
        returnCroppedDocument: Boolean,
        recognizePatientInfo: Boolean,
        recognizeBarcode: Boolean
    ): MedicalCertificateRecognizerResult? {
        return recognizer.recognizeJpegImage(
            image,
            orientation,
            shouldCropDocument,
            returnCroppedDocument,
            recognizePatientInfo,
            recognizeBarcode
        )?.let { MedicalCertificateRecognizerResult.fromRecognizerResult(it) }
    }

    override fun recognizeMcNv21(
        nv21: ByteArray,
        width: Int,
        height: Int,
        orientation: Int,
        recognizePatientInfo: Boolean,
        returnCroppedDocument: Boolean,
        recognizeBarcode: Boolean,
        visibleRect: Rect
    ): MedicalCertificateRecognizerResult? {
        // FrameHandler calls this for each preview frame and passes an empty Rect when the frame
        // has no visible area; a null native result yields null, so no handler is notified.
        return recognizer.recognizeNv21Area(
            nv21,
            width,
            height,
            orientation,
            returnCroppedDocument,
            recognizePatientInfo,
            recognizeBarcode,
            visibleRect
        )?.let { MedicalCertificateRecognizerResult.fromRecognizerResult(it) }
    }
}
