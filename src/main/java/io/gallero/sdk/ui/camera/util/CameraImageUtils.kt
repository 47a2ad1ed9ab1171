/*
 * Encodes captured ImageProxy frames to JPEG bytes and converts bitmaps to NV21 frames. For
 * YUV_420_888 images the planes are first repacked to NV21 by PreviewImageUtil and then compressed
 * by the platform YuvImage. bitmapToNv21 is the reverse of PreviewImageUtil.convertNV21ToBitmap,
 * using the same BT.601 video-range coefficients in fixed point.
 */
package io.gallero.sdk.ui.camera.util

import android.graphics.Bitmap
import android.graphics.ImageFormat
import android.graphics.Rect
import android.graphics.YuvImage
import androidx.camera.core.ImageProxy
import io.gallero.sdk.exceptions.camera.CodecFailedException
import java.io.ByteArrayOutputStream

/**
 * Conversions of captured camera images.
 */
object CameraImageUtils {

    /**
     * Maximum JPEG quality, so YUV frames lose as little as possible when encoded.
     */
    private const val JPEG_QUALITY = 100

    /**
     * The JPEG bytes of a captured image: a JPEG image is copied as it is, a YUV_420_888 one is
     * encoded.
     */
    @JvmStatic
    @Throws(CodecFailedException::class)
    fun imageToJpegByteArray(image: ImageProxy): ByteArray {
        return when (image.format) {
            ImageFormat.JPEG -> {
                val buffer = image.planes[0].buffer
                // The buffer's position may have been moved by an earlier read; rewinding makes
                // the copy start at the first byte.
                buffer.rewind()
                ByteArray(buffer.remaining()).also { buffer.get(it) }
            }
            ImageFormat.YUV_420_888 -> {
                val nv21 = PreviewImageUtil.convertYUV420toNV21(image)
                val out = ByteArrayOutputStream()
                val yuv = YuvImage(nv21, ImageFormat.NV21, image.width, image.height, null)
                // compressToJpeg reports failure by returning false rather than throwing, so the
                // result is checked here.
                if (!yuv.compressToJpeg(Rect(0, 0, image.width, image.height), JPEG_QUALITY, out)) {
                    throw CodecFailedException("Failed to encode the YUV image", CodecFailedException.FailureType.ENCODE_FAILED)
                }
                out.toByteArray()
            }
            else -> throw CodecFailedException("Unsupported image format: ${image.format}")
        }
    }

    /**
     * Converts the top-left [width] x [height] pixels of [bitmap] to an NV21 frame (Y plane, then
     * interleaved V/U at half resolution; BT.601).
     */
    @JvmStatic
    fun bitmapToNv21(bitmap: Bitmap, width: Int, height: Int): ByteArray {
        // width and height must not exceed the bitmap's size, otherwise getPixels throws.
        val argb = IntArray(width * height)
        bitmap.getPixels(argb, 0, width, 0, 0, width, height)
        val frameSize = width * height
        // Chroma rounds up for odd sides: for 3 x 3 the array holds 9 luma bytes and 2 x 2 x 2 = 8
        // chroma bytes.
        val nv21 = ByteArray(frameSize + 2 * ((width + 1) / 2) * ((height + 1) / 2))
        var uvIndex = frameSize
        for (y in 0 until height) {
            for (x in 0 until width) {
                val c = argb[y * width + x]
                val r = (c shr 16) and 0xff
                val g = (c shr 8) and 0xff
                val b = c and 0xff
                // Fixed-point BT.601 with 8 fractional bits; white (255, 255, 255) gives (220 x
                // 255 + 128) >> 8 + 16 = 235.
                val luma = ((66 * r + 129 * g + 25 * b + 128) shr 8) + 16
                nv21[y * width + x] = luma.coerceIn(0, 255).toByte()
                // One chroma pair per 2 x 2 block, taken from its top-left pixel; the index check
                // keeps writes inside the array.
                if (y % 2 == 0 && x % 2 == 0 && uvIndex + 1 < nv21.size) {
                    val u = ((-38 * r - 74 * g + 112 * b + 128) shr 8) + 128
                    val v = ((112 * r - 94 * g - 18 * b + 128) shr 8) + 128
                    // NV21 stores V before U in each pair.
                    nv21[uvIndex++] = v.coerceIn(0, 255).toByte()
                    nv21[uvIndex++] = u.coerceIn(0, 255).toByte()
                }
            }
        }
        return nv21
    }
}
