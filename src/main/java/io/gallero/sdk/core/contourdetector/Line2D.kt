/*
 * Immutable segment between two float points, with fields exposed directly to Java.
 */
package io.gallero.sdk.core.contourdetector

import android.graphics.PointF

data class Line2D(
        @JvmField val start: PointF,
        @JvmField val end: PointF
)
