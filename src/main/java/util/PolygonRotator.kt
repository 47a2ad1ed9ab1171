/*
 * Turns each normalised point in quarter steps and, for quads, rotates the list so the new
 * top-left corner comes first.
 */
package util

import android.graphics.PointF

/**
 * Rotates normalised (0..1) polygons together with their image. Degrees are counter-clockwise, as the
 * image processor's RotateOperation takes them; the points keep their order (top-left first).
 */
object PolygonRotator {

    @JvmStatic
    fun rotate(polygon: List<PointF>, degrees: Int): List<PointF> {
        // Degrees are cut down to whole quarter turns and folded into 0..3: -90 gives 3, 450 gives
        // 1 and 45 gives 0.
        val turns = ((degrees / 90) % 4 + 4) % 4
        val rotated = polygon.map { point ->
            when (turns) {
                // For example, on the full-image quad the old top-right (1, 0) becomes (0, 0), so
                // with one turn index 1 leads.
                1 -> PointF(point.y, 1f - point.x)
                2 -> PointF(1f - point.x, 1f - point.y)
                3 -> PointF(1f - point.y, point.x)
                else -> PointF(point.x, point.y)
            }
        }
        // the corner that is top-left after the turn leads again
        return if (rotated.size == 4) List(4) { rotated[(it + turns) % 4] } else rotated
    }
}
