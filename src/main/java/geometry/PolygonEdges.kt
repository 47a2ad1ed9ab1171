/*
 * Provides the geometry for dragging edges of a page polygon. Line keeps two points and measures
 * distances to them or crossings with other lines. Edge holds an edge's two corners, the far
 * corners of its two neighbouring edges and three reusable lines. It also works out the edge's
 * orientation, handle position and angle from corners A and B.
 */
package geometry

import android.graphics.PointF
import kotlin.math.abs
import kotlin.math.atan2
import kotlin.math.hypot

/**
 * Lines and edges of the editable page polygon, in view pixels.
 */
object PolygonEdges {

    /**
     * An endless line through two points.
     */
    class Line {
        /**
         * start and end are copied in by set, so later changes to the caller's points do not move
         * the line.
         */
        val start = PointF()
        val end = PointF()

        fun set(start: PointF, end: PointF) {
            this.start.set(start)
            this.end.set(end)
        }

        /**
         * Perpendicular distance of the point from the line (distance to start when both points
         * are the same).
         */
        fun distanceTo(point: PointF): Double {
            val dx = (end.x - start.x).toDouble()
            val dy = (end.y - start.y).toDouble()
            val length = hypot(dx, dy)
            if (length == 0.0) return hypot((point.x - start.x).toDouble(), (point.y - start.y).toDouble())
            // The cross product divided by the length gives the distance: for the line (0,0)-(2,0)
            // and the point (1,3), dx is 2 and dy is 0, so the result is |0·1 − 2·3| / 2 = 3.
            return abs(dy * (point.x - start.x) - dx * (point.y - start.y)) / length
        }

        /**
         * The point where both lines cross; NaN coordinates when they are parallel.
         */
        fun intersect(other: Line): PointF {
            val x1 = start.x; val y1 = start.y; val x2 = end.x; val y2 = end.y
            val x3 = other.start.x; val y3 = other.start.y; val x4 = other.end.x; val y4 = other.end.y
            // Zero only for exactly parallel lines; nearly parallel lines give a tiny denominator
            // and very distant points rather than NaN.
            val denominator = (x1 - x2) * (y3 - y4) - (y1 - y2) * (x3 - x4)
            if (denominator == 0f) return PointF(Float.NaN, Float.NaN)
            val a = x1 * y2 - y1 * x2
            val b = x3 * y4 - y3 * x4
            // Example: (0,0)-(2,2) against (0,2)-(2,0) gives denominator −8, a = 0 and b = −4, so
            // x = (0 − 8)/−8 = 1 and y = 1, the point (1,1).
            return PointF((a * (x3 - x4) - (x1 - x2) * b) / denominator, (a * (y3 - y4) - (y1 - y2) * b) / denominator)
        }
    }

    /**
     * The polygon edge from corner A to corner B; C and D are the corners at the far ends of the
     * two neighbouring edges (A-C and B-D), along which a dragged edge slides.
     */
    class Edge {
        var pointA = PointF()
        var pointB = PointF()
        var pointC = PointF()
        var pointD = PointF()
        /**
         * line, lineA and lineB are fixed objects that are refilled through set, while the four
         * corners are var and can be replaced by other PointF objects.
         */
        val line = Line()
        val lineA = Line()
        val lineB = Line()
        var touchX = 0f
        var touchY = 0f
        var magnetic = false

        /**
         * A 45° edge counts as horizontal; A(0,0) to B(10,4) is horizontal because 10 ≥ 4.
         */
        val isHorizontal: Boolean
            get() = abs(pointB.x - pointA.x) >= abs(pointB.y - pointA.y)

        /** The middle of the edge, where its handle is drawn. */
        fun handle(): PointF = PointF((pointA.x + pointB.x) / 2, (pointA.y + pointB.y) / 2)

        /** The angle of the edge in degrees. */
        fun angle(): Float = Math.toDegrees(atan2((pointB.y - pointA.y).toDouble(), (pointB.x - pointA.x).toDouble())).toFloat()
    }
}
