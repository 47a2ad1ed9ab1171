/*
 * The contour detector's result handler may run off the UI thread. It writes each frame's polygon
 * and status into volatile fields and posts a redraw. onDraw takes a snapshot of the polygon,
 * scales its corners to the view, fills and strokes it, and while a countdown runs it traces part
 * of the outline. The setters only change colours or paints and then redraw. onAutoSnappingIn
 * starts the countdown, and onAutoSnappingFinished or onAutoSnappingCanceled stops it.
 */
package io.gallero.sdk.docdetection.ui

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.CornerPathEffect
import android.graphics.Paint
import android.graphics.Path
import android.graphics.PathMeasure
import android.graphics.PointF
import android.os.SystemClock
import android.util.AttributeSet
import android.view.View
import app.camera.CameraResult
import io.gallero.sdk.contourdetector.ContourDetectorFrameHandler
import io.gallero.sdk.core.contourdetector.DetectionStatus
import io.gallero.sdk.ui.BasePolygonView

/**
 * Draws the document polygon that the contour detector found in the last preview frame over the
 * camera preview (OK colours when the status is OK), and the auto-snapping countdown as a second
 * outline that grows along the polygon.
 */
class ContourPolygonView(context: Context, attrs: AttributeSet?) : View(context, attrs), BasePolygonView {

    /**
     * Corners are fractions of the view's width and height. The field is volatile because the
     * result handler writes it and onDraw reads it on the UI thread.
     */
    @Volatile
    var polygon: List<PointF> = emptyList()
        private set

    /**
     * Only exactly OK selects the OK colours; the OK_BUT_* values draw in the normal colours.
     */
    @Volatile
    var detectionStatus: DetectionStatus? = null
        private set

    private var strokeColor = Color.WHITE
    private var strokeColorOK = Color.GREEN
    private var fillColor = Color.TRANSPARENT
    private var fillColorOK = Color.TRANSPARENT
    private var autoSnapProgressEnabled = true
    /**
     * Uptime in milliseconds when the countdown started; a snapDuration of 0 means no countdown is
     * drawn.
     */
    private var snapStart = 0L
    private var snapDuration = 0L

    private val strokePaint = Paint(Paint.ANTI_ALIAS_FLAG).apply { style = Paint.Style.STROKE; strokeWidth = 6f }
    private val fillPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply { style = Paint.Style.FILL }
    private val progressPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply { style = Paint.Style.STROKE; strokeWidth = 6f; color = Color.GREEN }

    /**
     * Stores each detection result and redraws; never marks a frame as handled.
     */
    val contourDetectorResultHandler = ContourDetectorFrameHandler.ResultHandler { result ->
        if (result is CameraResult.Success) {
            polygon = result.value.polygon
            detectionStatus = result.value.detectionStatus
        } else {
            // An empty list makes onDraw draw nothing, and that includes the progress outline.
            polygon = emptyList()
            detectionStatus = null
        }
        // postInvalidate works from any thread, unlike invalidate.
        postInvalidate()
        false
    }

    fun setStrokeWidth(strokeWidth: Int) {
        strokePaint.strokeWidth = strokeWidth.toFloat()
        invalidate()
    }

    fun setCornerRadius(cornerRadius: Int) {
        // A radius of 0 or less removes the rounding; both paints share the effect so the fill and
        // the outline keep the same shape.
        val effect = if (cornerRadius > 0) CornerPathEffect(cornerRadius.toFloat()) else null
        strokePaint.pathEffect = effect
        fillPaint.pathEffect = effect
        invalidate()
    }

    fun setStrokeColor(color: Int) { strokeColor = color; invalidate() }

    fun setStrokeColorOK(color: Int) { strokeColorOK = color; invalidate() }

    fun setFillColor(color: Int) { fillColor = color; invalidate() }

    fun setFillColorOK(color: Int) { fillColorOK = color; invalidate() }

    fun setDrawShadows(enabled: Boolean) {
        if (enabled) strokePaint.setShadowLayer(4f, 0f, 0f, Color.BLACK) else strokePaint.clearShadowLayer()
        invalidate()
    }

    fun setAutoSnapProgressEnabled(enabled: Boolean) { autoSnapProgressEnabled = enabled; invalidate() }

    fun setAutoSnappingProgressStrokeWidth(strokeWidth: Int) { progressPaint.strokeWidth = strokeWidth.toFloat(); invalidate() }

    fun setAutoSnappingProgressStrokeColor(color: Int) { progressPaint.color = color; invalidate() }

    /**
     * uptimeMillis does not jump when the wall clock changes, so the elapsed time stays correct.
     */
    fun onAutoSnappingIn(millis: Long) {
        snapStart = SystemClock.uptimeMillis()
        snapDuration = millis
        postInvalidate()
    }

    fun onAutoSnappingFinished() {
        // Setting 0 stops the progress outline at the next draw.
        snapDuration = 0
        postInvalidate()
    }

    fun onAutoSnappingCanceled() {
        snapDuration = 0
        postInvalidate()
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        // A local copy keeps the whole draw on one polygon even if the handler replaces it
        // meanwhile.
        val points = polygon
        // Fewer than three corners enclose no area.
        if (points.size < 3) return
        val path = Path()
        // For example, corner (0.5, 0.25) in an 800×600 view lands at (400, 150).
        points.forEachIndexed { i, p ->
            if (i == 0) path.moveTo(p.x * width, p.y * height) else path.lineTo(p.x * width, p.y * height)
        }
        path.close()
        val ok = detectionStatus == DetectionStatus.OK
        fillPaint.color = if (ok) fillColorOK else fillColor
        strokePaint.color = if (ok) strokeColorOK else strokeColor
        // The fill is drawn first so the outline stays on top of it.
        canvas.drawPath(path, fillPaint)
        canvas.drawPath(path, strokePaint)
        if (autoSnapProgressEnabled && snapDuration > 0) {
            // Fraction done: 1000 ms after a start with a duration of 2000 gives 0.5. The value is
            // clamped to 0..1.
            val done = ((SystemClock.uptimeMillis() - snapStart).toFloat() / snapDuration).coerceIn(0f, 1f)
            // forceClosed adds the closing edge back to the first corner to the measured length.
            val measure = PathMeasure(path, true)
            val progress = Path()
            // The progress starts at the first corner and follows the corners in order.
            measure.getSegment(0f, measure.length * done, progress, true)
            canvas.drawPath(progress, progressPaint)
            // Redraws every animation frame until the outline is full; after that it stays full
            // until the countdown is cleared.
            if (done < 1f) postInvalidateOnAnimation()
        }
    }
}
