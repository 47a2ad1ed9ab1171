/*
 * Fixes geometry to x,y pairs and computes their bounding box.
 */
package app.render

import android.graphics.RectF
import kotlin.math.max
import kotlin.math.min

abstract class XyGeometry : Geometry() {
    final override val coordsPerVertex = 2

    /**
     * Scans from the buffer's position to its limit, then rewinds. Top takes the largest y, so the
     * full-screen quad gives left -1, top 1, right 1, bottom -1.
     */
    fun computeBounds(rect: RectF) {
        var maxX = -Float.MAX_VALUE
        var minX = Float.MAX_VALUE
        var maxY = -Float.MAX_VALUE
        var minY = Float.MAX_VALUE
        var i = 0
        var b: Float

        // even entries are x coordinates, odd entries are y coordinates
        while (buffer.hasRemaining()) {
            b = buffer.get()
            if ((i++) % 2 == 0) {
                minX = min(minX, b)
                maxX = max(maxX, b)
            } else {
                maxY = max(maxY, b)
                minY = min(minY, b)
            }
        }
        buffer.rewind()
        rect.set(minX, maxY, maxX, minY)
    }
}
