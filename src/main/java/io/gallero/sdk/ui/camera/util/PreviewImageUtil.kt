package io.gallero.sdk.ui.camera.util

import android.graphics.Bitmap
import android.graphics.Matrix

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
            val uvRow = frameSize + (y shr 1) * width
            for (x in 0 until width) {
                val luma = (nv21[y * width + x].toInt() and 0xff) - 16
                val uvIndex = uvRow + (x and 1.inv())
                val v = (nv21.getOrElse(uvIndex) { 128.toByte() }.toInt() and 0xff) - 128
                val u = (nv21.getOrElse(uvIndex + 1) { 128.toByte() }.toInt() and 0xff) - 128
                val c = 1192 * maxOf(luma, 0)
                val r = ((c + 1634 * v) shr 10).coerceIn(0, 255)
                val g = ((c - 833 * v - 400 * u) shr 10).coerceIn(0, 255)
                val b = ((c + 2066 * u) shr 10).coerceIn(0, 255)
                pixels[y * width + x] = (0xff shl 24) or (r shl 16) or (g shl 8) or b
            }
        }
        val bitmap = Bitmap.createBitmap(pixels, width, height, Bitmap.Config.ARGB_8888)
        if (orientation % 360 == 0) return bitmap
        val matrix = Matrix().apply { postRotate(orientation.toFloat()) }
        return Bitmap.createBitmap(bitmap, 0, 0, width, height, matrix, true)
    }
}
