/*
 * Scales polygon points and lines between 0..1 fractions and image pixels, using the size last
 * given to setImageSize. polygonToCorners and cornersToPolygon update existing PointF objects in
 * place rather than creating new ones, so the lists keep their identities.
 */
package helpers

import android.graphics.PointF
import io.gallero.sdk.core.contourdetector.Line2D

/**
 * Converts between normalised (0..1) polygon points and lines and pixels of the shown image.
 */
class PolygonHelper {
    private var imageWidth = 0
    private var imageHeight = 0

    fun setImageSize(width: Int, height: Int) {
        imageWidth = width
        imageHeight = height
    }

    /** Sets each corner to the matching normalised polygon point in image pixels. */
    fun polygonToCorners(polygon: List<PointF>, corners: MutableList<PointF>) {
        // Only the shorter list's length is used; extra entries in the longer list are left
        // untouched.
        for (i in 0 until minOf(polygon.size, corners.size)) {
            corners[i].set(polygon[i].x * imageWidth, polygon[i].y * imageHeight)
        }
    }

    /** Sets each normalised polygon point from the matching corner in image pixels. */
    fun cornersToPolygon(corners: List<PointF>, polygon: List<PointF>) {
        // This guards the division: before setImageSize, or with a zero side, the polygon is left
        // as it is, whereas polygonToCorners would write zeros.
        if (imageWidth == 0 || imageHeight == 0) return
        for (i in 0 until minOf(polygon.size, corners.size)) {
            polygon[i].set(corners[i].x / imageWidth, corners[i].y / imageHeight)
        }
    }

    /** Scales normalised lines to image pixels, in place; returns the same lines. */
    fun normalizeLines(lines: List<Line2D>): List<Line2D> {
        // The lines are scaled in place, so a second call on the same lines scales them again;
        // with a 200×100 image, (0.5, 0.5) becomes (100, 50).
        for (line in lines) {
            line.start.set(line.start.x * imageWidth, line.start.y * imageHeight)
            line.end.set(line.end.x * imageWidth, line.end.y * imageHeight)
        }
        return lines
    }
}
