/*
 * Works on normalised page quads: it supplies the full-image quad, passes rotation on to
 * PolygonRotator, and derives an upright width-to-height ratio by scaling the quad into frame
 * pixels.
 */
package util

import android.graphics.PointF

/**
 * Polygon helpers for normalised (0..1) page polygons ordered top-left, top-right, bottom-right,
 * bottom-left.
 */
object AppComponent {

    /** The polygon that covers the whole image. */
    @JvmStatic
    fun defaultPolygon(): List<PointF> = listOf(PointF(0f, 0f), PointF(1f, 0f), PointF(1f, 1f), PointF(0f, 1f))

    /** @see PolygonRotator.rotate */
    @JvmStatic
    fun rotatePolygon(polygon: List<PointF>, degrees: Int): List<PointF> = PolygonRotator.rotate(polygon, degrees)

    /**
     * Width-to-height ratio of a normalised page polygon as seen upright: the mean length of its
     * top and bottom edges over the mean length of its left and right edges, in frame pixels,
     * swapped when the frame is turned by 90 or 270 degrees. 0 when the polygon is no quad.
     */
    @JvmStatic
    fun calculateAspectRatio(polygon: List<PointF>, frameWidth: Int, frameHeight: Int, frameOrientation: Int): Float {
        if (polygon.size != 4) return 0f
        fun length(a: PointF, b: PointF): Double =
            Math.hypot(((a.x - b.x) * frameWidth).toDouble(), ((a.y - b.y) * frameHeight).toDouble())
        val horizontal = (length(polygon[0], polygon[1]) + length(polygon[3], polygon[2])) / 2
        val vertical = (length(polygon[0], polygon[3]) + length(polygon[1], polygon[2])) / 2
        if (horizontal == 0.0 || vertical == 0.0) return 0f
        val ratio = horizontal / vertical
        // For example, the full-image quad on a 1920×1080 frame gives 1920/1080, about 1.78, at
        // orientation 0 or 180, and about 0.56 at 90 or 270. A negative orientation such as -90
        // also counts as turned, because -90 % 180 is not 0.
        return (if (frameOrientation % 180 == 0) ratio else 1 / ratio).toFloat()
    }
}
