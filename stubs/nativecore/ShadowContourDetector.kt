/*
 * Stands in for the native document contour detector behind
 * io.gallero.sdk.core.contourdetector.ContourDetector: a Robolectric shadow that finds the document
 * with plain pixel code. The image is reduced to at most 256 px a side, split into paper and
 * background by Otsu's threshold (the background is the class that holds most of the border), and
 * the largest connected region of the other class inside the region of interest is the document; its
 * extreme corners make the quad. Dark, flat or fragmented images report ERROR_TOO_DARK,
 * ERROR_NOTHING_DETECTED or ERROR_TOO_NOISY; found quads are scored for size and angles against the
 * accepted scores, the required aspect ratios and the centre of the region of interest.
 */
package nativecore

import android.graphics.Bitmap
import android.graphics.Point
import android.graphics.PointF
import io.gallero.sdk.AspectRatio
import io.gallero.sdk.core.contourdetector.ContourDetector
import io.gallero.sdk.core.contourdetector.DetectionResult
import io.gallero.sdk.core.contourdetector.DetectionStatus
import io.gallero.sdk.core.contourdetector.Line2D
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import java.util.concurrent.atomic.AtomicLong
import kotlin.math.abs
import kotlin.math.acos
import kotlin.math.hypot
import kotlin.math.max
import kotlin.math.min
import kotlin.math.sqrt

@Implements(ContourDetector::class)
class ShadowContourDetector {

    private var acceptedSizeScore = 80.0
    private var acceptedAngleScore = 75.0
    private var requiredAspectRatios: List<AspectRatio> = emptyList()
    private var roi = doubleArrayOf(0.0, 0.0, 1.0, 1.0)

    @Implementation
    fun ctor(useMLBased: Boolean): Long = handles.incrementAndGet()

    @Implementation
    fun dtor(ctorPtr: Long) {
    }

    /** `internal external fun detect` of ContourDetector, under its module-mangled JVM name. */
    @Implementation
    internal fun detect(ctorPtr: Long, bitmap: Bitmap): DetectionResult {
        val pixels = Pixels.of(bitmap)
        return detect(bitmap.width, bitmap.height) { x, y -> Pixels.luma(pixels.argb[y * pixels.width + x]) }
    }

    @Implementation
    fun detectNV21(ctorPtr: Long, nv21: ByteArray, width: Int, height: Int): DetectionResult =
        detect(width, height) { x, y -> nv21[y * width + x].toInt() and 0xFF }

    @Implementation
    fun setAcceptedSizeScore(ctorPtr: Long, sizeScore: Double) {
        acceptedSizeScore = sizeScore
    }

    @Implementation
    fun setAcceptedAngleScore(ctorPtr: Long, angleScore: Double) {
        acceptedAngleScore = angleScore
    }

    /** No polygon history is kept between frames, so there is nothing to reset. */
    @Implementation
    fun resetPolygonHistory(ctorPtr: Long) {
    }

    @Implementation
    fun setRectOfInterest(ctorPtr: Long, roiLeft: Double, roiTop: Double, roiWidth: Double, roiHeight: Double) {
        roi = doubleArrayOf(roiLeft, roiTop, roiWidth, roiHeight)
    }

    @Implementation
    fun setRequiredAspectRatios(ctorPtr: Long, ratios: List<*>) {
        requiredAspectRatios = ratios.filterIsInstance<AspectRatio>()
    }

    private fun detect(width: Int, height: Int, lumaAt: (Int, Int) -> Int): DetectionResult {
        val scale = min(1.0, SIDE.toDouble() / max(width, height))
        val w = max(1, (width * scale).toInt())
        val h = max(1, (height * scale).toInt())
        val luma = IntArray(w * h) { lumaAt(min(width - 1, ((it % w) / scale).toInt()), min(height - 1, ((it / w) / scale).toInt())) }

        if (luma.average() < DARK) return failed(DetectionStatus.ERROR_TOO_DARK)
        val (threshold, separation) = Pixels.otsu(luma)
        if (separation < MIN_SEPARATION) return failed(DetectionStatus.ERROR_NOTHING_DETECTED)

        val bright = BooleanArray(luma.size) { luma[it] > threshold }
        val border = (0 until w).flatMap { listOf(it, (h - 1) * w + it) } + (0 until h).flatMap { listOf(it * w, it * w + w - 1) }
        val brightBackground = border.count { bright[it] } * 2 > border.size

        val x0 = (roi[0] * w).toInt().coerceIn(0, w - 1)
        val y0 = (roi[1] * h).toInt().coerceIn(0, h - 1)
        val x1 = ((roi[0] + roi[2]) * w).toInt().coerceIn(x0 + 1, w)
        val y1 = ((roi[1] + roi[3]) * h).toInt().coerceIn(y0 + 1, h)
        val roiArea = (x1 - x0) * (y1 - y0)
        val foreground = BooleanArray(luma.size) { i ->
            val x = i % w
            val y = i / w
            x in x0 until x1 && y in y0 until y1 && bright[i] != brightBackground
        }
        val region = largestRegion(foreground, w, h)
        val foregroundCount = foreground.count { it }
        if (region.size < roiArea * MIN_REGION) {
            return failed(if (foregroundCount > roiArea * MIN_REGION * 10) DetectionStatus.ERROR_TOO_NOISY else DetectionStatus.ERROR_NOTHING_DETECTED)
        }

        // extreme corners of the region, as pixel-edge coordinates normalised to 0..1
        val tl = region.minBy { it % w + it / w }
        val br = region.maxBy { it % w + it / w }
        val tr = region.maxBy { it % w - it / w }
        val bl = region.minBy { it % w - it / w }
        val quad = listOf(
            PointF((tl % w).toFloat() / w, (tl / w).toFloat() / h),
            PointF((tr % w + 1).toFloat() / w, (tr / w).toFloat() / h),
            PointF((br % w + 1).toFloat() / w, (br / w + 1).toFloat() / h),
            PointF((bl % w).toFloat() / w, (bl / w + 1).toFloat() / h),
        )
        val pixelQuad = quad.map { PointF(it.x * width, it.y * height) }

        val sizeScore = 100 * sqrt(area(quad) / (roi[2] * roi[3])).coerceAtMost(1.0)
        val angleScore = 100 * (1 - (0 until 4).maxOf { abs(angle(pixelQuad, it) - 90) } / 90)
        val status = when {
            sizeScore < acceptedSizeScore -> DetectionStatus.OK_BUT_TOO_SMALL
            angleScore < acceptedAngleScore -> DetectionStatus.OK_BUT_BAD_ANGLES
            !matchesAspectRatio(pixelQuad) -> DetectionStatus.OK_BUT_BAD_ASPECT_RATIO
            offCentre(quad) -> DetectionStatus.OK_OFF_CENTER
            else -> DetectionStatus.OK
        }
        return DetectionResult(
            status,
            pixelQuad.map { Point(it.x.toInt(), it.y.toInt()) },
            quad,
            (sizeScore + angleScore) / 2,
            listOf(Line2D(quad[0], quad[1]), Line2D(quad[3], quad[2])),
            listOf(Line2D(quad[0], quad[3]), Line2D(quad[1], quad[2])),
        )
    }

    private fun matchesAspectRatio(q: List<PointF>): Boolean {
        if (requiredAspectRatios.isEmpty()) return true
        val width = (dist(q[0], q[1]) + dist(q[3], q[2])) / 2
        val height = (dist(q[0], q[3]) + dist(q[1], q[2])) / 2
        val ratio = width / height
        return requiredAspectRatios.any { abs(ratio - it.width / it.height) <= ASPECT_TOLERANCE * it.width / it.height }
    }

    private fun offCentre(q: List<PointF>): Boolean {
        val cx = q.sumOf { it.x.toDouble() } / 4 - (roi[0] + roi[2] / 2)
        val cy = q.sumOf { it.y.toDouble() } / 4 - (roi[1] + roi[3] / 2)
        return abs(cx) > roi[2] * OFF_CENTRE || abs(cy) > roi[3] * OFF_CENTRE
    }

    companion object {
        private val handles = AtomicLong()
        private const val SIDE = 256
        private const val DARK = 40.0
        private const val MIN_SEPARATION = 30.0
        private const val MIN_REGION = 0.02
        private const val ASPECT_TOLERANCE = 0.1
        private const val OFF_CENTRE = 0.2

        private fun failed(status: DetectionStatus) =
            DetectionResult(status, emptyList(), emptyList(), 0.0, emptyList(), emptyList())

        /** Indices of the largest 4-connected region of set pixels. */
        private fun largestRegion(set: BooleanArray, w: Int, h: Int): List<Int> {
            val seen = BooleanArray(set.size)
            var best = emptyList<Int>()
            val stack = ArrayDeque<Int>()
            for (start in set.indices) {
                if (!set[start] || seen[start]) continue
                val region = ArrayList<Int>()
                seen[start] = true
                stack.addLast(start)
                while (stack.isNotEmpty()) {
                    val i = stack.removeLast()
                    region.add(i)
                    val x = i % w
                    val y = i / w
                    for (n in intArrayOf(if (x > 0) i - 1 else -1, if (x < w - 1) i + 1 else -1, if (y > 0) i - w else -1, if (y < h - 1) i + w else -1)) {
                        if (n >= 0 && set[n] && !seen[n]) {
                            seen[n] = true
                            stack.addLast(n)
                        }
                    }
                }
                if (region.size > best.size) best = region
            }
            return best
        }

        private fun area(q: List<PointF>): Double =
            abs((0 until 4).sumOf { (q[it].x * q[(it + 1) % 4].y - q[(it + 1) % 4].x * q[it].y).toDouble() }) / 2

        private fun dist(a: PointF, b: PointF): Double = hypot((a.x - b.x).toDouble(), (a.y - b.y).toDouble())

        /** Inner angle at corner [i] in degrees. */
        private fun angle(q: List<PointF>, i: Int): Double {
            val p = q[i]; val a = q[(i + 3) % 4]; val b = q[(i + 1) % 4]
            val ax = (a.x - p.x).toDouble(); val ay = (a.y - p.y).toDouble()
            val bx = (b.x - p.x).toDouble(); val by = (b.y - p.y).toDouble()
            val cos = (ax * bx + ay * by) / (hypot(ax, ay) * hypot(bx, by)).coerceAtLeast(1e-9)
            return Math.toDegrees(acos(cos.coerceIn(-1.0, 1.0)))
        }
    }
}
