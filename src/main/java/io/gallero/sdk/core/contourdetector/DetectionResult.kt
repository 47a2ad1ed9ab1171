/*
 * Holds one detection's status, polygon in integer and float points, score, and horizontal and
 * vertical lines.
 */
package io.gallero.sdk.core.contourdetector

import android.graphics.Point
import android.graphics.PointF

data class DetectionResult(
        val status: DetectionStatus,
        val polygon: List<Point>,
        val polygonF: List<PointF>,
        val detectionScore: Double,
        val horizontalLines: List<Line2D>,
        val verticalLines: List<Line2D>
)
