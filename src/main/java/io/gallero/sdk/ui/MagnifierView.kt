/*
 * Shows a round, twice-enlarged piece of an image near a corner of the view. setupMagnifier hands
 * the image's bitmap to the inner renderer, which outlines it and wraps it in a clamped
 * BitmapShader. drawMagnifier stores a point given as fractions of the bitmap size, and
 * dispatchDraw then has the renderer paint a circle centred on that point, with the frame bitmap
 * on top. The frame is loaded on attach and recycled on detach, and detaching also releases the
 * renderer's bitmap. With bounding on, the circle moves to the right edge when the point lies in
 * the quadrant it would cover.
 */
package io.gallero.sdk.ui

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.BitmapShader
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Matrix
import android.graphics.Paint
import android.graphics.PointF
import android.graphics.Shader
import android.util.AttributeSet
import android.view.View
import bitmaps.BitmapUtils
import kotlin.math.max
import magnifierres.Dimens
import magnifierres.Drawables
import magnifierres.Styleable

/**
 * Magnifier view that contains a magnifier bitmap that can be placed over a x-y object
 */
class MagnifierView : View {

    private val magnifier = MagnifierRenderer()

    /**
     * Only the resource id is read in the constructor; the bitmap is decoded in
     * onAttachedToWindow.
     */
    private var magnifierDrawableResourceId: Int = 0
    private var magnifierFrameBitmap: Bitmap? = null

    private var magnifierRadius: Float = 0f
    private var magnifierMargin: Float = 0f
    /**
     * Fractions of the bitmap's width and height, not pixels; null hides the magnifier.
     */
    private var zoomPoint: PointF? = null

    private var enableBounding: Boolean = false

    /**
     * Without the attribute, bounding defaults to true, and radius, margin and frame drawable fall
     * back to resource defaults.
     */
    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        context.theme.obtainStyledAttributes(attrs, Styleable.MagnifierView, 0, 0).apply {
            try {
                magnifierDrawableResourceId =
                    getResourceId(Styleable.MagnifierView_magnifierDrawable, Drawables.defaultMagnifier)
                magnifierRadius = getDimension(
                    Styleable.MagnifierView_magnifierRadius,
                    resources.getDimension(Dimens.magnifierRadius)
                )
                magnifierMargin =
                    getDimension(Styleable.MagnifierView_magnifierMargin, resources.getDimension(Dimens.magnifierMargin))
                enableBounding = getBoolean(Styleable.MagnifierView_enableBounding, true)
            } finally {
                recycle()
            }
        }
    }

    override fun dispatchDraw(canvas: Canvas) {
        super.dispatchDraw(canvas)
        // With no point, TRANSPARENT is drawn in the default SRC_OVER mode, which leaves the
        // canvas unchanged.
        zoomPoint?.also { magnifier.draw(canvas, it) } ?: run { canvas.drawColor(Color.TRANSPARENT) }
    }

    /**
     * Main method to define magnifier behaviour and position
     *
     * @param pointF x, y coordinate mapped to the image you want to act as the magnifier source
     */
    fun drawMagnifier(pointF: PointF) {
        zoomPoint = pointF
        invalidate()
    }

    /**
     * Remove magnifier
     */
    fun eraseMagnifier() {
        zoomPoint = null
        invalidate()
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        val options = BitmapFactory.Options().apply {
            inPreferredConfig = Bitmap.Config.ARGB_8888
        }
        magnifierFrameBitmap =
            BitmapFactory.decodeResource(resources, magnifierDrawableResourceId, options)
        // decodeResource returns null for resources that aren't bitmaps, such as vector drawables,
        // so those are rendered through the drawable instead.
        if (magnifierFrameBitmap == null) {
            val drawable = resources.getDrawable(magnifierDrawableResourceId)
            magnifierFrameBitmap = BitmapUtils.toBitmap(drawable)
        }
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        // Reloaded in onAttachedToWindow, so a detached and re-attached view still gets its frame.
        magnifierFrameBitmap?.recycle()
        magnifierFrameBitmap = null
        // This also recycles the image bitmap, so setupMagnifier must be called again after
        // re-attaching before any content shows.
        magnifier.release()
    }

    override fun onLayout(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int) {
        super.onLayout(changed, left, top, right, bottom)
        // The renderer works in the content area inside the padding.
        magnifier.updateSize(this.width - this.paddingLeft - this.paddingRight, this.height - this.paddingTop - this.paddingBottom)
    }


    /**
     * Does magnifier bounding
     * If set true then the magnifier is moved to the opposite side of the view
     * when the magnified point lies in the area it would cover.
     *
     * @param enableBounding true if magnifier should be bounded to the view.
     */
    fun setEnableBounding(enableBounding: Boolean) {
        this.enableBounding = enableBounding
    }

    /**
     * Rotates content of magnifier based on the image rotation.
     *
     * @param imageRotation rotation of the content of the magnifier
     */
    fun setImageRotation(imageRotation: Float) {
        magnifier.setRotation(imageRotation)
        invalidate()
    }

    /**
     * Attaches magnifier to the [EditPolygonImageView] instance.
     *
     * @param image [EditPolygonImageView] instance to be magnified
     */
    fun setupMagnifier(image: EditPolygonImageView) {
        // The image's current rotation is used as the magnifier rotation, and this view is
        // registered on the image.
        val bitmap = BitmapUtils.toBitmap(image.drawable)
        magnifier.setBitmap(bitmap, image.rotation, Color.BLACK)
        image.setMagnifier(this)
    }

    inner class MagnifierRenderer {
        var bitmap: Bitmap? = null

        var paint: Paint? = null

        var shader: BitmapShader? = null

        var zoom: Float = 0f

        private var rotation: Float = 0f


        var offsetX: Float = 0f
        var offsetY: Float = 0f

        var viewWidth: Int = 0
        var viewHeight: Int = 0

        val scaleFactor: Float = 2f

        val matrix: Matrix = Matrix()

        /**
         * Invalid bitmaps are ignored and leave the previous bitmap, rotation and size untouched.
         */
        fun setBitmap(bitmap: Bitmap?, rotation: Float, color: Int) {
            if (BitmapUtils.isValid(bitmap)) {
                if (shader != null) {
                    release()
                }
                // The outline is drawn onto the bitmap passed in, not onto a copy.
                this.bitmap = addOutline(bitmap, color)

                if (this.bitmap != null) {
                    shader = BitmapShader(
                        this.bitmap!!,
                        Shader.TileMode.CLAMP,
                        Shader.TileMode.CLAMP
                    )
                    paint = Paint().apply {
                        setShader(this@MagnifierRenderer.shader)
                    }
                }
                this.rotation = rotation
                updateSize(this@MagnifierView.width - this@MagnifierView.paddingLeft - this@MagnifierView.paddingRight, this@MagnifierView.height - this@MagnifierView.paddingTop - this@MagnifierView.paddingBottom)
            }
        }

        /**
         * Draws a hairline (stroke width 0) rectangle on the bitmap's border. Under CLAMP tiling,
         * that edge colour fills everything outside the image inside the circle. Canvas(bitmap)
         * needs a mutable bitmap.
         */
        fun addOutline(bitmap: Bitmap?, color: Int): Bitmap? {
            bitmap?.let {
                val canvas = Canvas(it)
                val rectPaint = Paint()
                rectPaint.color = color
                rectPaint.style = Paint.Style.STROKE
                rectPaint.strokeWidth = 0f
                canvas.drawRect(0f, 0f, it.width.toFloat() - 1, it.height.toFloat() - 1, rectPaint)
            }
            return bitmap
        }

        fun updateSize(width: Int, height: Int) {
            viewWidth = width
            viewHeight = height
            bitmap?.let { bitmap ->
                if (width != 0 && height != 0) {
                    // Fit-inside scale and centring offsets. Example: a 2000x1000 bitmap in a
                    // 500x500 view gives zoom = max(4, 2) = 4, a displayed size of 500x250,
                    // offsetX 0 and offsetY 125.
                    zoom = max(bitmap.width.toFloat() / viewWidth, bitmap.height.toFloat() / viewHeight)
                    offsetX = (viewWidth - bitmap.width / zoom) / 2
                    offsetY = (viewHeight - bitmap.height / zoom) / 2
                }
            }
        }

        fun draw(canvas: Canvas, point: PointF) {
            bitmap?.let { bitmap ->
                val corner = PointF(point.x * bitmap.width, point.y * bitmap.height)
                var startX = this@MagnifierView.magnifierMargin
                var startY = this@MagnifierView.magnifierMargin

                if (this@MagnifierView.enableBounding && isNearRotatedEdge(corner)) {
                    // Only x moves: the circle jumps to the right edge, keeping the same margin
                    // from it.
                    startX = this@MagnifierView.width - this@MagnifierView.magnifierRadius * 2 - this@MagnifierView.magnifierMargin
                }

                // Scales the image 2x, then shifts it so the scaled point lands on the circle's
                // centre. Example: radius 60 and margin 20 put the centre at (80, 80), so x is
                // translated by -2000 + 80.
                matrix.setScale(scaleFactor, scaleFactor)
                matrix.postTranslate(
                    -corner.x * scaleFactor + this@MagnifierView.magnifierRadius + startX,
                    -corner.y * scaleFactor + this@MagnifierView.magnifierRadius + startY
                )
                shader?.setLocalMatrix(matrix)
                paint?.let {
                    canvas.save()
                    // Rotation is about the circle's centre, so the enlarged spot stays centred.
                    // The frame is drawn after restore and is not rotated.
                    canvas.rotate(
                        rotation,
                        startX + this@MagnifierView.magnifierRadius,
                        startY + this@MagnifierView.magnifierRadius
                    )
                    canvas.drawCircle(
                        startX + this@MagnifierView.magnifierRadius,
                        startY + this@MagnifierView.magnifierRadius,
                        this@MagnifierView.magnifierRadius,
                        it
                    )
                    canvas.restore()
                }
                // The frame is drawn unscaled, with its top-left at the top-left of the circle's
                // bounding square.
                magnifierFrameBitmap?.let {
                    canvas.drawBitmap(
                        it,
                        startX,
                        startY,
                        null
                    )
                }
            }
        }

        /**
         * The bitmap is recycled, so it must not be shared with anything that still draws it.
         */
        fun release() {
            bitmap?.recycle()
            bitmap = null
            paint = null
            shader = null
        }

        /**
         * Checks whether the point lies in the image quadrant that, after the image rotation,
         * is covered by the magnifier.
         */
        fun isNearRotatedEdge(corner: PointF): Boolean {
            // Quadrants are 1 top-left, 2 top-right, 3 bottom-right and 4 bottom-left, split at
            // half the bitmap's width and height after adding the offsets; with no bitmap the
            // result is 1.
            val quadrant = bitmap?.let {
                when {
                    corner.x + offsetX < (it.width shr 1) && corner.y + offsetY < (it.height shr 1) -> 1
                    corner.x + offsetX >= (it.width shr 1) && corner.y + offsetY < (it.height shr 1) -> 2
                    corner.x + offsetX >= (it.width shr 1) && corner.y + offsetY >= (it.height shr 1) -> 3
                    else -> 4
                }
            } ?: 1
            // Rotation 0 gives 0, 90 gives 3, 180 gives 2 and 270 gives 1. So at 0 only quadrant 1
            // triggers, and at 90 only quadrant 4 does (4 - 3 = 1).
            val imageQuadrant = (((360f - rotation)%360)/90).toInt()
            val relQuadrant = quadrant - imageQuadrant
            return relQuadrant == 1
        }

        fun setRotation(imageRotation: Float) {
            // Only stores the value; setImageRotation on the view requests the redraw.
            this.rotation = imageRotation
        }
    }

}
