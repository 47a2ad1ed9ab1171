/*
 * Runs text recognition on an image given as NV21 frame bytes, BGR bytes, a Bitmap or JPEG bytes,
 * and can limit it to a rectangle; each call returns an OcrPage. Each public method wraps its
 * native call in runDisposing and passes the lambda's Long on as the native pointer. ctor and dtor
 * are the native overrides of NativeDisposable.
 */
package io.gallero.ocr

import android.graphics.Bitmap
import android.graphics.Rect
import disposable.NativeDisposable
import io.gallero.ocr.model.OcrPage

class TldrRecognizer : NativeDisposable() {

    fun recognize(nv21: ByteArray, width: Int, height: Int, orientation: Int): OcrPage = runDisposing {
        recognize(it, nv21, width, height, orientation)
    }

    /**
     * Raw BGR and NV21 bytes carry no size, so width and height must be passed; JPEG and Bitmap
     * input take only orientation.
     */
    fun recognizeBGR(bitmapBGR: ByteArray, width: Int, height: Int, orientation: Int): OcrPage = runDisposing {
        recognizeBGR(it, bitmapBGR, width, height, orientation)
    }

    fun recognizeBitmap(bitmap: Bitmap, orientation: Int): OcrPage = runDisposing {
        recognizeBitmap(it, bitmap, orientation)
    }

    /**
     * The Rect is passed as left, top, width and height, not right and bottom, so Rect(10, 20,
     * 110, 70) becomes 10, 20, 100, 50.
     */
    fun recognizeInAreaJPEG(jpeg: ByteArray, orientation: Int, areaRect: Rect): OcrPage = runDisposing {
        recognizeInAreaJPEG(it, jpeg, orientation, areaRect.left, areaRect.top, areaRect.width(), areaRect.height())
    }

    fun recognizeInAreaNV21(nv21: ByteArray, width: Int, height: Int, orientation: Int, areaRect: Rect): OcrPage = runDisposing {
        recognizeInAreaNV21(it, nv21, width, height, orientation, areaRect.left, areaRect.top, areaRect.width(), areaRect.height())
    }

    fun recognizeJPEG(jpeg: ByteArray, orientation: Int): OcrPage = runDisposing {
        recognizeJPEG(it, jpeg, orientation)
    }

    /**
     * Each native overload takes the pointer as its first argument, and the public wrapper passes
     * the remaining arguments on unchanged.
     */
    private external fun recognize(nativeImplPtr: Long, nv21: ByteArray, width: Int, height: Int, orientation: Int): OcrPage
    private external fun recognizeBGR(nativeImplPtr: Long, bitmapBGR: ByteArray, width: Int, height: Int, orientation: Int): OcrPage
    private external fun recognizeBitmap(nativeImplPtr: Long, bitmap: Bitmap, orientation: Int): OcrPage
    private external fun recognizeInAreaJPEG(nativeImplPtr: Long, jpeg: ByteArray, orientation: Int, areaLeft: Int, areaTop: Int, areaWidth: Int, areaHeight: Int): OcrPage
    private external fun recognizeInAreaNV21(nativeImplPtr: Long, nv21: ByteArray, width: Int, height: Int, orientation: Int, areaLeft: Int, areaTop: Int, areaWidth: Int, areaHeight: Int): OcrPage
    private external fun recognizeJPEG(nativeImplPtr: Long, jpeg: ByteArray, orientation: Int): OcrPage

    override external fun ctor(): Long

    override external fun dtor(nativeImplPtr: Long)
}
