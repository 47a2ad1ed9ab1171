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
}
