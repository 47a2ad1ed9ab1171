/*
 * Maps a touch position in preview-view pixels to a normalized CameraX metering point. The sensor
 * rotation and the view-oriented buffer size are fixed in the constructor, so a new instance is
 * needed after the display rotation, preview size or view size changes. createPoint removes the
 * letterbox or crop offset, normalizes and clamps to 0..1, then rotates into sensor orientation.
 */
package io.gallero.sdk.ui.camera

import android.util.Size
import android.view.Display
import androidx.camera.core.CameraInfo
import androidx.camera.core.MeteringPoint
import androidx.camera.core.SurfaceOrientedMeteringPointFactory
import androidx.camera.view.PreviewView

/**
 * Turns a touch point of the preview view into a CameraX metering point. The view's point is
 * taken relative to the part of the preview buffer that the view shows: the whole buffer for
 * FIT scale types, the centre crop for FILL ones.
 */
class PreviewViewMeteringPointFactory(
    display: Display?,
    cameraInfo: CameraInfo,
    previewSize: Size?,
    private val scaleType: PreviewView.ScaleType,
    private val viewWidth: Int,
    private val viewHeight: Int
) {
    /**
     * Sensor rotation relative to the display; a null display counts as rotation 0.
     */
    private val rotationDegrees = cameraInfo.getSensorRotationDegrees(display?.rotation ?: 0)

    // The buffer in view orientation (width and height swapped for 90/270 degrees).
    private val bufferSize: Size? = previewSize?.let {
        if (rotationDegrees % 180 == 0) it else Size(it.height, it.width)
    }

    /**
     * A 1 x 1 factory, so coordinates passed to it must already be normalized to 0..1.
     */
    private val delegate = SurfaceOrientedMeteringPointFactory(1f, 1f)

    fun createPoint(x: Float, y: Float): MeteringPoint {
        val size = bufferSize
        // Without a buffer size the touch is normalized against the view alone, and a non-positive
        // side is divided by 1 instead.
        if (size == null || viewWidth <= 0 || viewHeight <= 0) {
            return delegate.createPoint(x / viewWidth.coerceAtLeast(1), y / viewHeight.coerceAtLeast(1))
        }
        val scaleX = viewWidth.toFloat() / size.width
        val scaleY = viewHeight.toFloat() / size.height
        // FIT types take the smaller factor so the whole buffer shows; all others take the larger
        // one and crop.
        val scale = when (scaleType) {
            PreviewView.ScaleType.FIT_CENTER, PreviewView.ScaleType.FIT_START, PreviewView.ScaleType.FIT_END ->
                minOf(scaleX, scaleY)
            else -> maxOf(scaleX, scaleY)
        }
        val shownWidth = size.width * scale
        val shownHeight = size.height * scale
        // Example: view 1080x1920, buffer 1080x1440, FILL: scale 1.333, shown 1440x1920, so x =
        // 540 gives (540 + 180) / 1440 = 0.5.
        val nx = (x - (viewWidth - shownWidth) / 2) / shownWidth
        val ny = (y - (viewHeight - shownHeight) / 2) / shownHeight
        // Touches on letterbox bars are pulled to the nearest buffer edge.
        val cx = nx.coerceIn(0f, 1f)
        val cy = ny.coerceIn(0f, 1f)
        // At 90 degrees the point (cx, cy) becomes (cy, 1 - cx).
        return when (rotationDegrees) {
            90 -> delegate.createPoint(cy, 1f - cx)
            180 -> delegate.createPoint(1f - cx, 1f - cy)
            270 -> delegate.createPoint(1f - cy, cx)
            else -> delegate.createPoint(cx, cy)
        }
    }
}
