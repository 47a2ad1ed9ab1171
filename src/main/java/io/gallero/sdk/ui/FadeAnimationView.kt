/*
 * Draws a black rectangle over the whole view whose opacity is driven by one reused ValueAnimator.
 * startProgressAnimation runs the value from 0 to 100, either bounced over 3000 ms or linear over
 * 500 ms. stopProgressAnimation cancels that and animates from the current value back to 0 over
 * 100 ms. Each update stores the value and invalidates, and onDraw maps it onto paint alpha. The
 * drawn bounds are refreshed in onMeasure and onLayout.
 */
package io.gallero.sdk.ui

import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.RectF
import android.util.AttributeSet
import android.view.View
import android.view.animation.BounceInterpolator
import android.view.animation.LinearInterpolator
import faderes.Styleable

/**
 * This view handles display logic of the fade animation.
 */
class FadeAnimationView : View {

    companion object {
        /**
         * Caps the paint alpha (out of 255), so the overlay is at most about 59% opaque.
         */
        const val MAX_ALPHA = 150
        const val ANIMATION_MAX_VALUE = 100
        const val ANIMATION_DURATION = 3000L
        const val ANIMATION_LINEAR_DURATION = 500L
        const val ANIMATION_UNFADE_DURATION = 100L
    }

    var useBounceInterpolator: Boolean = true
    private val linearInterpolator = LinearInterpolator()
    private val bounceInterpolator = BounceInterpolator()
    /**
     * Width and height are still 0 during construction, so this rectangle is empty until onMeasure
     * or onLayout resets it.
     */
    private var bounds = RectF(0f, 0f, this.width.toFloat(), this.height.toFloat())

    /**
     * Holds the animator value in the range 0..ANIMATION_MAX_VALUE, not a paint alpha; onDraw
     * converts it.
     */
    private var alpha: Int = 0
    private val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        color = Color.BLACK
    }
    private val animator = ValueAnimator.ofInt(ANIMATION_MAX_VALUE).apply {
        addUpdateListener { updateAlpha(it) }
    }

    constructor(context: Context) : this(context, null)

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        context.theme.obtainStyledAttributes(attrs, Styleable.FadeAnimationView, 0, 0).apply {
            try {
                useBounceInterpolator = getBoolean(Styleable.FadeAnimationView_useBounceInterpolator, true)
            } finally {
                recycle()
            }
        }
    }

    /**
     * Does nothing while the animator already runs, so repeated start calls don't restart the
     * fade-in from 0.
     */
    private fun startAnimationLoop() {
        if (!animator.isRunning) {
            animator.apply {
                duration = if (useBounceInterpolator) ANIMATION_DURATION else ANIMATION_LINEAR_DURATION
                setIntValues(0, ANIMATION_MAX_VALUE)
                interpolator = if (useBounceInterpolator) bounceInterpolator else linearInterpolator
                start()
            }
        }
    }

    private fun fadeOut() {
        // Cancel first so the fade-out starts from the alpha last reached; if alpha is already 0,
        // no animation runs and only a redraw is requested.
        animator.cancel()
        if (alpha > 0) {
            animator.apply {
                duration = ANIMATION_UNFADE_DURATION
                interpolator = linearInterpolator
                setIntValues(alpha, 0)
                start()
            }
        }
        invalidate()
    }

    private fun updateAlpha(valueAnimator: ValueAnimator) {
        // Updates arriving while the view isn't VISIBLE are dropped, so alpha keeps its last
        // value.
        if (visibility == VISIBLE) {
            alpha = valueAnimator.animatedValue as Int
            invalidate()
        }
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        animator.cancel()
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        if (alpha > 0) {
            // Example: alpha 50 gives 50 * 150 / 100 = 75 as the paint alpha.
            paint.alpha = alpha * MAX_ALPHA / ANIMATION_MAX_VALUE
            canvas.drawRect(bounds, paint)
        }
    }

    override fun onLayout(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int) {
        super.onLayout(changed, left, top, right, bottom)
        bounds.set(0f, 0f, this.width.toFloat(), this.height.toFloat())
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        bounds.set(0f, 0f, this.width.toFloat(), this.height.toFloat())
    }

    fun startProgressAnimation() {
        // Posted to the view's message queue, so the animator is started on the UI thread.
        post {
            startAnimationLoop()
        }
    }

    fun stopProgressAnimation() {
        post {
            fadeOut()
        }
    }
}
