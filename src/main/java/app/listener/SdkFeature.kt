/*
 * Names SDK features by single-bit codes and maps a code back to its feature through a table
 * filled once in the companion initializer.
 */
package app.listener

import android.util.SparseArray

enum class SdkFeature(val code: Int) {
    /**
     * 0x80000000 does not fit in an Int literal, so toInt() wraps it to Int.MIN_VALUE, the sign
     * bit, which no other code here uses.
     */
    NoSdkFeature(0x80000000.toInt()),
    PayformDetection(0x01),
    EdgeDetection(0x02),
    EdgeDetectionUI(0x04),
    ImageProcessing(0x08),
    OCR(0x10),
    DataIntelligence(0x20),
    PDFCreation(0x40),
    CloudUpload(0x80),
    CreditCardRecognition(0x100),
    Barcode(0x200),
    W2Detection(0x400),
    Check(0x800),
    InvoiceDetection(0x1000),
    MRZRecognition(0x2000),
    MedicalCertRecognition(0x4000),
    MultipleObjectsDetection(0x8000),
    TextOrientationDetection(0x10000),
    EHICRecognition(0x20000),
    IdCardScanning(0x40000),
    TextLineRecognition(0x100000),
    FeatureLicensePlateScanning(0x200000),
    FeatureDriverLicenseRecognition(0x400000);

    companion object {

        private val featuresByCode: SparseArray<SdkFeature> = SparseArray()

        init {
            for (feature in SdkFeature.values()) {
                featuresByCode.put(feature.code, feature)
            }
        }

        /**
         * Only one exact code matches, so a combined value such as 0x03 has no entry and throws
         * IllegalStateException.
         */
        fun fromCode(code: Int) : SdkFeature =
                featuresByCode.get(code) ?: throw IllegalStateException("No SdkFeature for code: $code")
    }
}
