/*
 * Converts camera frames between YUV_420_888, NV21 and ARGB bitmaps. convertYUV420toNV21 repacks
 * the planes of an ImageProxy into the NV21 layout that CameraImageUtils encodes and
 * convertNV21ToBitmap decodes. Decoding uses integer BT.601 video-range coefficients scaled by
 * 1024.
 */
package io.gallero.sdk.ui.camera.util

import android.graphics.Bitmap
import android.graphics.Matrix
import androidx.camera.core.ImageProxy

/**
 * Conversions of camera preview frames.
 */
object PreviewImageUtil {

    /**
     * Converts an NV21 frame (full-size Y plane, then interleaved V/U at half resolution) to an
     * ARGB bitmap, rotated clockwise by [orientation] degrees so it shows upright.
     */
    @JvmStatic
    fun convertNV21ToBitmap(nv21: ByteArray, width: Int, height: Int, orientation: Int): Bitmap {
        val pixels = IntArray(width * height)
        val frameSize = width * height
        for (y in 0 until height) {
            // Each pair of rows shares one interleaved V/U row of width bytes.
            val uvRow = frameSize + (y shr 1) * width
            for (x in 0 until width) {
                val luma = (nv21[y * width + x].toInt() and 0xff) - 16
                // Clearing the low bit points odd columns at the pair of their even neighbour.
                val uvIndex = uvRow + (x and 1.inv())
                // A frame too short for its chroma reads 128, that is zero colour, so those pixels
                // come out grey.
                val v = (nv21.getOrElse(uvIndex) { 128.toByte() }.toInt() and 0xff) - 128
                val u = (nv21.getOrElse(uvIndex + 1) { 128.toByte() }.toInt() and 0xff) - 128
                // Coefficients are the BT.601 factors times 1024; Y = 235 with no colour gives
                // 1192 x 219 >> 10 = 254.
                val c = 1192 * maxOf(luma, 0)
                val r = ((c + 1634 * v) shr 10).coerceIn(0, 255)
                val g = ((c - 833 * v - 400 * u) shr 10).coerceIn(0, 255)
                val b = ((c + 2066 * u) shr 10).coerceIn(0, 255)
                pixels[y * width + x] = (0xff shl 24) or (r shl 16) or (g shl 8) or b
            }
        }
        val bitmap = Bitmap.createBitmap(pixels, width, height, Bitmap.Config.ARGB_8888)
        // No rotation needed, so the bitmap is returned without a second copy.
        if (orientation % 360 == 0) return bitmap
        val matrix = Matrix().apply { postRotate(orientation.toFloat()) }
        // For 90 or 270 degrees the new bitmap has width and height swapped; filtering smooths the
        // resampling.
        return Bitmap.createBitmap(bitmap, 0, 0, width, height, matrix, true)
    }

    /**
     * Copies a YUV_420_888 camera image into an NV21 frame (the Y rows, then V/U interleaved at
     * half resolution), honouring each plane's row and pixel strides.
     */
    @JvmStatic
    fun convertYUV420toNV21(image: ImageProxy): ByteArray {
        val width = image.width
        val height = image.height
        val chromaWidth = (width + 1) / 2
        val chromaHeight = (height + 1) / 2
        // Chroma sides round up, matching the size that bitmapToNv21 allocates.
        val nv21 = ByteArray(width * height + 2 * chromaWidth * chromaHeight)
        val yPlane = image.planes[0]
        val yBuffer = yPlane.buffer
        var out = 0
        for (row in 0 until height) {
            for (col in 0 until width) {
                // Row and pixel strides are honoured because planes may carry padding at row ends.
                nv21[out++] = yBuffer.get(row * yPlane.rowStride + col * yPlane.pixelStride)
            }
        }
        val uPlane = image.planes[1]
        val vPlane = image.planes[2]
        for (row in 0 until chromaHeight) {
            for (col in 0 until chromaWidth) {
                // V and U are read from separate planes and interleaved V first, as NV21 requires.
                nv21[out++] = vPlane.buffer.get(row * vPlane.rowStride + col * vPlane.pixelStride)
                nv21[out++] = uPlane.buffer.get(row * uPlane.rowStride + col * uPlane.pixelStride)
            }
        }
        return nv21
    }
}
