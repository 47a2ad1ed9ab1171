// Part of the stand-ins for the SDK's native core (PDF, TIFF and OCR natives, see the Shadow*
// classes): turns the page inputs the natives take (Bitmap, JPEG bytes, NV21 frames, image paths)
// into JDK images, with plain pixel code.
package nativeshadows

import android.graphics.Bitmap
import java.awt.image.BufferedImage
import java.io.ByteArrayInputStream
import java.io.File
import java.io.IOException
import javax.imageio.ImageIO

object PageImages {

    fun fromBitmap(bitmap: Bitmap): BufferedImage {
        val w = bitmap.width
        val h = bitmap.height
        val pixels = IntArray(w * h)
        bitmap.getPixels(pixels, 0, w, 0, 0, w, h)
        return BufferedImage(w, h, BufferedImage.TYPE_INT_RGB).apply { setRGB(0, 0, w, h, pixels, 0, w) }
    }

    fun toBitmap(image: BufferedImage): Bitmap {
        val pixels = image.getRGB(0, 0, image.width, image.height, null, 0, image.width)
        return Bitmap.createBitmap(pixels, image.width, image.height, Bitmap.Config.ARGB_8888)
    }

    fun fromFile(path: String): BufferedImage =
        ImageIO.read(File(path))?.let(::rgb) ?: throw IOException("Cannot decode the image $path")

    fun fromEncoded(bytes: ByteArray): BufferedImage =
        ImageIO.read(ByteArrayInputStream(bytes))?.let(::rgb) ?: throw IOException("Cannot decode the image bytes")

    /** NV21 (YUV 4:2:0, interleaved VU plane) to RGB. */
    fun fromNv21(nv21: ByteArray, width: Int, height: Int): BufferedImage {
        val image = BufferedImage(width, height, BufferedImage.TYPE_INT_RGB)
        for (y in 0 until height) {
            for (x in 0 until width) {
                val luma = (nv21[y * width + x].toInt() and 0xff) - 16
                val uvIndex = width * height + (y shr 1) * width + (x and 1.inv())
                val v = (nv21[uvIndex].toInt() and 0xff) - 128
                val u = (nv21[uvIndex + 1].toInt() and 0xff) - 128
                val c = 1.164f * luma.coerceAtLeast(0)
                val r = (c + 1.596f * v).toInt().coerceIn(0, 255)
                val g = (c - 0.813f * v - 0.391f * u).toInt().coerceIn(0, 255)
                val b = (c + 2.018f * u).toInt().coerceIn(0, 255)
                image.setRGB(x, y, (r shl 16) or (g shl 8) or b)
            }
        }
        return image
    }

    /** Turns the image clockwise by a multiple of 90 degrees. */
    fun rotate(image: BufferedImage, degrees: Int): BufferedImage {
        val turns = Math.floorMod(degrees / 90, 4)
        if (turns == 0) return image
        val w = image.width
        val h = image.height
        val out = if (turns == 2) BufferedImage(w, h, BufferedImage.TYPE_INT_RGB) else BufferedImage(h, w, BufferedImage.TYPE_INT_RGB)
        for (y in 0 until h) {
            for (x in 0 until w) {
                val rgb = image.getRGB(x, y)
                when (turns) {
                    1 -> out.setRGB(h - 1 - y, x, rgb)
                    2 -> out.setRGB(w - 1 - x, h - 1 - y, rgb)
                    else -> out.setRGB(y, w - 1 - x, rgb)
                }
            }
        }
        return out
    }

    /** Black and white by a global threshold on the luminance (Otsu's method). */
    fun binarize(image: BufferedImage): BufferedImage {
        val w = image.width
        val h = image.height
        val luma = IntArray(w * h)
        val histogram = IntArray(256)
        for (y in 0 until h) {
            for (x in 0 until w) {
                val rgb = image.getRGB(x, y)
                val l = (299 * (rgb shr 16 and 0xff) + 587 * (rgb shr 8 and 0xff) + 114 * (rgb and 0xff)) / 1000
                luma[y * w + x] = l
                histogram[l]++
            }
        }
        val threshold = otsu(histogram, w * h)
        val out = BufferedImage(w, h, BufferedImage.TYPE_BYTE_BINARY)
        for (i in luma.indices) {
            out.setRGB(i % w, i / w, if (luma[i] > threshold) 0xffffff else 0)
        }
        return out
    }

    private fun otsu(histogram: IntArray, total: Int): Int {
        val sum = histogram.indices.sumOf { it.toDouble() * histogram[it] }
        var sumBackground = 0.0
        var weightBackground = 0
        var best = 0.0
        var threshold = 127
        for (t in 0 until 256) {
            weightBackground += histogram[t]
            if (weightBackground == 0) continue
            val weightForeground = total - weightBackground
            if (weightForeground == 0) break
            sumBackground += t.toDouble() * histogram[t]
            val meanBackground = sumBackground / weightBackground
            val meanForeground = (sum - sumBackground) / weightForeground
            val between = weightBackground.toDouble() * weightForeground * (meanBackground - meanForeground) * (meanBackground - meanForeground)
            if (between > best) {
                best = between
                threshold = t
            }
        }
        return threshold
    }

    private fun rgb(image: BufferedImage): BufferedImage {
        if (image.type == BufferedImage.TYPE_INT_RGB) return image
        return BufferedImage(image.width, image.height, BufferedImage.TYPE_INT_RGB).also {
            it.createGraphics().apply { drawImage(image, 0, 0, null); dispose() }
        }
    }
}
