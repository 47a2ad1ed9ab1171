/*
 * Draws animated outlines over barcodes found in camera frames, and places one optional child view
 * on each barcode. The frame handler records orientation and image size. barcodesResultHandler
 * keeps each barcode alive for 700 ms through refreshEntries, then posts updatePolygons to the UI
 * thread. updatePolygons reuses or creates a PolygonItem per barcode, binds the child views,
 * styles the paints and points spring animations at the new corner positions. While the view is
 * attached, a repeating ValueAnimator rebuilds every path from the animated coordinates and
 * invalidates, onDraw paints those paths, and taps on item views or path bounds report the barcode
 * to polygonValueClickListener.
 */
package io.gallero.sdk.barcode.ui

import android.animation.ValueAnimator
import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.CornerPathEffect
import android.graphics.Paint
import android.graphics.Path
import android.graphics.PointF
import android.graphics.Rect
import android.graphics.RectF
import android.os.Build
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import android.widget.FrameLayout
import androidx.core.graphics.alpha
import androidx.core.graphics.blue
import androidx.core.graphics.green
import androidx.core.graphics.red
import androidx.dynamicanimation.animation.FloatPropertyCompat
import androidx.dynamicanimation.animation.SpringAnimation
import androidx.lifecycle.findViewTreeLifecycleOwner
import androidx.lifecycle.lifecycleScope
import app.barcode.BarcodeFrameHandler
import barcode.R
import quarovel.BarcodeItem2
import quarovel.BarcodeScanResult
import app.camera.CameraResult
import app.camera.FrameHandler
import res.R as DesignR
import geometry.PolygonTransformer
import io.gallero.sdk.LicenseException
import io.gallero.sdk.ui.BasePolygonView
import kotlinx.coroutines.launch
import overlay.BarcodeTextFormat
import overlay.DefaultAppearanceDelegate
import overlay.DefaultItemViewBinder
import overlay.DefaultItemViewFactory
import overlay.DefaultPositionHandler
import overlay.PolygonsFrameHandler

class BarcodePolygonsView(context: Context, attrs: AttributeSet?) : FrameLayout(context, attrs), BasePolygonView {
    /**
     * In onDraw, useFill and useFillHighlighted decide whether the fill is drawn for each state.
     * shouldDrawShadows only adds a stroke shadow when the fill for that same state is off (see
     * applyShadowLayer).
     */
    data class BarcodePolygonStyle(
        val drawPolygon: Boolean,
        val useFill: Boolean,
        val useFillHighlighted: Boolean,
        val cornerRadius: Float,
        val strokeWidth: Float,
        val strokeColor: Int,
        val strokeHighlightedColor : Int,
        val fillColor: Int,
        val fillHighlightedColor : Int,
        val shouldDrawShadows: Boolean
    )

    /**
     * This view only stores this style on each PolygonItem; the item view binder is what reads it.
     */
    data class BarcodeTextViewStyle(
        val textColor : Int,
        val textHighlightedColor:Int,
        val textContainerColor : Int,
        val textContainerHighlightedColor: Int,
        val textFormat: BarcodeTextFormat)

    /**
     * Holds per-barcode state across frames. updatePolygons finds an existing item with
     * isSameBarcode, so its coordinates and springs carry over and the outline moves instead of
     * jumping.
     */
    class PolygonItem(
        val barcodeItem: BarcodeItem2,
        var polygonStyle: BarcodePolygonStyle,
        var textStyle: BarcodeTextViewStyle
    ) {
        var highlighted : Boolean = false
        var visible : Boolean = false
        var view: View? = null
        /**
         * Corner points as fractions of the camera image size, from toViewPoints; frameTransformer
         * turns them into view pixels.
         */
        var points: List<PointF> = emptyList()
        var path = Path()
            private set

        /**
         * Flat x,y pairs in view pixels that are currently drawn. The springs write them through
         * CoordinateProperty and updatePolygonPath reads them. The starting unit square is
         * replaced before the first draw, because animatePolygon copies the target into it while
         * the item is not yet visible.
         */
        var coordinates = floatArrayOf(0f,  0f,
                                       1f,  0f,
                                       1f,  1f,
                                       0f,  1f)
            private set
        /**
         * The end positions for the springs; animatePolygon refills them on every update, and each
         * index has one spring aimed at it.
         */
        var targetCoordinates = floatArrayOf(0f,  0f,
                                             1f,  0f,
                                             1f,  1f,
                                             0f,  1f)
            private set
        /**
         * updatePolygons configures these four paints; onDraw uses the highlighted pair or the
         * plain pair depending on highlighted.
         */
        val fillPaint = Paint()
        val highlightedStrokePaint = Paint()
        val highlightedFillPaint = Paint()
        val strokePaint = Paint()

        /**
         * One spring per slot of targetCoordinates. They are created once per item and cancelled
         * when its barcode drops out of the update.
         */
        var animations: List<SpringAnimation> = listOf()

        /**
         * The hash is built from the text plus the format name; equals is not overridden, so
         * comparisons such as !in match by instance.
         */
        override fun hashCode(): Int = (barcodeItem.text + "_" + barcodeItem.barcodeFormat.name).hashCode()

        override fun toString(): String = barcodeItem.text + "_" + barcodeItem.barcodeFormat.name


    }

    /**
     * Lets a SpringAnimation read and write one slot of coordinates; even indices are x values and
     * odd indices are y values.
     */
    class CoordinateProperty(private val coordinateIndex : Int) : FloatPropertyCompat<PolygonItem>("coordinate" + coordinateIndex) {
        override fun getValue(barcodeElement: PolygonItem): Float = barcodeElement.coordinates[coordinateIndex]

        override fun setValue(barcodeElement: PolygonItem, value: Float)  { barcodeElement.coordinates[coordinateIndex] = value }
    }

    interface BarcodeItemViewFactory {
        /**
         * A null result means that barcode gets no child view, and so no click target other than
         * onTouchEvent.
         */
        fun createView(): View?
    }

    interface BarcodeItemViewBinder {
        /**
         * Called during updatePolygons after highlighted has been set, only for items that
         * received a view.
         */
        fun bindView(item: PolygonItem)
    }

    interface BarcodeItemPositionHandler {
        /**
         * Called after updatePolygonPath has already centred the view on the bounds, so an
         * implementation can override that placement; coordinates are the corners in view pixels.
         */
        fun positionView(view: View, coordinates: List<PointF>, boundingBox: RectF)
    }

    interface BarcodeHighlightDelegate {
        /**
         * Asked once per update for each polygon that has a view and a binder; when no delegate is
         * set, highlighted becomes false.
         */
        fun shouldHighlight(barcodeItem: BarcodeItem2) : Boolean
    }

    interface BarcodeAppearanceDelegate {
        /**
         * Returning null keeps the style the item already holds; the default style passed in is
         * the view-level one read from XML.
         */
        fun getPolygonStyle(defaultStyle: BarcodePolygonStyle, barcodeItem: BarcodeItem2) : BarcodePolygonStyle?
        fun getTextViewStyle(defaultStyle: BarcodeTextViewStyle, barcodeItem: BarcodeItem2) : BarcodeTextViewStyle?
    }

    fun interface OnPolygonClickListener {
        /**
         * Fired both from a tap on an item view and from a touch-down inside a polygon's bounds.
         */
        fun onPolygonClick(barcodeItem: BarcodeItem2)
    }

    companion object {
        /**
         * Set by the view's frame handler from each camera frame; the barcode points of the results
         * are fractions of this size.
         */
        internal fun BarcodePolygonsView.setOrientation(orientation: Int) {
            this.orientation = orientation
        }

        /**
         * While either image dimension is zero, barcodesResultHandler ignores every frame, so all
         * three setters must run before any outline appears.
         */
        internal fun BarcodePolygonsView.setImageWidth(width: Int) {
            imageWidth = width
        }

        internal fun BarcodePolygonsView.setImageHeight(height: Int) {
            imageHeight = height
        }
    }

    /**
     * A value of 0 pairs x with the left offset and y with the top offset in toViewPoints; any
     * other value swaps them.
     */
    private var orientation = 0

    private var animator: ValueAnimator? = null

    /**
     * processingEnabled reads and writes this handler's isEnabled flag.
     */
    val frameHandler: FrameHandler = PolygonsFrameHandler(this)

    val barcodesResultHandler = object : BarcodeFrameHandler.BarcodeListener { override fun handle(it: CameraResult<BarcodeScanResult, LicenseException>): Boolean {
        // Failed results and frames that arrive before the image size is known are dropped without
        // touching state. A null scan value is treated as an empty list, which still lets old
        // entries expire.
        if (!(imageWidth == 0 || imageHeight == 0) && it is CameraResult.Success) {

            frameTransformer.setOrientation(orientation)
            val result = it.value as BarcodeScanResult?
            val barcodes = result?.barcodeItems ?: emptyList()

            refreshEntries(barcodes)
            // The key list is copied before posting, because later frames keep changing
            // entryTimestamps. It contains barcodes from earlier frames that are still inside
            // their 700 ms window, using the item object from the frame where each was last seen.
            val visibleBarcodes = entryTimestamps.keys.toList()

            post {
            updatePolygons(orientation, visibleBarcodes)
           }
        }

        // Always returns false.
        return false

    } }

    private var imageWidth = 0
    private var imageHeight = 0

    var polygonValueClickListener: OnPolygonClickListener? = null

    var barcodeHighlightDelegate: BarcodeHighlightDelegate? = null

    /**
     * Replaced as a whole on each update; the animator ticks, onDraw, onTouchEvent and item view
     * clicks all read whichever list is current.
     */
    private var polygonItems: List<PolygonItem> = emptyList()

    /**
     * A pool indexed by the position of a polygon in the update: the i-th polygon reuses the i-th
     * view. The pool grows and never shrinks, and every pooled view is detached before each
     * rebind.
     */
    private val itemViews : MutableList<View> = mutableListOf()

    /**
     * Keys are ordered by format and then by text, so the update order, and with it each barcode's
     * pooled view index, follows that order. Two items with equal format and text count as the
     * same key here, even when their raw bytes differ.
     */
    private var entryTimestamps: MutableMap<BarcodeItem2, Long> = mutableMapOf<BarcodeItem2, Long>().toSortedMap { o1, o2 ->
        val t = o1.barcodeFormat.compareTo(o2.barcodeFormat)
        if (t == 0) o1.text.compareTo(o2.text) else t
    }

    /**
     * Defaults used when the view is created without XML attributes; readAttributes replaces both
     * styles.
     */
    private var polygonStyle = BarcodePolygonStyle(
            drawPolygon = true,
            useFill = true,
            useFillHighlighted = true,
            cornerRadius = 0f,
            strokeWidth = 2f,
            strokeColor = Color.WHITE,
            strokeHighlightedColor = Color.BLACK,
            fillColor = Color.WHITE,
            fillHighlightedColor = Color.BLACK,
            shouldDrawShadows = true
    )

    private  var textStyle = BarcodeTextViewStyle(
        textColor = Color.WHITE,
        textHighlightedColor = Color.BLACK,
        textContainerColor = Color.BLACK,
        textContainerHighlightedColor = Color.WHITE,
        textFormat = BarcodeTextFormat.CODE_AND_TYPE
    )

    /**
     * Fills coordinate arrays in view pixels from fractional points, using the orientation and the
     * view bounds set in onSizeChanged.
     */
    private var frameTransformer = PolygonTransformer()
    private var previewBounds = Rect()

    init {
        // FrameLayout skips onDraw by default; without this line no outline would ever be painted.
        setWillNotDraw(false)

        attrs?.let {
            readAttributes(context, attrs)
        }
    }

    var barcodeAppearanceDelegate: BarcodeAppearanceDelegate = DefaultAppearanceDelegate()
    /**
     * Setting the factory to null means no child views are created; setting the binder or the
     * position handler to null skips binding or custom placement.
     */
    var barcodeItemViewFactory: BarcodeItemViewFactory? = DefaultItemViewFactory(this)
    var barcodeItemViewBinder: BarcodeItemViewBinder? = DefaultItemViewBinder()
    var barcodeItemPositionHandler: BarcodeItemPositionHandler? = DefaultPositionHandler()

    var processingEnabled: Boolean
        get() = frameHandler.isEnabled
        set(value) {
            frameHandler.isEnabled = value
        }

    private fun createItemView(): View? {
        return barcodeItemViewFactory?.createView()?.apply {
            // The listener looks up the owner at tap time because pooled views move between
            // barcodes from one update to the next.
            setOnClickListener {
                polygonItems.find {
                    it.view == this
                }?.let {
                    polygonValueClickListener?.onPolygonClick(it.barcodeItem)
                }
            }
        }
    }

    /**
     * Adds the preview offset to each result point and divides by the image size. For example,
     * with orientation 0, zero offsets and a 1000x800 image, the point (250, 400) becomes (0.25,
     * 0.5).
     */
    private fun toViewPoints(barcode: BarcodeItem2) = barcode.resultPoints.map { point ->
            PointF(
             (point.x + if (orientation == 0) {
                        previewBounds.left
                    } else {
                        previewBounds.top
                 }) / imageWidth,

             (point.y + if (orientation == 0) {
                        previewBounds.top
                    } else {
                        previewBounds.left
                }) / imageHeight
            )
   }

    private fun updatePolygons(orientation: Int, barcodes: List<BarcodeItem2>) {
        frameTransformer.setOrientation(orientation)

        // A matching existing item keeps its springs and current coordinates. A new item starts
        // with the view-level styles. Either way its points are refreshed.
        val newPolygons = barcodes.map { b ->
            (polygonItems.find { isSameBarcode(it.barcodeItem, b) } ?: PolygonItem(b, polygonStyle, textStyle)).also { polygon ->
                polygon.points = toViewPoints(b)
            }
        }

        val notVisibleItems = polygonItems.filter { polygonElement ->
            polygonElement !in newPolygons
        }

        // This block runs only when a lifecycle owner is found in the view tree. It releases each
        // dropped item's view and stops its springs.
        findViewTreeLifecycleOwner()?.lifecycleScope?.launch {
            notVisibleItems.forEach { polygonElement ->
                polygonElement.view = null
                polygonElement.animations.forEach {
                    it.cancel() }
            }
        }

        // Every pooled view is detached here; the loop below adds back one view per current
        // polygon.
        itemViews.forEach { view ->
            if (indexOfChild(view) != -1) {
                removeView(view)
            }
        }

        // Two coroutines run per polygon: one for the item view and text style, one for paints and
        // animation. Without a view-tree lifecycle owner, neither runs and the polygon is never
        // styled or shown.
        newPolygons.forEachIndexed { index, polygon ->
            findViewTreeLifecycleOwner()?.lifecycleScope?.launch {
                barcodeAppearanceDelegate.getTextViewStyle(textStyle, polygon.barcodeItem)?.let {
                    polygon.textStyle = it
                }

                var view = itemViews.getOrNull(index)

                if (view == null) {
                    view = createItemView()
                    if (view != null) {
                        itemViews.add(view)
                    }
                }

                if (view != null) {
                    addView(view, LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT))
                    polygon.view = view
                }

                barcodeItemViewBinder?.let { binder ->
                    if (polygon.view != null) {

                        // highlighted is only recomputed here, so it stays unchanged when there is
                        // no binder or no view.
                        polygon.highlighted = barcodeHighlightDelegate?.shouldHighlight(polygon.barcodeItem) ?: false

                         binder.bindView(polygon)
                    }
                }
            }

            findViewTreeLifecycleOwner()?.lifecycleScope?.launch {

                barcodeAppearanceDelegate.getPolygonStyle(polygonStyle, polygon.barcodeItem)?.let {
                    polygon.polygonStyle = it
                }

                // After these two calls, strokePaint carries strokeColor and
                // highlightedStrokePaint carries strokeHighlightedColor.
                if(polygon.polygonStyle.drawPolygon) {
                    applyHighlightStrokeStyle(polygon.strokePaint, polygon.polygonStyle)
                    applyStrokeStyle(polygon.highlightedStrokePaint, polygon.polygonStyle)
                    applyFillStyle(polygon.fillPaint, polygon.polygonStyle)
                    applyHighlightFillStyle(polygon.highlightedFillPaint, polygon.polygonStyle)
                    // A stroke gets a shadow only when shadows are on and the fill for the
                    // matching state is off.
                    this@BarcodePolygonsView.applyShadowLayer(
                        polygon.polygonStyle.shouldDrawShadows,
                        polygon.strokePaint,
                        polygon.polygonStyle.useFill
                    )
                    this@BarcodePolygonsView.applyShadowLayer(
                        polygon.polygonStyle.shouldDrawShadows,
                        polygon.highlightedStrokePaint,
                        polygon.polygonStyle.useFillHighlighted
                    )
                }

                // One spring animation per coordinate value
                if (polygon.animations.isEmpty()) {
                    // Each spring starts with its slot's current target as the final position. A
                    // damping ratio of 0.9 is just under critical, which allows a slight
                    // overshoot.
                    polygon.animations = polygon.targetCoordinates.asSequence().mapIndexed { coordinateIndex, value ->
                        SpringAnimation(polygon, CoordinateProperty(coordinateIndex), value).apply {
                            spring.apply {
                                stiffness = 300f
                                dampingRatio = 0.9f
                            }
                        }
                    }.toList()
                }

                animatePolygon(polygon)
            }
        }
        this.polygonItems = newPolygons
    }

    private fun animatePolygon(polygon: PolygonItem) {
        // On an item's first animation, the coordinates jump straight to the target, so a new
        // outline appears in place instead of growing out of the unit square.
        if(!polygon.visible) {
            frameTransformer.mapPoints(polygon.points, polygon.coordinates)
        }
        polygon.visible = true
        frameTransformer.mapPoints(polygon.points, polygon.targetCoordinates)
        // animateToFinalPosition retargets a spring that is already running, or starts one that is
        // idle.
        polygon.animations.forEachIndexed { index, animation ->
            animation.animateToFinalPosition(polygon.targetCoordinates[index])
        }
    }

    /**
     * Runs on every animator tick. It rebuilds the closed path from the current coordinates; four
     * corners give one moveTo, three lineTo calls and a close. It also re-centres the item view on
     * the path bounds.
     */
    private fun updatePolygonPath(polygon: PolygonItem) {
        val path = polygon.path
        val data = polygon.coordinates

        path.rewind()
        path.moveTo(data[0], data[1])


        val points = mutableListOf<PointF>()
        for (i in 2 until data.size step 2) {
            points.add(PointF(data[i], data[i+1]))
            path.lineTo(data[i], data[i+1])
        }
        // The first corner goes at the front so the list keeps the same corner order as
        // coordinates.
        points.add(0, PointF(data[0], data[1]))
        path.close()

        val bounds = RectF()
        path.computeBounds(bounds, true)
        polygon.view?.run {
            // Posted so the measured size of the view is used when centring it.
            post {
                x = bounds.centerX() - measuredWidth / 2
                y = bounds.centerY() - measuredHeight / 2
                barcodeItemPositionHandler?.positionView(this, points, bounds)
            }}
    }

    private fun readAttributes(context: Context, attrs: AttributeSet) {
        context.obtainStyledAttributes(attrs, R.styleable.BarcodePolygonsView).apply {
            try {
                val fillColor = getColor(R.styleable.BarcodePolygonsView_fillColor, Color.WHITE)
                val strokeColor = getColor(R.styleable.BarcodePolygonsView_strokeColor, Color.WHITE)
                val cornerRadius = getDimension(R.styleable.BarcodePolygonsView_cornerRadius, this@BarcodePolygonsView.resources.getDimension(DesignR.dimen.polygon_corner_radius))
                val fillHighlightedColor = getColor(R.styleable.BarcodePolygonsView_fillHighlightedColor, Color.BLACK)
                val strokeHighlightedColor = getColor(R.styleable.BarcodePolygonsView_strokeHighlightedColor, Color.BLACK)
                val strokeWidth = getDimension(R.styleable.BarcodePolygonsView_strokeWidth, this@BarcodePolygonsView.resources.getDimension(DesignR.dimen.polygon_stroke_width))
                val textColor = getColor(R.styleable.BarcodePolygonsView_textColor, Color.WHITE)
                val textHighlightedColor = getColor(R.styleable.BarcodePolygonsView_textHighlightedColor, Color.BLACK)
                val textContainerColor = getColor(R.styleable.BarcodePolygonsView_textContainerColor, Color.BLACK)
                val textContainerHighlightedColor = getColor(R.styleable.BarcodePolygonsView_textContainerHighlightedColor, Color.WHITE)
                val shouldColorFill = getBoolean(R.styleable.BarcodePolygonsView_colorFill, false)
                // A fill colour of 0, which is fully transparent, turns that fill off. The
                // colorFill attribute ends up as shouldDrawShadows, and drawPolygon is always
                // true.
                polygonStyle = BarcodePolygonStyle(
                    drawPolygon = true,
                    useFill = fillColor != (0),
                    useFillHighlighted = fillHighlightedColor != (0),
                    cornerRadius = cornerRadius,
                    strokeWidth = strokeWidth,
                    strokeColor = strokeColor,
                    strokeHighlightedColor = strokeHighlightedColor,
                    fillColor = fillColor,
                    fillHighlightedColor = fillHighlightedColor,
                    shouldDrawShadows = shouldColorFill
                )
                textStyle = BarcodeTextViewStyle(
                    textColor,
                    textHighlightedColor,
                    textContainerColor,
                    textContainerHighlightedColor,
                    textFormat = BarcodeTextFormat.CODE_AND_TYPE
                )
            } finally {
                recycle()
            }
        }
    }

    // Fill colors are drawn at 20% of their alpha
    private fun applyFillStyle(paint: Paint, polygonStyle: BarcodePolygonStyle)
    {
        // The alpha is scaled by 0.2 and truncated; for example, an alpha of 255 becomes 51.
        paint.color = polygonStyle.fillColor.let { Color.argb((it.alpha * 0.2).toInt(), it.red, it.green, it.blue) }
        paint.pathEffect = CornerPathEffect(polygonStyle.cornerRadius)
        paint.style = Paint.Style.FILL
    }

    private fun applyHighlightFillStyle(paint: Paint, polygonStyle: BarcodePolygonStyle)
    {
        paint.color = polygonStyle.fillHighlightedColor.let { Color.argb((it.alpha * 0.2).toInt(), it.red, it.green, it.blue) }
        paint.pathEffect = CornerPathEffect(polygonStyle.cornerRadius)
        paint.style = Paint.Style.FILL
    }

    private fun applyStrokeStyle(paint: Paint, polygonStyle: BarcodePolygonStyle)
    {
        paint.color = polygonStyle.strokeHighlightedColor
        paint.style = Paint.Style.STROKE
        paint.strokeWidth = polygonStyle.strokeWidth
        paint.isAntiAlias = true
        paint.pathEffect = CornerPathEffect(polygonStyle.cornerRadius)
        paint.strokeCap = Paint.Cap.SQUARE
    }

    private fun applyHighlightStrokeStyle(paint: Paint, polygonStyle: BarcodePolygonStyle)
    {
        paint.color = polygonStyle.strokeColor
        paint.style = Paint.Style.STROKE
        paint.strokeWidth = polygonStyle.strokeWidth
        paint.isAntiAlias = true
        paint.pathEffect = CornerPathEffect(polygonStyle.cornerRadius)
        paint.strokeCap = Paint.Cap.SQUARE
    }

    private fun applyShadowLayer(isShadowEnabled: Boolean, paint: Paint, fillColor: Boolean) {
        val hasHwAcceleration = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O

        if (!fillColor && isShadowEnabled && hasHwAcceleration) {
            // A black shadow with a 35 px radius and no offset, applied only on API 26 and above.
            paint.setShadowLayer(35f, 0f, 0f, Color.BLACK)
        } else {
            paint.clearShadowLayer()
        }
    }

    // Each detected barcode stays visible for 700 ms after it was last seen
    private fun refreshEntries(barcodes: List<BarcodeItem2>) {
        // Each barcode expires 700 ms after it was last seen. For example, a barcode seen at
        // t=1000 gets 1700; a frame at 1650 without it keeps it, and a frame at 1700 drops it
        // because 1700 <= 1700.
        val timestamp = System.currentTimeMillis()

        // Older entries for a barcode seen again are dropped first, so the newest item object,
        // with fresh points, becomes the key.
        entryTimestamps.entries.removeAll { entry -> barcodes.any { isSameBarcode(entry.key, it) } }
        barcodes.forEach { entryTimestamps[it] = timestamp + 700 }
        entryTimestamps.entries.removeAll { it.value <= timestamp }
    }

    /**
     * Compares format and raw bytes, not text; the timestamp map instead compares format and text.
     */
    private fun isSameBarcode(a: BarcodeItem2, b: BarcodeItem2): Boolean = a.barcodeFormat == b.barcodeFormat && a.rawBytes.contentEquals(b.rawBytes)

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()

        // Used only as a ticker: the integer value is never read. The update listener fires every
        // frame during each one-second cycle, and the cycle repeats forever.
        animator = (ValueAnimator.ofInt(display.refreshRate.toInt())).apply {
            duration = 1000
            repeatMode = ValueAnimator.RESTART
            repeatCount = ValueAnimator.INFINITE
            addUpdateListener {
                // Path rebuilding and redraw are skipped while the view is not VISIBLE.
                if (visibility == VISIBLE) {
                    polygonItems.forEach {
                        updatePolygonPath(it)
                    }
                    invalidate()
                }
            }
        }
        animator?.start()
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        // Stops the ticks; the next attach creates a new animator.
        animator?.cancel()
    }


    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)

        polygonItems.forEach { polygon ->
            val path = polygon.path

            // Items not yet animated are skipped. The fill is drawn before the stroke so the
            // outline stays on top.
            if (polygon.polygonStyle.drawPolygon && polygon.visible) {
                if (polygon.highlighted) {
                    if (polygon.polygonStyle.useFillHighlighted) {
                        canvas.drawPath(path, polygon.highlightedFillPaint)
                    }
                    canvas.drawPath(path, polygon.highlightedStrokePaint)
                }
                else
                {
                    if (polygon.polygonStyle.useFill) {
                        canvas.drawPath(path, polygon.fillPaint)
                    }
                    canvas.drawPath(path, polygon.strokePaint)
                }
            }
        }
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)

        // Until the first size change, the transformer has no view bounds to map into.
        frameTransformer.setViewBounds(0,0, w, h)
    }

    @SuppressLint("ClickableViewAccessibility")
    override fun onTouchEvent(event: MotionEvent?): Boolean {
        // A hit is the first polygon whose path bounding rectangle contains the touch, not the
        // exact shape. A hit consumes the touch-down, and a miss returns false so the touch passes
        // on.
        if (event?.action == MotionEvent.ACTION_DOWN) {
            val x = event.x
            val y = event.y

            val polygon = polygonItems.find {
                val bounds = RectF()
                it.path.computeBounds(bounds, true)
                bounds.contains(x, y)
            }

            if (polygon != null) {
                polygonValueClickListener?.onPolygonClick(polygon.barcodeItem)
            }

            return polygon != null
        }

        return super.onTouchEvent(event)
    }

}
