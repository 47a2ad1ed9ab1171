/*
 * Draws barcode outlines over a camera preview. Camera results arrive through
 * barcodesResultHandler, which maps each detected item's result points to normalized positions,
 * builds a BarcodePolygon from them and posts updateViews to the view's queue. updateViews
 * attaches one pooled item view per polygon, copies the current style into each polygon's four
 * paints, rebuilds its path and binds the item view; onDraw then fills and strokes those paths.
 * The companion setters (orientation, preview rectangle, image size) and onSizeChanged must supply
 * their values before results arrive, and results are dropped while either image dimension is
 * zero.
 */
package io.gallero.sdk.barcode.ui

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
import android.view.View
import android.widget.FrameLayout
import androidx.core.view.contains
import app.barcode.BarcodeResultListener
import barcode.Styleables
import app.camera.CameraResult
import app.camera.FrameHandler
import quarovel.BarcodeItem2 as BarcodeItem
import quarovel.BarcodeScanResult
import geometry.PolygonTransformer as PolygonLayout
import res.Dimens
import defaults.DefaultBarcodeItemViewBinder
import defaults.DefaultBarcodeItemViewFactory
import overlay.DefaultPositionHandler as DefaultBarcodeItemViewPositionHandler
import defaults.DefaultFrameHandler
import io.gallero.sdk.ui.BasePolygonView
import io.gallero.sdk.LicenseException

/**
 * A FrameLayout that paints outlines itself and also hosts one child item view per detected
 * barcode.
 */
class BarcodePolygonsStaticView constructor(
    context: Context,
    attrs: AttributeSet?
) : FrameLayout(context, attrs), BasePolygonView {
    interface BarcodeAppearanceDelegate

    interface BarcodeAcceptanceDelegate

    /**
     * drawPolygon is the only mutable field. onDraw skips a polygon entirely when it is false,
     * though its item view is still positioned and bound.
     */
    data class BarcodePolygonStyle(
        var drawPolygon: Boolean,
        val useFill: Boolean,
        val useFillDeclined: Boolean,
        val cornerRadius: Float,
        val strokeWidth: Float,
        val strokeColor: Int,
        val strokeDeclinedColor: Int,
        val fillColor: Int,
        val fillDeclinedColor: Int,
        val shouldDrawShadows: Boolean
    )

    /**
     * Holds all drawing state for one detection. Each polygon owns its path, its coordinates and
     * four paints, so updating one polygon never touches another's paints.
     */
    class BarcodePolygon(val barcodeItem: BarcodeItem, var polygonStyle: BarcodePolygonStyle) {
        var view: View? = null
        var points: List<PointF> = emptyList()
        val path: Path = Path()
        var drawFilled: Boolean = false
        /**
         * Four x,y pairs describing a unit square. This is what updatePath traces when nothing
         * replaces these values.
         */
        var coordinates: FloatArray = floatArrayOf(0f, 0f, 1f, 0f, 1f, 1f, 0f, 1f)

        /**
         * These paints are configured by the apply*Paint helpers in updateViews, not here.
         */
        val fillPaint = Paint()
        val declinedStrokePaint = Paint()
        val declinedFillPaint = Paint()
        val strokePaint = Paint()
    }

    interface BarcodeItemViewFactory {
        fun createView(): View
    }

    interface BarcodeItemViewBinder {
        fun bindView(view: View, item: BarcodeItem, filled: Boolean)
    }

    interface BarcodeItemViewPositionHandler {
        fun positionView(itemView: View, points: List<PointF>, boundingBox: RectF)
    }

    /**
     * Used only when the view is built without XML attributes. readStyleAttributes replaces it
     * with different defaults, such as a transparent fill and a green declined stroke.
     */
    private var barcodePolygonStyle: BarcodePolygonStyle =
        BarcodePolygonStyle(
            shouldDrawShadows = true,
            useFill = true,
            useFillDeclined = true,
            cornerRadius = 0f,
            strokeWidth = 2f,
            strokeColor = Color.WHITE,
            strokeDeclinedColor = Color.BLACK,
            fillColor = Color.WHITE,
            fillDeclinedColor = Color.BLACK,
            drawPolygon = true
        )

    private var polygons: List<BarcodePolygon> = emptyList()

    /**
     * Pool of item views kept across updates and reused by index. The shown code only ever adds to
     * it.
     */
    private var polygonViews: ArrayList<View> = ArrayList()

    private var polygonLayout: PolygonLayout = PolygonLayout()

    /**
     * Only 0 is tested. Any other value swaps which preview-rect edge offsets x and which offsets
     * y.
     */
    private var orientation = 0
    private var previewRect: Rect = Rect()
    private var imageWidth: Int = 0
    private var imageHeight: Int = 0

    /**
     * Not used by this view: always returns `null` and ignores assigned values.
     */
    var barcodeAcceptanceDelegate: BarcodeAcceptanceDelegate?
        get() = null
        set(value) = Unit

    /**
     * Not used by this view: always returns `null` and ignores assigned values.
     */
    var barcodeAppearanceDelegate: BarcodeAppearanceDelegate?
        get() = null
        set(value) = Unit

    /**
     * The [BarcodeItemViewFactory] to be used to create a view for the detected barcodes candidates.
     *
     * You can provide your own factory to create custom views for each barcode candidate.
     * If not provided a default barcode item view will be used.
     */
    var barcodeItemViewFactory: BarcodeItemViewFactory? = DefaultBarcodeItemViewFactory()

    /**
     * The [BarcodeItemViewBinder] to be used to bind a view for  the detected barcodes candidates.
     *
     * You can provide your own binder to bind custom views for each barcode candidate.
     * If not provided a default barcode item view binder will be used.
     */
    var barcodeItemViewBinder: BarcodeItemViewBinder? = DefaultBarcodeItemViewBinder()

    /**
     * Called after positionItemView centers an item view on its polygon, so it can adjust that
     * placement. When null, the view stays centered.
     */
    var barcodeItemViewPositionHandler: BarcodeItemViewPositionHandler? =
        DefaultBarcodeItemViewPositionHandler()

    init {
        initAttributes(context, attrs)
    }

    private fun initAttributes(context: Context, attrs: AttributeSet?) {
        // A ViewGroup skips onDraw by default, so without this call no polygon would ever be
        // painted.
        setWillNotDraw(false)
        if (attrs != null) {
            readStyleAttributes(context, attrs)
        }
    }

    private fun readStyleAttributes(context: Context, attrs: AttributeSet) {
        val typedArray = context.obtainStyledAttributes(attrs, Styleables.BarcodePolygonsStaticView)
        try {
            val fillColor = typedArray.getColor(Styleables.fillColor, Color.TRANSPARENT)
            // A fill color left transparent, which is the attribute default, turns filling off
            // rather than drawing an invisible fill.
            val useFill = Color.TRANSPARENT != fillColor
            val strokeColor =
                typedArray.getColor(Styleables.strokeColor, Color.WHITE)
            val cornerRadius = typedArray.getDimension(
                Styleables.cornerRadius,
                resources.getDimension(Dimens.defaultCornerRadius)
            )

            val fillDeclinedColor =
                typedArray.getColor(Styleables.fillDeclinedColor, Color.TRANSPARENT)
            val useFillDeclined = Color.TRANSPARENT != fillDeclinedColor
            val strokeDeclinedColor =
                typedArray.getColor(Styleables.strokeDeclinedColor, Color.GREEN)
            val strokeWidth = typedArray.getDimension(
                Styleables.strokeWidth,
                resources.getDimension(Dimens.defaultStrokeWidth)
            )
            // Shadows are off unless the attribute enables them, and applyShadow narrows this
            // further.
            val shouldDrawShadows = typedArray.getBoolean(Styleables.shouldDrawShadows, false)

            barcodePolygonStyle = BarcodePolygonStyle(
                shouldDrawShadows = shouldDrawShadows,
                useFill = useFill,
                useFillDeclined = useFillDeclined,
                cornerRadius = cornerRadius,
                strokeWidth = strokeWidth,
                strokeColor = strokeColor,
                strokeDeclinedColor = strokeDeclinedColor,
                fillColor = fillColor,
                fillDeclinedColor = fillDeclinedColor,
                drawPolygon = true
            )
        } finally {
            // Runs in finally so the TypedArray is released even if reading an attribute throws.
            typedArray.recycle()
        }
    }

    private fun createItemView(): View? {
        return barcodeItemViewFactory?.createView()
    }

    /**
     * Built with this view as its argument during construction.
     */
    private val frameHandler: FrameHandler = DefaultFrameHandler(this)

    /**
     * The [BarcodeResultListener] implementation that turns camera results into barcode polygons.
     *
     * The view expects to get a [BarcodeScanResult] as result.
     */
    private val barcodesResultHandler: BarcodeResultListener = object : BarcodeResultListener { override fun handle(cameraResult: CameraResult<BarcodeScanResult, LicenseException>): Boolean {
        // Non-success results and results arriving before both image dimensions are set are
        // ignored, which keeps zero out of the divisions below.
        if (imageWidth != 0 && imageHeight != 0 && cameraResult is CameraResult.Success) {
            polygonLayout.orientation = orientation
            val result = cameraResult.value as BarcodeScanResult?
            var newPolygons: List<BarcodePolygon> = emptyList()
            val items = result?.barcodeItems
            if (result != null && items != null) {
                // A fresh BarcodePolygon list is built for every result, so any earlier polygon
                // state is discarded.
                newPolygons = items.map { barcodeItem ->
                    BarcodePolygon(barcodeItem, barcodePolygonStyle).apply {
                        // Shifts each point by the preview offset, then divides by the image size.
                        // For example, with orientation 0, previewRect.left = 100 and imageWidth =
                        // 1000, x = 400 maps to (400 + 100) / 1000 = 0.5.
                        points = barcodeItem.resultPoints.map { point ->
                            val scaleOffsetY =
                                if (orientation == 0) previewRect.top else previewRect.left
                            val scaleOffsetX =
                                if (orientation == 0) previewRect.left else previewRect.top
                            val pointF = PointF(
                                (point.x + scaleOffsetX) / imageWidth,
                                (point.y + scaleOffsetY) / imageHeight
                            )
                            return@map pointF
                        }
                        // Hands the normalized points and the polygon's coordinates array to the
                        // transformer. updatePath later reads that array as x,y pairs.
                        polygonLayout.mapPoints(points, coordinates)
                    }
                }
            }
            // The polygons are replaced here, but views and paints are only refreshed once the
            // posted updateViews runs on the view's queue.
            polygons = newPolygons
            post { updateViews() }
        }
        // Returns false for every result, whether or not it was used.
        return false
    } }

    private fun updatePath(polygon: BarcodePolygon) {
        val path: Path = polygon.path
        val coordinates: FloatArray = polygon.coordinates
        // rewind clears the previous outline while keeping the path's allocated storage.
        path.rewind()
        path.moveTo(coordinates[0], coordinates[1])
        val points = mutableListOf<PointF>()
        // Starts at index 2 because the first pair is consumed by moveTo. With 8 floats, i takes
        // the values 2, 4 and 6.
        for (i in 2 until coordinates.size step 2) {
            points.add(PointF(coordinates[i], coordinates[i + 1]))
            path.lineTo(coordinates[i], coordinates[i + 1])
        }
        // The points list holds every pair in order, starting with the first. For the default
        // square this gives (0,0), (1,0), (1,1), (0,1).
        points.add(0, PointF(coordinates[0], coordinates[1]))
        path.close() // Ensure path forms a closed shape
        val rect = RectF()
        // The exact bounds of the closed path become the box used to place the item view.
        path.computeBounds(rect, true)
        polygon.view?.let { view ->
            view.post {
                positionItemView(view, rect, points)
            }
        }
    }

    private fun positionItemView(itemView: View, rect: RectF, points: List<PointF>) {
        // Centers the item view on the path bounds. Its measured size is halved with integer
        // division before the subtraction.
        itemView.x = rect.centerX() - itemView.measuredWidth / 2
        itemView.y = rect.centerY() - itemView.measuredHeight / 2

        barcodeItemViewPositionHandler?.positionView(itemView, points, rect)
    }

    private fun applyStrokePaint(paint: Paint, polygonStyle: BarcodePolygonStyle) {
        paint.color = polygonStyle.strokeColor
        paint.style = Paint.Style.STROKE
        paint.strokeWidth = polygonStyle.strokeWidth
        paint.isAntiAlias = true
        paint.pathEffect = CornerPathEffect(polygonStyle.cornerRadius)
        paint.strokeCap = Paint.Cap.SQUARE
    }

    /**
     * Same settings as applyStrokePaint, except that the color comes from strokeDeclinedColor.
     */
    private fun applyDeclinedStrokePaint(paint: Paint, polygonStyle: BarcodePolygonStyle) {
        paint.color = polygonStyle.strokeDeclinedColor
        paint.style = Paint.Style.STROKE
        paint.strokeWidth = polygonStyle.strokeWidth
        paint.isAntiAlias = true
        paint.pathEffect = CornerPathEffect(polygonStyle.cornerRadius)
        paint.strokeCap = Paint.Cap.SQUARE
    }

    private fun applyFillPaint(paint: Paint, polygonStyle: BarcodePolygonStyle) {
        // The fill keeps the color's hue but uses 20% of its alpha, truncated. For example, an
        // opaque color with alpha 255 gives 51, and alpha 128 gives 25.
        val alpha = (0.2 * ((polygonStyle.fillColor shr 24) and 0xFF)).toInt()
        val red = (polygonStyle.fillColor shr 16) and 0xFF
        val green = (polygonStyle.fillColor shr 8) and 0xFF
        val blue = (polygonStyle.fillColor) and 0xFF
        paint.color = Color.argb(alpha, red, green, blue)
        paint.pathEffect = CornerPathEffect(polygonStyle.cornerRadius)
        paint.style = Paint.Style.FILL
    }

    private fun applyDeclinedFillPaint(paint: Paint, polygonStyle: BarcodePolygonStyle) {
        // Same 20% alpha reduction as applyFillPaint, applied here to fillDeclinedColor.
        val alpha = (0.2 * ((polygonStyle.fillDeclinedColor shr 24) and 0xFF)).toInt()
        val red = (polygonStyle.fillDeclinedColor shr 16) and 0xFF
        val green = (polygonStyle.fillDeclinedColor shr 8) and 0xFF
        val blue = (polygonStyle.fillDeclinedColor) and 0xFF
        paint.color = Color.argb(alpha, red, green, blue)
        paint.pathEffect = CornerPathEffect(polygonStyle.cornerRadius)
        paint.style = Paint.Style.FILL
    }

    private fun applyShadow(shouldDrawShadows: Boolean, paint: Paint, useFill: Boolean) {
        val apiIsAtLeastOreo = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O
        // A black shadow with radius 35 is added only when the style is stroke-only, shadows are
        // enabled and the API level is Oreo or higher. In every other case any earlier shadow is
        // cleared.
        if (!useFill && shouldDrawShadows && apiIsAtLeastOreo) {
            paint.setShadowLayer(35f, 0f, 0f, Color.BLACK)
        } else {
            paint.clearShadowLayer()
        }
    }

    private fun updateViews() {
        // Detaches every pooled view that is currently a child, so each update starts from an
        // empty set of item views.
        polygonViews.forEach { view ->
            if (view != null && contains(view)) {
                removeView(view)
            }
        }
        // Grows the pool when there are fewer views than polygons. If the factory is null or
        // returns null, no view is added, and polygons beyond the pool end up without a view.
        if (polygonViews.size < polygons.size) {
            (0..(polygons.size - polygonViews.size)).forEach {
                createItemView()?.let { polygonViews.add(it) }
            }
        }
        // Polygon i takes pool view i. getOrNull leaves polygon.view null when the pool is shorter
        // than the polygon list.
        polygons.forEachIndexed { index, polygon ->
            polygonViews.getOrNull(index)?.let { view ->
                addView(
                    view,
                    FrameLayout.LayoutParams(
                        FrameLayout.LayoutParams.WRAP_CONTENT,
                        FrameLayout.LayoutParams.WRAP_CONTENT
                    )
                )
                polygon.view = view
            }
        }
        // The current style is re-applied to every polygon here, so style changes reach existing
        // polygons on the next update.
        polygons.forEach { polygon ->
            polygon.polygonStyle = barcodePolygonStyle

            // If you don't want to draw the actual polygon, then skip the following section
            if (polygon.polygonStyle.drawPolygon) {
                // Update stroke paint
                applyStrokePaint(polygon.strokePaint, polygon.polygonStyle)

                // Update declined stroke paint
                applyDeclinedStrokePaint(polygon.declinedStrokePaint, polygon.polygonStyle)

                // Update fill paint
                applyFillPaint(polygon.fillPaint, polygon.polygonStyle)

                // Update declined fill paint
                applyDeclinedFillPaint(polygon.declinedFillPaint, polygon.polygonStyle)

                // Update shadow layers
                applyShadow(
                    polygon.polygonStyle.shouldDrawShadows,
                    polygon.strokePaint,
                    polygon.polygonStyle.useFill
                )

                // The declined stroke's shadow depends on useFillDeclined rather than useFill.
                applyShadow(
                    polygon.polygonStyle.shouldDrawShadows,
                    polygon.declinedStrokePaint,
                    polygon.polygonStyle.useFillDeclined
                )
            }

            // Update path
            updatePath(polygon)
            // Every polygon is reset to not filled and bound with filled = false. As a result,
            // onDraw takes the declined branch for all of them, and this only happens when a
            // binder is set.
            barcodeItemViewBinder?.let {
                polygon.drawFilled = false
                polygon.view?.let { view -> it.bindView(view, polygon.barcodeItem, false) }
            }
        }
        // Redraws only while the view is visible. postInvalidate can be called from any thread.
        if (visibility == View.VISIBLE) {
            postInvalidate()
        }
    }
    /**
     * Exposes the handler built with this view during construction, so it can be connected to a
     * camera.
     */
    fun getFrameHandler(): FrameHandler? {
        return frameHandler
    }

    /**
     * This listener is the only entry point for new barcode results into the view.
     */
    fun getBarcodesResultHandler(): BarcodeResultListener? {
        return barcodesResultHandler
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        // Draw each polygon
        polygons.forEach { polygon ->
            val path: Path = polygon.path
            // Uses the paths and paints prepared by updateViews. Polygons whose drawPolygon is
            // false contribute nothing to the canvas.
            if (polygon.polygonStyle.drawPolygon) {
                if (!polygon.drawFilled) {
                    // The fill is drawn before the stroke so the outline stays on top of it.
                    if (polygon.polygonStyle.useFillDeclined) {
                        canvas.drawPath(path, polygon.declinedFillPaint)
                    }
                    canvas.drawPath(path, polygon.declinedStrokePaint)
                } else {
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
        // Gives the transformer the view's current size. mapPoints relies on these bounds, so
        // results mapped before the first layout use whatever bounds were set earlier.
        polygonLayout.setViewBounds(0, 0, w, h)
    }

    companion object {
        @JvmStatic
        @JvmName("setOrientation")
        internal fun BarcodePolygonsStaticView.setOrientation(orientation: Int) {
            // Read on each result, both by the transformer and to choose the preview offsets. It
            // must be set before results arrive.
            this.orientation = orientation
        }

        @JvmStatic
        @JvmName("setPreviewRect")
        internal fun BarcodePolygonsStaticView.setPreviewRect(previewRect: Rect) {
            // This rectangle's left and top edges are added to every result point before it is
            // normalized.
            this.previewRect = previewRect
        }

        @JvmStatic
        @JvmName("setImageWidth")
        internal fun BarcodePolygonsStaticView.setImageWidth(width: Int) {
            // The divisor for x. While it is 0, every result is ignored.
            imageWidth = width
        }

        @JvmStatic
        @JvmName("setImageHeight")
        internal fun BarcodePolygonsStaticView.setImageHeight(height: Int) {
            // The divisor for y. While it is 0, every result is ignored.
            imageHeight = height
        }
    }
}
