/*
 * Stand-in for the pixel routines of the scanner's native image core (used by the Robolectric shadows
 * in this package): an ARGB pixel buffer with perspective crop, rotation, resize, filters and tunes,
 * written as plain pixel code.
 */
package nativecore

import android.graphics.Bitmap
import kotlin.math.abs
import kotlin.math.max
import kotlin.math.min
import kotlin.math.roundToInt
import kotlin.math.sqrt

/** An image as ARGB_8888 ints, row by row. */
class Pixels(val width: Int, val height: Int, val argb: IntArray = IntArray(width * height)) {

    fun toBitmap(): Bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888).also {
        it.setPixels(argb, 0, width, 0, 0, width, height)
    }

    /** Luminance 0..255 of each pixel. */
    fun luma(): IntArray = IntArray(argb.size) { luma(argb[it]) }

    /**
     * Perspective crop: [quad] holds the corners top-left, top-right, bottom-right, bottom-left in
     * normalised (0..1) coordinates; the quad is mapped onto a rectangle as wide and high as its longer
     * opposite edges. Anything but four corners leaves the image as it is.
     */
    fun cropPerspective(quad: List<FloatArray>): Pixels {
        // without a quad (nothing detected) there is nothing to crop to
        if (quad.size != 4) return this
        val p = quad.map { floatArrayOf(it[0] * (width - 1), it[1] * (height - 1)) }
        val outW = max(dist(p[0], p[1]), dist(p[3], p[2])).roundToInt().coerceAtLeast(1)
        val outH = max(dist(p[0], p[3]), dist(p[1], p[2])).roundToInt().coerceAtLeast(1)
        // unit square -> quad homography (square corners (0,0),(1,0),(1,1),(0,1) -> p0,p1,p2,p3)
        val (x0, y0) = p[0].let { it[0].toDouble() to it[1].toDouble() }
        val (x1, y1) = p[1].let { it[0].toDouble() to it[1].toDouble() }
        val (x2, y2) = p[2].let { it[0].toDouble() to it[1].toDouble() }
        val (x3, y3) = p[3].let { it[0].toDouble() to it[1].toDouble() }
        val dx1 = x1 - x2; val dx2 = x3 - x2; val dx3 = x0 - x1 + x2 - x3
        val dy1 = y1 - y2; val dy2 = y3 - y2; val dy3 = y0 - y1 + y2 - y3
        val den = dx1 * dy2 - dx2 * dy1
        val g = if (den == 0.0) 0.0 else (dx3 * dy2 - dx2 * dy3) / den
        val h = if (den == 0.0) 0.0 else (dx1 * dy3 - dx3 * dy1) / den
        val a = x1 - x0 + g * x1; val b = x3 - x0 + h * x3
        val d = y1 - y0 + g * y1; val e = y3 - y0 + h * y3
        val out = Pixels(outW, outH)
        for (j in 0 until outH) {
            val v = if (outH == 1) 0.0 else j.toDouble() / (outH - 1)
            for (i in 0 until outW) {
                val u = if (outW == 1) 0.0 else i.toDouble() / (outW - 1)
                val w = g * u + h * v + 1.0
                val sx = ((a * u + b * v + x0) / w).roundToInt().coerceIn(0, width - 1)
                val sy = ((d * u + e * v + y0) / w).roundToInt().coerceIn(0, height - 1)
                out.argb[j * outW + i] = argb[sy * width + sx]
            }
        }
        return out
    }

    /**
     * Counter-clockwise rotation by a multiple of 90 degrees (PageProcessor hands RotateOperation
     * counter-clockwise degrees).
     */
    fun rotate(degrees: Int): Pixels {
        // clockwise quarter turns
        val turns = (4 - ((degrees / 90) % 4 + 4) % 4) % 4
        if (turns == 0) return this
        val outW = if (turns % 2 == 1) height else width
        val outH = if (turns % 2 == 1) width else height
        val out = Pixels(outW, outH)
        for (y in 0 until height) for (x in 0 until width) {
            val (nx, ny) = when (turns) {
                1 -> (height - 1 - y) to x
                2 -> (width - 1 - x) to (height - 1 - y)
                else -> y to (width - 1 - x)
            }
            out.argb[ny * outW + nx] = argb[y * width + x]
        }
        return out
    }

    /** Scales so that the longer side equals [maxSize], keeping the aspect ratio. */
    fun resize(maxSize: Int): Pixels {
        val scale = maxSize.toDouble() / max(width, height)
        val outW = (width * scale).roundToInt().coerceAtLeast(1)
        val outH = (height * scale).roundToInt().coerceAtLeast(1)
        if (outW == width && outH == height) return this
        val out = Pixels(outW, outH)
        for (j in 0 until outH) {
            val sy = min(height - 1, (j / scale).toInt())
            for (i in 0 until outW) out.argb[j * outW + i] = argb[sy * width + min(width - 1, (i / scale).toInt())]
        }
        return out
    }

    /** Maps each pixel through [f] (r, g, b in 0..255 → new ARGB), keeping alpha. */
    inline fun mapRgb(f: (Int, Int, Int) -> Int): Pixels {
        val out = Pixels(width, height)
        for (i in argb.indices) {
            val c = argb[i]
            out.argb[i] = (c and 0xFF000000.toInt()) or (f((c shr 16) and 0xFF, (c shr 8) and 0xFF, c and 0xFF) and 0xFFFFFF)
        }
        return out
    }

    companion object {
        fun of(bitmap: Bitmap): Pixels {
            val p = Pixels(bitmap.width, bitmap.height)
            bitmap.getPixels(p.argb, 0, bitmap.width, 0, 0, bitmap.width, bitmap.height)
            return p
        }

        /** Decodes an NV21 buffer (Y plane, then interleaved V/U at half resolution). */
        fun ofNv21(nv21: ByteArray, width: Int, height: Int): Pixels {
            val p = Pixels(width, height)
            val frame = width * height
            for (y in 0 until height) for (x in 0 until width) {
                val yy = (nv21[y * width + x].toInt() and 0xFF) - 16
                val uvIndex = frame + (y shr 1) * width + (x and 1.inv())
                val v = (nv21.getOrElse(uvIndex) { -128 }.toInt() and 0xFF) - 128
                val u = (nv21.getOrElse(uvIndex + 1) { -128 }.toInt() and 0xFF) - 128
                val c = 1.164 * max(0, yy)
                p.argb[y * width + x] = rgb(c + 1.596 * v, c - 0.813 * v - 0.391 * u, c + 2.018 * u)
            }
            return p
        }

        fun luma(c: Int): Int = (((c shr 16) and 0xFF) * 299 + ((c shr 8) and 0xFF) * 587 + (c and 0xFF) * 114) / 1000

        fun rgb(r: Double, g: Double, b: Double): Int =
            0xFF shl 24 or (clamp(r) shl 16) or (clamp(g) shl 8) or clamp(b)

        fun clamp(v: Double): Int = v.roundToInt().coerceIn(0, 255)

        fun dist(a: FloatArray, b: FloatArray): Float {
            val dx = a[0] - b[0]; val dy = a[1] - b[1]
            return sqrt(dx * dx + dy * dy)
        }

        /** Otsu's threshold of a luminance histogram; returns the threshold and the between-class separation (0..255). */
        fun otsu(luma: IntArray): Pair<Int, Double> {
            val hist = IntArray(256).also { h -> luma.forEach { h[it]++ } }
            val total = luma.size.toDouble()
            val sumAll = (0..255).sumOf { it.toDouble() * hist[it] }
            var sumB = 0.0; var wB = 0.0; var best = -1.0; var threshold = 127; var separation = 0.0
            for (t in 0..255) {
                wB += hist[t]
                if (wB == 0.0) continue
                val wF = total - wB
                if (wF == 0.0) break
                sumB += t.toDouble() * hist[t]
                val mB = sumB / wB; val mF = (sumAll - sumB) / wF
                val between = wB * wF * (mB - mF) * (mB - mF)
                if (between > best) { best = between; threshold = t; separation = abs(mF - mB) }
            }
            return threshold to separation
        }
    }
}
