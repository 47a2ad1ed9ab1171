package brariren

import android.graphics.Rect
import app.listener.SdkFeature
import io.gallero.sap.SapManager
import io.gallero.sdk.mcrecognizer.entity.MedicalCertificateRecognizerResult

/**
 * Medical certificate scanner for the SAP version. It only passes the medical certificate
 * recognition feature check to the [SapManager], if one is set, and never returns a result.
 */
class SapMedicalCertificateRecognizer(
    var sapManager: SapManager?
) : MedicalCertificateScanner {

    override fun recognizeMcJpeg(
        image: ByteArray,
        orientation: Int,
        shouldCropDocument: Boolean,
        returnCroppedDocument: Boolean,
        recognizePatientInfo: Boolean,
        recognizeBarcode: Boolean
    ): MedicalCertificateRecognizerResult? {
        // Only the feature check runs, and only when a SapManager is set; its result is ignored.
        sapManager?.isFeatureEnabled(SdkFeature.MedicalCertRecognition)
        // Always null, so callers see the same outcome as a call that recognized nothing.
        return null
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
        // Same as the JPEG path: feature check only, never a result.
        sapManager?.isFeatureEnabled(SdkFeature.MedicalCertRecognition)
        return null
    }
}
