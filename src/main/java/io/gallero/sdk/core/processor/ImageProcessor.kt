/*
 * Owns one native image-processing object. The constructor gets its handle from ctor, and each
 * process call passes that handle and an operations string to a native routine that returns a
 * Bitmap. finalize passes the handle to dtor.
 */
package io.gallero.sdk.core.processor

import android.graphics.Bitmap

class ImageProcessor() {

    /**
     * Set before the init block runs, because property initializers and init blocks run in
     * declaration order, so the zero check below sees the real handle.
     */
    private val nativeHandle: Long = ctor()

    init {
        if (nativeHandle == 0L) {
            throw IllegalStateException("Failed to create native resources.")
        }
    }

    fun finalize() {
        dtor(nativeHandle)
    }

    fun processBitmap(image: Bitmap, operations: String) =
        processImage(nativeHandle, image, operations)

    fun processJpegBytes(jpeg: ByteArray, operations: String) =
        processJpeg(nativeHandle, jpeg, operations)

    fun processNv21Bytes(nv21: ByteArray, width: Int, height: Int, operations: String) =
        processNv21(nativeHandle, nv21, width, height, operations)

    private external fun ctor(): Long
    private external fun dtor(ptr: Long)
    private external fun processImage(ptr: Long, bitmap: Bitmap, operations: String): Bitmap
    private external fun processJpeg(ptr: Long, jpeg: ByteArray, operations: String): Bitmap
    private external fun processNv21(ptr: Long, nv21: ByteArray, width: Int, height: Int, operations: String): Bitmap
}
