/*
 * Boxes arrive through wordBoxes, whose setter redraws via postInvalidate, so it may be set from a
 * frame-processing thread.
 */
package io.gallero.sdk.generictext.ui

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.RectF
import android.util.AttributeSet
import android.view.View
import generictext.GenericTextWordBox

/**
 * Outlines the words the text recogniser found in the last camera frame. The boxes are in frame
 * pixels; the frame's size and orientation map them onto this view.
 */
class WordboxPreviewView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : View(context, attrs) {

    private val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        style = Paint.Style.STROKE
        strokeWidth = 2 * resources.displayMetrics.density
        color = Color.GREEN
    }

    /**
     * Frame size and orientation do not trigger a redraw, so set them before wordBoxes to have the
     * next draw use them.
     */
    var frameWidth = 0
    var frameHeight = 0
    var frameOrientation = 0

    var wordBoxes: List<GenericTextWordBox> = emptyList()
        set(value) {
            field = value
            postInvalidate()
        }

    fun setColor(color: Int) {
        paint.color = color
        invalidate()
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        if (frameWidth <= 0 || frameHeight <= 0) return
        // A 90 or 270 orientation swaps the frame sides. Example: a 1920 x 1080 frame at 90
        // becomes 1080 x 1920 upright; on a 540 x 960 view both scales are 0.5, so a box left edge
        // at 200 is drawn at 100.
        val turned = frameOrientation % 180 != 0
        val uprightWidth = if (turned) frameHeight else frameWidth
        val uprightHeight = if (turned) frameWidth else frameHeight
        val scaleX = width.toFloat() / uprightWidth
        val scaleY = height.toFloat() / uprightHeight
        for (box in wordBoxes) {
            val r = box.boundingRect
            canvas.drawRect(RectF(r.left * scaleX, r.top * scaleY, r.right * scaleX, r.bottom * scaleY), paint)
        }
    }
}
