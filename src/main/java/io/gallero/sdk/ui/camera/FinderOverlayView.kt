/*
 * Darkens the camera preview outside an outlined finder rectangle and places optional placeholder
 * views above, below and inside it. The finder is set by four overlay paddings.
 * calculateFinderViewSize derives them from the measured size, the visible preview frame, the
 * safe-area and finder insets, the minimum padding, and either a fixed size or the first aspect
 * ratio. It then lays out the placeholders, rebuilds paints and finderRect, and redraws. Size
 * changes and camera parameters trigger it through post, and it does nothing until the view is
 * measured.
 */
package io.gallero.sdk.ui.camera

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Path
import android.graphics.RectF
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import androidx.core.graphics.Insets
import app.camera.FillMode
import camera.FinderView
import io.gallero.sdk.AspectRatio

/**
 * Finder laid over the camera preview: it darkens everything outside a finder rectangle of the
 * required aspect ratio and outlines it. The finder is the view minus its overlay paddings; the
 * paddings come from the safe area and finder insets and the aspect ratio. Placeholder views can
 * be put above the finder, below it and into it.
 */
open class FinderOverlayView(context: Context, attrs: AttributeSet?) : FrameLayout(context, attrs), FinderView {

    var overlayLeftPadding = 0
        @JvmName("updateOverlayLeftPadding") set
    var overlayTopPadding = 0
        @JvmName("updateOverlayTopPadding") set
    var overlayRightPadding = 0
        @JvmName("updateOverlayRightPadding") set
    var overlayBottomPadding = 0
        @JvmName("updateOverlayBottomPadding") set

    /** A finder size fixed in pixels (0: none). */
    var fixedFinderWidthInPx = 0
    /**
     * Both fixed sides must be above 0 to be used, and setting them does not trigger a recompute.
     */
    var fixedFinderHeightInPx = 0

    /**
     * Safe-area insets count only where they reach past the strip of the view that the preview
     * frame leaves uncovered.
     */
    var safeAreaInsets: Insets = Insets.NONE
        protected set
    var finderInsets: Insets = Insets.NONE
        protected set

    /** The safe area and finder insets added up. */
    val sumInsets: Insets
        get() = Insets.add(safeAreaInsets, finderInsets)

    /**
     * Only the first ratio is used. An empty list, which is what a null assignment becomes, leaves
     * the finder filling the available space.
     */
    var requiredAspectRatiosInternal: List<AspectRatio>? = null
        @JvmName("updateRequiredAspectRatiosInternal") protected set

    var requiredAspectRatios: List<AspectRatio>?
        get() = requiredAspectRatiosInternal
        @JvmName("updateRequiredAspectRatios")
        set(value) {
            setRequiredAspectRatiosInternal(value ?: emptyList())
            calculateFinderViewSize()
        }

    var strokeColor: Int = Color.WHITE
        @JvmName("updateStrokeColor")
        set(value) {
            field = value
            initPaintAndRect()
            invalidate()
        }

    /**
     * The literal exceeds Int.MAX_VALUE, so Kotlin types it as Long, and toInt() keeps its low 32
     * bits as an ARGB Int.
     */
    var overlayColor: Int = 0x88000000.toInt()
        @JvmName("updateOverlayColor")
        set(value) {
            field = value
            initPaintAndRect()
            invalidate()
        }

    /**
     * The old placeholder is removed and the new one added and sized before field changes; null
     * only removes.
     */
    var finderPlaceholder: View? = null
        @JvmName("updateFinderPlaceholder")
        set(value) {
            replacePlaceholder(field, value)
            field = value
        }

    private var topPlaceholder: View? = null
    private var bottomPlaceholder: View? = null

    private var strokeWidth = 2 * resources.displayMetrics.density
    private var finderMinPadding = 0
    private var autoSnapProgressEnabled = false
    private var autoSnapProgressStrokeWidth = 3 * resources.displayMetrics.density
    private var autoSnapProgressStrokeColor = Color.WHITE
    /**
     * The progress outline is drawn while this is above 0; only onAutoSnappingIn raises it, and
     * only to 1.
     */
    private var autoSnapProgress = 0f

    /**
     * Until setCameraParameters gives a positive size, the whole measured view counts as the
     * preview frame.
     */
    private var previewWidth = 0
    private var previewHeight = 0
    private var previewMode = FillMode.FILL_IN

    private val overlayPaint = Paint(Paint.ANTI_ALIAS_FLAG)
    private val strokePaint = Paint(Paint.ANTI_ALIAS_FLAG)
    private val progressPaint = Paint(Paint.ANTI_ALIAS_FLAG)
    private val finderRect = RectF()

    init {
        // A FrameLayout skips onDraw by default, and without this the overlay and outline would
        // never be drawn.
        setWillNotDraw(false)
        initPaintAndRect()
    }

    fun setStrokeColor(color: Int) {
        strokeColor = color
    }

    fun setOverlayColor(color: Int) {
        overlayColor = color
    }

    fun setRequiredAspectRatios(aspectRatios: List<AspectRatio>) {
        requiredAspectRatios = aspectRatios
    }

    fun setFinderPlaceholder(view: View) {
        finderPlaceholder = view
    }

    fun setTopPlaceholder(view: View) {
        replacePlaceholder(topPlaceholder, view)
        topPlaceholder = view
    }

    fun setBottomPlaceholder(view: View) {
        replacePlaceholder(bottomPlaceholder, view)
        bottomPlaceholder = view
    }

    fun setStrokeWidth(strokeWidth: Int) {
        this.strokeWidth = strokeWidth.toFloat()
        initPaintAndRect()
        invalidate()
    }

    /**
     * The minimum padding applies to every side, so it adds twice to each total padding.
     */
    fun setFinderMinPadding(minPadding: Int) {
        finderMinPadding = minPadding
        calculateFinderViewSize()
    }

    /** Sets the sides given; a null side keeps its value. */
    fun setFinderInset(left: Int? = null, top: Int? = null, right: Int? = null, bottom: Int? = null) {
        // Example: setFinderInset(top = 50) changes only the top side and keeps the other three.
        finderInsets = Insets.of(left ?: finderInsets.left, top ?: finderInsets.top,
            right ?: finderInsets.right, bottom ?: finderInsets.bottom)
        calculateFinderViewSize()
    }

    /** Sets the sides given; a null side keeps its value. */
    fun setSafeAreaInset(left: Int? = null, top: Int? = null, right: Int? = null, bottom: Int? = null) {
        safeAreaInsets = Insets.of(left ?: safeAreaInsets.left, top ?: safeAreaInsets.top,
            right ?: safeAreaInsets.right, bottom ?: safeAreaInsets.bottom)
        calculateFinderViewSize()
    }

    fun setAutoSnapProgressEnabled(enabled: Boolean) {
        autoSnapProgressEnabled = enabled
    }

    fun setAutoSnappingProgressStrokeWidth(strokeWidth: Int) {
        autoSnapProgressStrokeWidth = strokeWidth.toFloat()
        initPaintAndRect()
    }

    fun setAutoSnappingProgressStrokeColor(color: Int) {
        autoSnapProgressStrokeColor = color
        initPaintAndRect()
    }

    /**
     * Direct assignment causes no relayout or redraw, and the next recompute overwrites it.
     */
    fun setOverlayLeftPadding(padding: Int) {
        overlayLeftPadding = padding
    }

    fun setOverlayTopPadding(padding: Int) {
        overlayTopPadding = padding
    }

    fun setOverlayRightPadding(padding: Int) {
        overlayRightPadding = padding
    }

    fun setOverlayBottomPadding(padding: Int) {
        overlayBottomPadding = padding
    }

    /** Auto-snapping will take a picture in [millis]: the progress outline runs while waiting. */
    fun onAutoSnappingIn(millis: Long) {
        // With progress disabled this resets to 0, so onDraw skips the progress outline.
        autoSnapProgress = if (autoSnapProgressEnabled) 1f else 0f
        invalidate()
    }

    fun onAutoSnappingFinished() {
        autoSnapProgress = 0f
        invalidate()
    }

    fun onAutoSnappingCanceled() {
        autoSnapProgress = 0f
        invalidate()
    }

    override fun setCameraParameters(previewWidth: Int, previewHeight: Int, previewMode: FillMode) {
        this.previewWidth = previewWidth
        this.previewHeight = previewHeight
        this.previewMode = previewMode
        // Posted so the recompute runs on the UI thread after the current layout pass, once the
        // measured size is known.
        post { calculateFinderViewSize() }
    }

    protected fun setRequiredAspectRatiosInternal(aspectRatios: List<AspectRatio>) {
        requiredAspectRatiosInternal = aspectRatios
    }

    /** The size (width, height) of the part of this view that shows the camera preview. */
    fun calculatePreviewFrameSize(): Pair<Int, Int> {
        val width = measuredWidth
        val height = measuredHeight
        // FILL_IN, an unknown preview size or an unmeasured view all give the whole view.
        if (previewWidth <= 0 || previewHeight <= 0 || previewMode == FillMode.FILL_IN || width == 0 || height == 0) {
            return width to height
        }
        // Otherwise the preview is fitted inside while keeping its ratio. A 1080 x 1440 preview in
        // a 1080 x 1920 view gives scale min(1.0, 1.33) = 1, so the frame is 1080 x 1440.
        val scale = minOf(width.toDouble() / previewWidth, height.toDouble() / previewHeight)
        return (previewWidth * scale).toInt() to (previewHeight * scale).toInt()
    }

    /** The horizontal and vertical paddings the finder needs at least. */
    fun calculateTotalPaddings(hiddenHorizontalPx: Int, hiddenVerticalPx: Int): Pair<Int, Int> {
        // A safe inset counts only past the hidden strip: a top inset of 100 with 240 hidden adds
        // 0, and 300 adds 60.
        val horizontal = maxOf(safeAreaInsets.left - hiddenHorizontalPx, 0) + maxOf(safeAreaInsets.right - hiddenHorizontalPx, 0) +
            finderInsets.left + finderInsets.right + 2 * finderMinPadding
        val vertical = maxOf(safeAreaInsets.top - hiddenVerticalPx, 0) + maxOf(safeAreaInsets.bottom - hiddenVerticalPx, 0) +
            finderInsets.top + finderInsets.bottom + 2 * finderMinPadding
        return horizontal to vertical
    }

    /** The largest size (width, height) of the ratio [targetRatio] (width / height) that fits. */
    fun calculateTargetSize(targetRatio: Double, availableHeight: Int, availableWidth: Int): Pair<Int, Int> {
        if (availableWidth <= 0 || availableHeight <= 0) return 0 to 0
        // The result is width-limited when the height that width needs fits. Ratio 0.5 in an 800 x
        // 1000 space needs 1600 high, which is too much, so the result is 500 x 1000.
        return if (availableWidth / targetRatio <= availableHeight) {
            availableWidth to (availableWidth / targetRatio).toInt()
        } else {
            (availableHeight * targetRatio).toInt() to availableHeight
        }
    }

    /** The overlay paddings that put the finder into the free space, centred. */
    protected open fun calculateInsets(): Insets {
        val (frameWidth, frameHeight) = calculatePreviewFrameSize()
        // Each side gets half the difference between the view and the frame, rounded down.
        val hiddenVertical = (measuredHeight - frameHeight) / 2
        val hiddenHorizontal = (measuredWidth - frameWidth) / 2
        val (paddingH, paddingV) = calculateTotalPaddings(hiddenHorizontal, hiddenVertical)
        val availableWidth = frameWidth - paddingH
        val availableHeight = frameHeight - paddingV
        val (targetWidth, targetHeight) = if (fixedFinderWidthInPx > 0 && fixedFinderHeightInPx > 0) {
            // A fixed size is capped side by side at the available space.
            minOf(fixedFinderWidthInPx, availableWidth) to minOf(fixedFinderHeightInPx, availableHeight)
        } else {
            // Without a ratio the finder fills all available space, so no centring offset is
            // added.
            val ratio = requiredAspectRatiosInternal?.firstOrNull()?.let { it.width / it.height }
                ?: return Insets.of(
                    maxOf(safeAreaInsets.left, hiddenHorizontal) + finderInsets.left + finderMinPadding,
                    maxOf(safeAreaInsets.top, hiddenVertical) + finderInsets.top + finderMinPadding,
                    maxOf(safeAreaInsets.right, hiddenHorizontal) + finderInsets.right + finderMinPadding,
                    maxOf(safeAreaInsets.bottom, hiddenVertical) + finderInsets.bottom + finderMinPadding
                )
            calculateTargetSize(ratio, availableHeight, availableWidth)
        }
        // The unused space is split evenly. With the 1080 x 1920 view above, ratio 1 and no
        // insets, the target is 1080 x 1080 and freeV is 180, so top and bottom are each 240 + 180
        // = 420, and 420 + 1080 + 420 = 1920.
        val freeH = (availableWidth - targetWidth) / 2
        val freeV = (availableHeight - targetHeight) / 2
        // max(safe, hidden) equals hidden plus the safe excess counted in calculateTotalPaddings,
        // so the insets and the target add back to the measured size, give or take rounding.
        return Insets.of(
            maxOf(safeAreaInsets.left, hiddenHorizontal) + finderInsets.left + finderMinPadding + freeH,
            maxOf(safeAreaInsets.top, hiddenVertical) + finderInsets.top + finderMinPadding + freeV,
            maxOf(safeAreaInsets.right, hiddenHorizontal) + finderInsets.right + finderMinPadding + freeH,
            maxOf(safeAreaInsets.bottom, hiddenVertical) + finderInsets.bottom + finderMinPadding + freeV
        )
    }

    /** Recomputes the overlay paddings and lays the placeholders out again. */
    protected open fun calculateFinderViewSize() {
        // Skipped until measured; onSizeChanged posts another attempt once a size exists.
        if (measuredWidth == 0 || measuredHeight == 0) return
        val insets = calculateInsets()
        // The new paddings are assigned directly, and the placeholders, paints and finderRect are
        // derived from them before the redraw.
        overlayLeftPadding = insets.left
        overlayTopPadding = insets.top
        overlayRightPadding = insets.right
        overlayBottomPadding = insets.bottom
        resizeContentViews()
        initPaintAndRect()
        invalidate()
    }

    protected fun initPaintAndRect() {
        overlayPaint.color = overlayColor
        overlayPaint.style = Paint.Style.FILL
        strokePaint.color = strokeColor
        strokePaint.style = Paint.Style.STROKE
        strokePaint.strokeWidth = strokeWidth
        progressPaint.color = autoSnapProgressStrokeColor
        progressPaint.style = Paint.Style.STROKE
        progressPaint.strokeWidth = autoSnapProgressStrokeWidth
        // finderRect uses the current width and height, while the paddings came from the measured
        // size.
        finderRect.set(
            overlayLeftPadding.toFloat(),
            overlayTopPadding.toFloat(),
            (width - overlayRightPadding).toFloat(),
            (height - overlayBottomPadding).toFloat()
        )
    }

    /** Puts the top placeholder above the finder, the bottom one below it, the finder one in it. */
    protected fun resizeContentViews() {
        // The top and bottom placeholders span the full width between the view edge and the
        // finder; the finder placeholder covers finderRect exactly.
        topPlaceholder?.let { place(it, 0, 0, width, overlayTopPadding) }
        bottomPlaceholder?.let { place(it, 0, height - overlayBottomPadding, width, height) }
        finderPlaceholder?.let {
            place(it, overlayLeftPadding, overlayTopPadding, width - overlayRightPadding, height - overlayBottomPadding)
        }
    }

    private fun place(view: View, left: Int, top: Int, right: Int, bottom: Int) {
        val lp = view.layoutParams as? LayoutParams ?: LayoutParams(0, 0)
        // Clamped at 0 because a negative size would read as MATCH_PARENT (-1) or WRAP_CONTENT
        // (-2).
        lp.width = maxOf(right - left, 0)
        lp.height = maxOf(bottom - top, 0)
        // Margins place the child, since FrameLayout puts children without gravity at the top
        // start.
        lp.leftMargin = left
        lp.topMargin = top
        view.layoutParams = lp
    }

    private fun replacePlaceholder(old: View?, new: View?) {
        if (old != null) removeView(old)
        // A view that already has a parent is detached first, since addView throws for such a
        // child.
        if (new != null) {
            (new.parent as? android.view.ViewGroup)?.removeView(new)
            addView(new, LayoutParams(0, 0))
            resizeContentViews()
        }
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        post { calculateFinderViewSize() }
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        // Rebuilt on every draw so finderRect follows the current size.
        initPaintAndRect()
        val outside = Path().apply {
            // With EVEN_ODD the finder area lies inside both rectangles and is left unfilled,
            // which makes the clear hole.
            fillType = Path.FillType.EVEN_ODD
            addRect(0f, 0f, width.toFloat(), height.toFloat(), Path.Direction.CW)
            addRect(finderRect, Path.Direction.CW)
        }
        canvas.drawPath(outside, overlayPaint)
        canvas.drawRect(finderRect, strokePaint)
        if (autoSnapProgressEnabled && autoSnapProgress > 0f) {
            // The progress outline is drawn over the plain stroke, on the same rectangle.
            canvas.drawRect(finderRect, progressPaint)
        }
    }
}
