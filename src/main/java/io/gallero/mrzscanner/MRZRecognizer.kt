package io.gallero.mrzscanner

import android.graphics.Rect
import disposable.NativeDisposable
import io.gallero.mrzscanner.model.MRZGenericDocument

/**
 * Generic Document Recognizer implementation.
 */
class MRZRecognizer : NativeDisposable() {

    /**
     * Recognizes Generic Document in the image.
     *
     * In case the image contains a Generic Document then `MRZGenericDocument` object
     * is returned. In case there is no Generic Document on
     * the image `recognitionSuccessful` will be `false`.
     *
     * @param nv21 Contains raw frame data in NV21 format.
     * @param width the width of the image
     * @param height the height of the image
     * @param orientation the orientation of the image
     */
    fun recognize(nv21: ByteArray, width: Int, height: Int, orientation: Int): MRZGenericDocument = runDisposing {
        // The Rect is passed as left, top, width and height rather than right and bottom, so a
        // Rect(10, 20, 110, 220) reaches native code as 10, 20, 100, 200.
        recognize(it, nv21, width, height, orientation)
    }

    /**
     * Recognizes Generic Document in the given area of the image.
     *
     * @param nv21 Contains raw frame data in NV21 format.
     * @param width the width of the image
     * @param height the height of the image
     * @param orientation the orientation of the image
     * @param areaRect the bounding rectangle of the area on the image where the document is expected to be
     * @param detectMRZ if set to false, skips MRZ detection stage.
     */
    fun recognizeInArea(nv21: ByteArray, width: Int, height: Int, orientation: Int, areaRect: Rect, detectMRZ: Boolean): MRZGenericDocument {
        // runDisposing supplies the native handle as it; the external overloads take that handle
        // first because native state lives behind it, not in Kotlin fields.
        return runDisposing { recognizeInAreaNV21(it, nv21, width, height, orientation, areaRect.left, areaRect.top, areaRect.width(), areaRect.height(), detectMRZ) }
    }

    /**
     * Named the same as the public recognize but distinguished by the leading handle parameter, so
     * the lambda in the public method resolves to this overload.
     */
    private external fun recognize(nativeImplPtr: Long, nv21: ByteArray, width: Int, height: Int, orientation: Int): MRZGenericDocument
    private external fun recognizeInAreaNV21(nativeImplPtr: Long, nv21: ByteArray, width: Int, height: Int, orientation: Int, areaLeft: Int, areaTop: Int, areaWidth: Int, areaHeight: Int, detectMRZ: Boolean): MRZGenericDocument

    /**
     * ctor returns the native handle that NativeDisposable hands to runDisposing, and dtor
     * receives that same handle to release it.
     */
    override external fun ctor(): Long
    override external fun dtor(nativeHandle: Long)

}
