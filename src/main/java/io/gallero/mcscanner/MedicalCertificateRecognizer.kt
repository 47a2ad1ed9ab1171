/*
 * Wraps a native recognizer for medical certificate images, created from a tessdata path and
 * released through the NativeDisposable base via ctor and dtor. There are two public entry points:
 * one for NV21 camera frames and one for encoded JPEG bytes. Each runs inside runDisposing, whose
 * lambda supplies a Long native core pointer, and hands that pointer to a companion helper. The
 * helper calls the matching private external function on this instance. Both entry points return a
 * MedicalCertificateRecognizerResultInfo built by native code.
 */
package io.gallero.mcscanner

import android.graphics.Rect
import disposable.NativeDisposable
import io.gallero.mcscanner.model.MedicalCertificateRecognizerResultInfo

internal class MedicalCertificateRecognizer(private val tessDataPath: String) :
    NativeDisposable() {

    /**
     * Supplies the native handle to the base class by calling the native constructor with the
     * tessdata path given at construction.
     */
    override fun ctor(): Long {
        return ctor(tessDataPath)
    }

    /**
     * Native teardown that receives a pointer of the kind ctor returned.
     */
    override external fun dtor(corePointer: Long)

    fun recognizeNv21Area(
        nv21: ByteArray,
        width: Int,
        height: Int,
        orientation: Int,
        returnCroppedImage: Boolean,
        recognizePatientInformation: Boolean,
        recognizeBarcodes: Boolean,
        documentArea: Rect?
    ): MedicalCertificateRecognizerResultInfo {
        // A null documentArea is sent as four zeros; otherwise the Rect is sent as left, top,
        // width and height, so Rect(10, 20, 110, 220) becomes 10, 20, 100, 200.
        return runDisposing {
            recognizeInAreaOnPtr(
                this,
                it,
                nv21,
                width,
                height,
                orientation,
                returnCroppedImage,
                recognizePatientInformation,
                recognizeBarcodes,
                documentArea?.left ?: 0,
                documentArea?.top ?: 0,
                documentArea?.width() ?: 0,
                documentArea?.height() ?: 0
            )
        }
    }

    fun recognizeJpegImage(
        image: ByteArray,
        orientation: Int,
        crop: Boolean,
        returnCroppedImage: Boolean,
        recognizePatientInformation: Boolean,
        recognizeBarcodes: Boolean
    ): MedicalCertificateRecognizerResultInfo {
        // The image bytes reach the native call unchanged, and crop and returnCroppedImage are
        // forwarded as two separate flags.
        return runDisposing {
            recognizeJpegOnPtr(
                this,
                it,
                image,
                orientation,
                crop,
                returnCroppedImage,
                recognizePatientInformation,
                recognizeBarcodes
            )
        }
    }

    private external fun ctor(tessDataPath: String): Long
    private external fun recognizeInArea(
        coreInstancePtr: Long,
        nv21: ByteArray,
        width: Int,
        height: Int,
        orientation: Int,
        returnCroppedDocument: Boolean,
        recognizePatientInfo: Boolean,
        recognizeBarcode: Boolean,
        areaLeft: Int,
        areaTop: Int,
        areaWidth: Int,
        areaHeight: Int
    ): MedicalCertificateRecognizerResultInfo

    /**
     * Receives the bytes that recognizeJpegOnPtr passes as jpegData.
     */
    private external fun recognizeJpeg(
        coreInstancePtr: Long,
        bgr: ByteArray,
        orientation: Int,
        shouldCropDocument: Boolean,
        returnCroppedDocument: Boolean,
        recognizePatientInfo: Boolean,
        recognizeBarcode: Boolean
    ): MedicalCertificateRecognizerResultInfo

    /**
     * Private companion helpers take the instance and pointer explicitly and forward every
     * argument, in the same order, to the instance's private externals. Reordering parameters here
     * or in the externals would silently swap same-typed values such as the Int width and height
     * or the Boolean flags.
     */
    private companion object {
        fun recognizeInAreaOnPtr(
            recognizerInstance: MedicalCertificateRecognizer,
            recognizerCorePtr: Long,
            nv21Data: ByteArray,
            width: Int,
            height: Int,
            orientation: Int,
            returnCroppedImage: Boolean,
            recognizePatientInformation: Boolean,
            recognizeBarcodes: Boolean,
            areaLeft: Int,
            areaTop: Int,
            areaWidth: Int,
            areaHeight: Int
        ): MedicalCertificateRecognizerResultInfo {
            return recognizerInstance.recognizeInArea(
                recognizerCorePtr,
                nv21Data,
                width,
                height,
                orientation,
                returnCroppedImage,
                recognizePatientInformation,
                recognizeBarcodes,
                areaLeft,
                areaTop,
                areaWidth,
                areaHeight
            )
        }

        fun recognizeJpegOnPtr(
            recognizerInstance: MedicalCertificateRecognizer,
            recognizerCorePtr: Long,
            jpegData: ByteArray,
            orientation: Int,
            crop: Boolean,
            returnCroppedImage: Boolean,
            recognizePatientInformation: Boolean,
            recognizeBarcodes: Boolean
        ): MedicalCertificateRecognizerResultInfo {
            return recognizerInstance.recognizeJpeg(
                recognizerCorePtr,
                jpegData,
                orientation,
                crop,
                returnCroppedImage,
                recognizePatientInformation,
                recognizeBarcodes
            )
        }
    }
}
