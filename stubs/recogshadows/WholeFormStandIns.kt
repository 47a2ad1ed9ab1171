// Plain stand-ins for the native whole-form recognisers, closed libraries that can't be had and
// whose work no served package does: cheques (io.gallero.check.CheckRecognizer), health insurance
// cards (io.gallero.hicscanner.HICRecognizer), medical certificates
// (io.gallero.mcscanner.MedicalCertificateRecognizer), ID documents
// (io.gallero.genericdocument.NativeGenericDocumentScanner), text orientation
// (io.gallero.textorientation.TextOrientationRecognizer) and document quality
// (io.gallero.sdk.process.NativeDocumentQualityAnalyzer). Each is a Robolectric shadow that lets the
// code run and reports what it can honestly tell: nothing found, orientation not recognised, no
// document.
package recogshadows

import android.graphics.Bitmap
import android.graphics.Rect
import io.gallero.check.CheckRecognizer
import io.gallero.check.model.CheckRecognizerStatus
import io.gallero.check.model.Result
import io.gallero.genericdocument.NativeGenericDocumentScanner
import io.gallero.genericdocument.entity.GenericDocumentScanResult
import io.gallero.hicscanner.HICRecognizer
import io.gallero.hicscanner.model.HealthInsuranceCardRecognitionResult
import io.gallero.mcscanner.MedicalCertificateRecognizer
import io.gallero.mcscanner.model.McFormType
import io.gallero.mcscanner.model.MedicalCertificateRecognizerResultInfo
import io.gallero.mcscanner.model.PatientInfoBox
import io.gallero.sdk.process.NativeDocumentQualityAnalyzer
import io.gallero.sdk.process.model.DocumentQualityResult
import io.gallero.textorientation.TextOrientationRecognizer
import io.gallero.textorientation.model.TextOrientation
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements

@Implements(CheckRecognizer::class)
class ShadowCheckRecognizer {
    @Implementation
    fun ctor(): Long = 1L

    @Implementation
    fun dtor(coreInstancePtr: Long) {
    }

    @Implementation
    fun recognize(coreInstancePtr: Long, nv21: ByteArray, width: Int, height: Int, orientation: Int): Result =
        Result(CheckRecognizerStatus.FAIL_DETECTION, null)

    @Implementation
    fun recognizeInArea(
        coreInstancePtr: Long, nv21: ByteArray, width: Int, height: Int, orientation: Int,
        areaLeft: Int, areaTop: Int, areaWidth: Int, areaHeight: Int
    ): Result = Result(CheckRecognizerStatus.FAIL_DETECTION, null)
}

@Implements(HICRecognizer::class)
internal class ShadowHICRecognizer {
    @Implementation
    fun ctor(tessDataPath: String): Long = 1L

    @Implementation
    fun dtor(nativePtr: Long) {
    }

    /** Status 1 is FAILED_DETECTION. */
    @Implementation
    fun detectAndRecognize(nativePtr: Long, nv21: ByteArray, width: Int, height: Int, orientation: Int) =
        HealthInsuranceCardRecognitionResult(emptyList(), 1, null)

    @Implementation
    fun detectAndRecognizeInArea(
        nativePtr: Long, nv21: ByteArray, width: Int, height: Int,
        areaLeft: Int, areaTop: Int, areaWidth: Int, areaHeight: Int, orientation: Int
    ) = HealthInsuranceCardRecognitionResult(emptyList(), 1, null)
}

@Implements(MedicalCertificateRecognizer::class)
internal class ShadowMedicalCertificateRecognizer {
    @Implementation
    fun ctor(tessDataPath: String): Long = 1L

    @Implementation
    fun dtor(corePointer: Long) {
    }

    @Implementation
    fun recognizeInArea(
        coreInstancePtr: Long, nv21: ByteArray, width: Int, height: Int, orientation: Int,
        returnCroppedDocument: Boolean, recognizePatientInfo: Boolean, recognizeBarcode: Boolean,
        areaLeft: Int, areaTop: Int, areaWidth: Int, areaHeight: Int
    ) = nothingFound()

    @Implementation
    fun recognizeJpeg(
        coreInstancePtr: Long, bgr: ByteArray, orientation: Int, shouldCropDocument: Boolean,
        returnCroppedDocument: Boolean, recognizePatientInfo: Boolean, recognizeBarcode: Boolean
    ) = nothingFound()

    private fun nothingFound() = MedicalCertificateRecognizerResultInfo(
        false, PatientInfoBox(emptyList(), false), emptyList(), emptyList(), McFormType.Unknown
    )
}

@Implements(NativeGenericDocumentScanner::class)
class ShadowNativeGenericDocumentScanner {
    @Implementation
    fun ctor(tessDataPath: String, accumulateFrames: Boolean): Long = 1L

    @Implementation
    fun dtor(nativePtr: Long) {
    }

    @Implementation
    fun setAcceptedDocumentTypesNative(nativePtr: Long, documentTypes: List<GenericDocumentScanResult.DocumentType>) {
    }

    @Implementation
    fun setAcceptedSharpnessScoreNative(nativePtr: Long, score: Float) {
    }

    @Implementation
    fun setExcludedFieldTypesNative(nativePtr: Long, fieldTypes: List<String>) {
    }

    @Implementation
    fun clearNative(nativePtr: Long) {
    }

    @Implementation
    fun jniScanBitmap(nativePtr: Long, bitmap: Bitmap, shouldRecognize: Boolean, orientation: Int) = nothingFound()

    @Implementation
    fun jniScanJpeg(nativePtr: Long, jpeg: ByteArray, shouldRecognize: Boolean, orientation: Int) = nothingFound()

    @Implementation
    fun jniScanNv21(
        nativePtr: Long, nv21: ByteArray, width: Int, height: Int, orientation: Int, finderRect: Rect?, shouldRecognize: Boolean
    ) = nothingFound()

    private fun nothingFound() = GenericDocumentScanResult(GenericDocumentScanResult.RecognitionStatus.ErrorNothingFound, null, null)
}

@Implements(TextOrientationRecognizer::class)
class ShadowTextOrientationRecognizer {
    @Implementation
    fun ctor(tessDataPath: String): Long = 1L

    @Implementation
    fun dtor(ptr: Long) {
    }

    @Implementation
    fun recognizeBitmapNative(recognizerPtr: Long, image: Bitmap, requestedConfidence: Float): Int =
        TextOrientation.TEXT_ORIENTATION_NOTRECOGNIZED.code

    @Implementation
    fun recognizeJPEGNative(recognizerPtr: Long, jpeg: ByteArray, width: Int, height: Int, requestedConfidence: Float): Int =
        TextOrientation.TEXT_ORIENTATION_NOTRECOGNIZED.code
}

@Implements(NativeDocumentQualityAnalyzer::class)
class ShadowNativeDocumentQualityAnalyzer {
    @Implementation
    fun ctorNative(): Long = 1L

    @Implementation
    fun dtor(coreInstancePtr: Long) {
    }

    @Implementation
    fun setAnalyzerImageSizeLimit(coreInstancePtr: Long, imageSizeLimit: Int) {
    }

    @Implementation
    fun analyzeNv21(coreInstancePtr: Long, nv21: ByteArray, width: Int, height: Int, orientation: Int) = DocumentQualityResult.NO_DOCUMENT

    @Implementation
    fun analyzeBGR(coreInstancePtr: Long, nv21: ByteArray, width: Int, height: Int, orientation: Int) = DocumentQualityResult.NO_DOCUMENT

    @Implementation
    fun analyzeJPEG(coreInstancePtr: Long, jpeg: ByteArray, width: Int, height: Int, orientation: Int) = DocumentQualityResult.NO_DOCUMENT

    @Implementation
    fun analyzeBitmap(coreInstancePtr: Long, bitmap: Bitmap, orientation: Int) = DocumentQualityResult.NO_DOCUMENT
}
