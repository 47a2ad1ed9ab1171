/*
 * Sends NV21 camera frames to native detection and recognition code and returns its
 * HealthInsuranceCardRecognitionResult. The native object is built from the path in tessDataPath.
 * Each recognize method gets its pointer through runDisposing and calls the matching external
 * function, either for the whole frame or for one rectangle of it.
 */
package io.gallero.hicscanner

import android.graphics.Rect
import disposable.NativeDisposable
import io.gallero.hicscanner.model.HealthInsuranceCardRecognitionResult

internal class HICRecognizer(val tessDataPath: String) : NativeDisposable() {

    /**
     * Fulfils the base class's constructor hook by calling the external overload with the stored
     * path.
     */
    override fun ctor(): Long = ctor(tessDataPath)

    fun recognize(
            nv21: ByteArray,
            width: Int,
            height: Int,
            orientation: Int): HealthInsuranceCardRecognitionResult =
            runDisposing { nativePtr -> detectAndRecognize(nativePtr, nv21, width, height, orientation) }

    /**
     * Splits the Rect into origin and size, so Rect(10, 20, 110, 70) reaches native code as 10,
     * 20, 100, 50.
     */
    fun recognizeInArea(
            nv21: ByteArray,
            width: Int,
            height: Int,
            areaRect: Rect,
            orientation: Int): HealthInsuranceCardRecognitionResult =
            runDisposing { nativePtr ->
                detectAndRecognizeInArea(nativePtr, nv21, width, height,
                        areaRect.left, areaRect.top, areaRect.width(), areaRect.height(), orientation)
            }

    private external fun ctor(tessDataPath: String): Long

    override external fun dtor(nativePtr: Long)

    private external fun detectAndRecognize(
            nativePtr: Long,
            nv21: ByteArray,
            width: Int,
            height: Int,
            orientation: Int
    ): HealthInsuranceCardRecognitionResult

    private external fun detectAndRecognizeInArea(
            nativePtr: Long,
            nv21: ByteArray,
            width: Int,
            height: Int,
            areaLeft: Int,
            areaTop: Int,
            areaWidth: Int,
            areaHeight: Int,
            orientation: Int
    ): HealthInsuranceCardRecognitionResult
}
