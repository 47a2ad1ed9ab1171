/*
 * Wraps a native recognizer created from a tessdata path and turns its integer results into
 * TextOrientation values. Each public call runs inside runDisposing, which hands over the native
 * pointer that the external function receives as recognizerPtr.
 */
package io.gallero.textorientation

import android.graphics.Bitmap
import disposable.NativeDisposable
import io.gallero.textorientation.model.TextOrientation

class TextOrientationRecognizer(private val tessDataPath: String) : NativeDisposable() {

    /**
     * Forwards the path captured at construction to the native constructor.
     */
    override fun ctor(): Long = ctor(tessDataPath)
    external override fun dtor(ptr: Long)
    private external fun ctor(tessDataPath: String): Long

    /**
     * A code from native that matches no constant makes getByCode throw IllegalStateException.
     */
    fun recognizeBitmap(bitmap: Bitmap, recognitionConfidence: Float): TextOrientation =
        runDisposing { ptr ->
            recognizeBitmapNative(ptr, bitmap, recognitionConfidence).run(TextOrientation.Companion::getByCode)
    }

    private external fun recognizeBitmapNative(recognizerPtr: Long, image: Bitmap, requestedConfidence: Float): Int

    fun recognizeJPEG(jpeg: ByteArray, width: Int, height: Int, confidence: Float): TextOrientation =
        runDisposing { ptr ->
            recognizeJPEGNative(ptr, jpeg, width, height, confidence).run(TextOrientation.Companion::getByCode)
    }

    private external fun recognizeJPEGNative(recognizerPtr: Long, jpeg: ByteArray, width: Int, height: Int, requestedConfidence: Float): Int
}
