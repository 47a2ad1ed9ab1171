package brariren

import android.graphics.Rect
import io.gallero.sdk.mcrecognizer.entity.MedicalCertificateRecognizerResult

/**
 * Common interface of the native and SAP medical certificate scanners, so that both can be wrapped
 * by the medical certificate [FrameHandler].
 */
interface MedicalCertificateScanner {

    /**
     * JPEG recognition enables cropping, cropped output, patient info and barcode by default. The
     * NV21 variant has no defaults, so frame callers must set every option.
     */
    fun recognizeMcJpeg(
        image: ByteArray,
        orientation: Int,
        shouldCropDocument: Boolean = true,
        returnCroppedDocument: Boolean = true,
        recognizePatientInfo: Boolean = true,
        recognizeBarcode: Boolean = true
    ): MedicalCertificateRecognizerResult?

    fun recognizeMcNv21(
        nv21: ByteArray,
        width: Int,
        height: Int,
        orientation: Int,
        recognizePatientInfo: Boolean,
        returnCroppedDocument: Boolean,
        recognizeBarcode: Boolean,
        visibleRect: Rect
    ): MedicalCertificateRecognizerResult?
}
