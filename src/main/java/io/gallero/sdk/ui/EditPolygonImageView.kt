/*
 * Shows an image in a child image view and draws an editable four-corner polygon over it, which
 * the user reshapes by dragging corner handles or the handles at the middle of each edge. Callers
 * pass the polygon and optional guide lines through setPolygon and setLines, which post to the
 * view's message queue; the sync versions turn the polygon into pixel corners through
 * polygonHelper, and the polygon getter turns them back. The four edges hold the same PointF
 * objects as the corners list, so moving a corner moves both edges that touch it. A touch picks a
 * corner or edge on down, moves it on move and clears the pick on up, while dispatchDraw paints
 * lines and handles shifted by the image offsets. Rotation goes through rotateInternalTo, which
 * also scales the whole view by the portrait or landscape factor.
 */
package io.gallero.sdk.ui

import android.annotation.SuppressLint
import android.animation.Animator
import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.PointF
import android.graphics.PorterDuff
import android.graphics.PorterDuffColorFilter
import android.graphics.Rect
import android.graphics.RectF
import android.graphics.drawable.Drawable
import android.os.Build
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.ViewPropertyAnimator
import android.widget.FrameLayout
import androidx.appcompat.widget.AppCompatImageView
import animations.RotationUtils
import bitmaps.BitmapUtils
import geometry.PolygonEdges
import util.AppComponent
import helpers.PolygonHelper
import io.gallero.sdk.GalleroSDKInitializer
import io.gallero.sdk.core.contourdetector.Line2D
import java.util.PriorityQueue
import kotlin.math.abs
import kotlin.math.atan2
import kotlin.math.ceil
import res.Dimens
import res.Drawables
import res.Styleable

class EditPolygonImageView(context: Context, attrs: AttributeSet?) : FrameLayout(context, attrs) {

    /**
     * The child gets the same attributes as this layout and is added at once, so it lies under
     * everything dispatchDraw paints after super.dispatchDraw.
     */
    private val imageView = AppCompatImageView(context, attrs).also { addView(it) }

    /**
     * When false, onTouchEvent consumes every event without moving anything.
     */
    var isPointsDraggable = true
    /**
     * Last result of checkPolygonSelection; the drag listener is told only when this flips.
     */
    var fullPolygonSelected: Boolean = false

    // magnifier
    private var magnifierView: MagnifierView? = null

    // ties on lines (on "magic lines")
    private val horizontalLines2D = ArrayList<Line2D>()
    /**
     * Each pair of lists is filled in step by setLinesSync: the Line2D lists hold the normalized
     * lines used for snapping, and the PolygonEdges.Line lists hold the raw lines used to measure
     * distance, matched by index.
     */
    private val verticalLines2D = ArrayList<Line2D>()
    private val horizontalLines = ArrayList<PolygonEdges.Line>()
    private val verticalLines = ArrayList<PolygonEdges.Line>()

    // touch and move
    private var selectedCorner: PointF? = null
    /**
     * At most one of selectedCorner and selectedEdge is set during a drag; both are cleared on
     * ACTION_UP or ACTION_CANCEL.
     */
    private var selectedEdge: PolygonEdges.Edge? = null
    /**
     * Tracks where the dragged edge's handle should be, starting at the handle and moving by each
     * finger delta.
     */
    private val finger = PointF()
    /**
     * Copies of the dragged edge's endpoints taken before each move step, so restoreSelectedEdge
     * can undo a step whose intersection fails.
     */
    private val tmpPointA = PointF()
    private val tmpPointB = PointF()
    /**
     * Mean of the four corners, set by calculateMedian; the queue comparator reads these, so they
     * must be current before corners are added to it.
     */
    private var medianX = 0f
    private var medianY = 0f
    /**
     * Orders points by their angle around (medianX, medianY), from -π up to π. Example with mean
     * (50,50): (0,0) gives -2.36, (100,0) -0.79, (100,100) 0.79 and (0,100) 2.36, so in screen
     * coordinates the order is top-left, top-right, bottom-right, bottom-left.
     */
    private val pointsQueue = PriorityQueue<PointF>(CORNERS_COUNT) { point1, point2 ->
        val atAngle1 = atan2(point1.y.toDouble() - medianY, point1.x.toDouble() - medianX)
        val atAngle2 = atan2(point2.y.toDouble() - medianY, point2.x.toDouble() - medianX)
        atAngle1.compareTo(atAngle2)
    }
    private var editPolygonDragListener: EditPolygonDragListener? = null
    private var editPolygonDragStateListener: EditPolygonDragStateListener? = null
    /**
     * Holds the nine values of the child's image matrix, filled in onImageSizeUpdated.
     */
    private val imageMatrix = FloatArray(9)
    /**
     * Square of handleSize around the finger, in corner coordinates, used to hit-test handles on
     * ACTION_DOWN.
     */
    private val touchRect = RectF()
    private val corners = ArrayList<PointF>()
    private val edges = ArrayList<PolygonEdges.Edge>()
    /**
     * Starting at -1 makes the first drawable seen count as a size change in
     * checkWhetherImageSizeUpdated.
     */
    private var lastKnownImageWidth = -1
    private var lastKnownImageHeight = -1

    /**
     * Margins that centre the image inside the view. Corners are stored relative to the image, so
     * touch input subtracts these and drawing translates by them.
     */
    private var offsetX = 0f
    private var offsetY = 0f
    private var animator: ViewPropertyAnimator? = null
    private var editPolygonAnimationEndListener: EditPolygonAnimationEndListener? = null
    /**
     * Target of the latest rotation request, not the live angle; rotating by 90 steps from here,
     * so taps made during an animation add up.
     */
    private var lastTargetRotation: Float = rotation
    /**
     * After onImageSizeUpdated, scalePortrait is 1 and scaleLandscape is the landscape factor
     * divided by the portrait one, so they are relative to the upright view scale.
     */
    private var scaleLandscape = 1f
    private var scalePortrait = 1f

    // drawing configuration
    private var cornerDrawable: Drawable? = null
    private var edgeDrawable: Drawable? = null
    private var cornerBitmap: Bitmap? = null
    private var edgeBitmap: Bitmap? = null
    /**
     * Largest distance from an edge handle to a guide line at which the edge snaps to that line
     * and draws with paintOnLine.
     */
    private var magneticLineTreshold = 0f
    private var polygonStrokeWidth = 0f
    /**
     * Side of the square touch area for a handle, in pixels; also the size of the gesture
     * exclusion rects.
     */
    private var handleSize = 0
    private val handlePaint: Paint
    private val paint: Paint
    private val paintOnLine: Paint

    /**
     * Caller's polygon, copied in setPolygonSync; empty until then, and while empty dispatchDraw
     * draws no polygon.
     */
    private var _polygon: List<PointF> = emptyList()
    /**
     * Writes the current corners back into _polygon before returning it, so the result reflects
     * drags; it is the internal list itself.
     */
    val polygon: List<PointF>
        get() {
            if (corners.isNotEmpty() && _polygon.isNotEmpty()) {
                polygonHelper.cornersToPolygon(corners, _polygon)
            }
            return _polygon
        }

    val drawable: Drawable
        get() = imageView.drawable

    /**
     * Turns the polygon into pixel corners and back, using the image size set in
     * onImageSizeUpdated.
     */
    private val polygonHelper = PolygonHelper()

    init {
        // Layout previews skip the check; at run time the view cannot be built before the SDK is
        // initialized.
        if (!isInEditMode && !GalleroSDKInitializer.isInitialized) {
            throw IllegalStateException("Gallero SDK is not initialized. Please use GalleroSDKInitializer for the first SDK initialization.")
        }

        val array = context.theme.obtainStyledAttributes(attrs, Styleable.EditPolygonImageView, 0, 0)
        val edgeColor: Int
        val edgeColorOnLine: Int
        val anchorPointsColor: Int?
        try {
            edgeColor = array.getColor(Styleable.edgeColor, 0)
            // Null when the attribute is absent, so handles keep their bitmap colours unless a
            // colour is given.
            anchorPointsColor = if (array.hasValue(Styleable.anchorPointsColor))  { array.getColor(Styleable.anchorPointsColor, 0) } else null
            // Defaults to edgeColor, so snapped edges look the same as free ones unless a colour
            // is set.
            edgeColorOnLine = array.getColor(Styleable.edgeColorOnLine, edgeColor)
            cornerDrawable = resources.getDrawable(array.getResourceId(Styleable.cornerDrawable, Drawables.defaultCornerDrawable))
            edgeDrawable = resources.getDrawable(array.getResourceId(Styleable.edgeDrawable, Drawables.defaultEdgeDrawable))
            magneticLineTreshold = array.getDimension(Styleable.magneticLineThreshold, resources.getDimension(Dimens.magneticLineThreshold))
            polygonStrokeWidth = array.getDimension(Styleable.edgeWidth, resources.getDimension(Dimens.edgeWidth))
            handleSize = array.getDimensionPixelSize(Styleable.handleSize, resources.getDimensionPixelSize(Dimens.handleSize))
        } finally {
            // Runs even if reading an attribute throws, so the typed array is always released.
            array.recycle()
        }

        // polygon
        paint = Paint()
        paint.color = edgeColor
        paint.style = Paint.Style.STROKE
        paint.strokeWidth = polygonStrokeWidth
        paint.isAntiAlias = true
        paint.strokeCap = Paint.Cap.SQUARE
        paintOnLine = Paint()
        paintOnLine.color = edgeColorOnLine
        paintOnLine.style = Paint.Style.STROKE
        paintOnLine.strokeWidth = polygonStrokeWidth
        paintOnLine.isAntiAlias = true
        paintOnLine.strokeCap = Paint.Cap.SQUARE
        handlePaint = Paint()
        handlePaint.isAntiAlias = true
        handlePaint.isFilterBitmap = true
        // MULTIPLY tints the handle bitmaps; white areas take the given colour.
        anchorPointsColor?.let { color -> handlePaint.colorFilter = PorterDuffColorFilter(color, PorterDuff.Mode.MULTIPLY) }

        // Four PointF objects are made once and then only mutated or reordered; edges keep
        // references to them.
        repeat(CORNERS_COUNT) { corners += PointF() }
        updateEdges()

        // layout
        imageView.setPadding(0, 0, 0, 0)
    }

    /**
     * System gesture exclusion exists only from Android Q (API 29); older versions return at once.
     */
    private fun applySystemGestureExclusions() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
            return
        }

        // Only edges that are not horizontal get an exclusion rect, next to every corner.
        val edgeHandles = edges.filter { !it.isHorizontal }.map { calculateExclusionRectForPoint(it.handle()) }
        val cornerHandles = corners.map { calculateExclusionRectForPoint(it) }
        val allHandles = cornerHandles.plus(edgeHandles)
        systemGestureExclusionRects = allHandles
    }

    /**
     * Adds the offsets back to get view coordinates, then clamps each side to the view. Example:
     * handleSize 48, corner (10,100), offsets (0,20) give (0,96,34,144), the left side clamped
     * from -14.
     */
    private fun calculateExclusionRectForPoint(point: PointF): Rect {
        val halfSize = (handleSize / 2).toFloat()
        return Rect(
                (point.x - halfSize + offsetX).toInt().coerceIn(0, width),
                (point.y - halfSize + offsetY).toInt().coerceIn(0, height),
                (point.x + halfSize + offsetX).toInt().coerceIn(0, width),
                (point.y + halfSize + offsetY).toInt().coerceIn(0, height))
    }

    /**
     * Computes the plain mean of the corners, not a median. Example: (0,0), (100,0), (100,100),
     * (0,100) give (50,50).
     */
    private fun calculateMedian() {
        var xsum = 0f
        var ysum = 0f
        for (i in 0 until CORNERS_COUNT) {
            val corner = corners[i]
            xsum += corner.x
            ysum += corner.y
        }
        medianX = xsum / CORNERS_COUNT.toFloat()
        medianY = ysum / CORNERS_COUNT.toFloat()
    }

    private fun checkPolygonSelection() {
        // True only when each default point has a polygon point within FULL_POLYGON_THRESHOLD on
        // both axes; reading this.polygon first syncs corners into _polygon.
        val currentlySelected = AppComponent.defaultPolygon().all { polygonPoint ->
            this.polygon.any {
                abs(polygonPoint.x - it.x) < FULL_POLYGON_THRESHOLD &&
                        abs(polygonPoint.y - it.y) < FULL_POLYGON_THRESHOLD
            }
        }

        if (fullPolygonSelected != currentlySelected) {
            this.editPolygonDragListener?.onPolygonSelectedStateChanged(currentlySelected)
            this.fullPolygonSelected = currentlySelected
        }
    }

    /**
     * Called on every dispatchDraw; it reruns the layout maths only when the drawable's intrinsic
     * size differs from the last one seen, and skips with no drawable.
     */
    private fun checkWhetherImageSizeUpdated() {
        val drawable = imageView.drawable ?: return
        if (drawable.intrinsicWidth != lastKnownImageWidth || drawable.intrinsicHeight != lastKnownImageHeight) {
            lastKnownImageWidth = drawable.intrinsicWidth
            lastKnownImageHeight = drawable.intrinsicHeight
            onImageSizeUpdated()
        }
    }

    private fun drawHandle(
            canvas: Canvas,
            point: PointF,
            handle: Bitmap?,
            angle: Float
    ) {
        // Handles are skipped until onAttachedToWindow has made the bitmaps.
        if (handle == null) return

        canvas.save()
        if (angle != 0f) {
            canvas.rotate(angle, point.x, point.y)
        }
        // Undoes the view scale applied for rotation, so handles keep their bitmap size on screen.
        val scale = 1 / getRotationScale(rotation, 0f)
        canvas.scale(scale, scale, point.x, point.y)
        // shr 1 halves the bitmap size, centring the bitmap on the point.
        canvas.drawBitmap(handle, point.x - (handle.width shr 1), point.y - (handle.height shr 1), handlePaint)
        canvas.restore()
    }

    /**
     * Sorts the corners by their angle around the median point; returns true if the order changed.
     */
    private fun ensureCornersOrder(): Boolean {
        var anchorsChanged = false

        // Needs calculateMedian first. All four points go in and all four come out, leaving the
        // queue empty for the next call.
        pointsQueue.addAll(corners)
        repeat(CORNERS_COUNT) {
            val point = pointsQueue.remove()
            // A change means edges now point at corners out of order, so ensureEdgesOrder must be
            // run.
            if (point != corners[it]) {
                anchorsChanged = true
            }
            corners[it] = point
        }

        return anchorsChanged
    }

    /**
     * Rewires the existing edges in place, so they keep magnetic and touch state. Edge i runs from
     * corner i to i+1; pointC is the corner before i and pointD the corner after i+1, so A-C and
     * B-D lie on the two neighbouring edges.
     */
    private fun ensureEdgesOrder() {
        for (i in 0 until CORNERS_COUNT) {
            edges[i].run {
                pointA = corners[i]
                pointB = corners[(i + 1) % CORNERS_COUNT]
                pointC = corners[(i + 3) % CORNERS_COUNT]
                pointD = corners[(i + 2) % CORNERS_COUNT]
            }
        }
    }

    /**
     * Keeps the quadrilateral convex-ordered after a corner drag: if a dragged corner passes
     * another, sorting by angle swaps them so the outline does not cross itself.
     */
    private fun ensureNoPolygonIntersection() {
        calculateMedian()
        if (ensureCornersOrder()) { ensureEdgesOrder() }
    }

    /**
     * Checks only lines of the edge's orientation. Returns the normalized line at the index whose
     * raw line is nearest, or null with Double.MAX_VALUE when there are no lines.
     */
    private fun findClosestEdge(edge: PolygonEdges.Edge, finger: PointF): Pair<Line2D?, Double> {
        var closestLine: Line2D? = null
        var distance = Double.MAX_VALUE

        if (edge.isHorizontal) {
            horizontalLines.forEachIndexed { i, line ->
                val newDistance = line.distanceTo(finger)
                if (newDistance < distance) {
                    distance = newDistance
                    closestLine = horizontalLines2D[i]
                }
            }
        } else {
            verticalLines.forEachIndexed { i, line ->
                val newDistance = line.distanceTo(finger)
                if (newDistance < distance) {
                    distance = newDistance
                    closestLine = verticalLines2D[i]
                }
            }
        }

        return Pair(closestLine, distance)
    }

    private fun getRotationScale(currentRotation: Float, rotateBy: Float): Float {
        // Multiples of 180 count as portrait, anything else as landscape. Example: 0 plus 90 gives
        // 90/90 = 1, odd, so landscape; 180 gives 2, even, so portrait; 45 gives 0.5, not 0, so
        // landscape too.
        return if (((abs((currentRotation + rotateBy) % FULL_CIRCLE) / 90) % 2f) == 0f) scalePortrait else scaleLandscape
    }

    /**
     * Clamps to the image area: the image is centred, so its width is the view width minus both
     * margins. Example: width 1000, offsetX 100 allows x from 0 to 800.
     */
    private fun keepInsideView(point: PointF) {
        point.set(
                point.x.coerceIn(0f, width - 2 * offsetX),
                point.y.coerceIn(0f, height - 2 * offsetY))
    }

    /**
     * Runs on every onMeasure and when the drawable size changes; resets the offsets and
     * recomputes scales, the centring margins and the helper's image size.
     */
    private fun onImageSizeUpdated() {
        val d = imageView.drawable ?: return
        offsetX = 0f
        offsetY = 0f
        imageView.imageMatrix.getValues(imageMatrix)

        val intrinsicWidth = d.intrinsicWidth
        val intrinsicHeight = d.intrinsicHeight

        val originalBitmapRect = RectF(0f, 0f, intrinsicWidth.toFloat() * scaleX, intrinsicHeight.toFloat() * scaleY)
        scalePortrait = RotationUtils.computeScale(this, 0f, originalBitmapRect) * scaleX
        scaleLandscape = RotationUtils.computeScale(this, 90f, originalBitmapRect) * scaleY

        // Centres horizontally when the scaled image is narrower than the view. Example: width
        // 1000, image width 800 at scale 1 gives (1000 - 800) shr 1 = 100.
        if ((scalePortrait * intrinsicWidth) < width) {
            offsetX = ((width - (intrinsicWidth * scalePortrait).toInt()) shr 1).toFloat()
        }
        if ((scalePortrait * intrinsicHeight) < height) {
            offsetY = ((height - (intrinsicHeight * scalePortrait).toInt()) shr 1).toFloat()
        }

        // Rounds the scaled size up so the helper's pixel size covers the whole displayed image.
        polygonHelper.setImageSize(ceil(intrinsicWidth.toDouble() * scalePortrait).toInt(), ceil(intrinsicHeight.toDouble() * scalePortrait).toInt())
        scaleLandscape /= scalePortrait
        scalePortrait = 1f

        // A view already at 90 or 270 degrees takes the new landscape scale at once.
        if ((abs(rotation / 90 % 2) == 1F)) {
            scaleX = scaleLandscape
            scaleY = scaleLandscape
        }
        // Corners are rebuilt from the stored polygon so they match the new image size and
        // offsets.
        if (_polygon.isNotEmpty()) {
            polygonHelper.polygonToCorners(_polygon, corners)
        }
    }

    /**
     * Sets each edge's magnetic flag from where its handle is, for use after new lines or a new
     * polygon.
     */
    private fun recolorLinesOnNewPolygonValue() {
        edges.forEach { edge ->
            val (closestLine, distance) = findClosestEdge(edge, edge.handle())
            edge.magnetic = closestLine != null && distance < magneticLineTreshold
        }
    }

    /**
     * Returns the dragged edge to the endpoints saved at the start of the move step and rebuilds
     * its line from them.
     */
    private fun restoreSelectedEdge() {
        selectedEdge?.run {
            pointA.set(tmpPointA)
            pointB.set(tmpPointB)
            line.set(pointA, pointB)
        }
    }

    private fun rotateInternalTo(rotation: Float, animated: Boolean = true) {
        // Kotlin's % keeps the sign, so -90 stays -90 and 450 becomes 90. finalScale is the scale
        // for that target angle.
        var mRotation = rotation % FULL_CIRCLE
        val finalScale = getRotationScale(this.rotation, mRotation - this.rotation)
        lastTargetRotation = mRotation
        // Cancelling the running animation lets a new request start from the current angle.
        if (animator != null) animator?.cancel()

        if (animated) {
            // Shifts the current angle by a full turn so the animation covers only the step.
            // Example: at 270, rotateClockwise asks for 360; the target becomes 0 and the view
            // jumps to -90, so it turns 90 degrees instead of 270 backwards.
            if (rotation >= FULL_CIRCLE) {
                super.setRotation(this.rotation - FULL_CIRCLE)
            }
            if (rotation <= -FULL_CIRCLE) {
                super.setRotation(this.rotation + FULL_CIRCLE)
            }

            animator = animate()
                    .rotation(mRotation)
                    .scaleX(finalScale)
                    .scaleY(finalScale)
                    .setListener(object : RotationUtils.AnimatorEndListener() {
                        // The magnifier gets the angle reached, and the end listener fires only
                        // after a finished animation.
                        override fun onAnimationEnd(animation: Animator) {
                            animator = null
                            magnifierView?.setImageRotation(this@EditPolygonImageView.rotation)
                            editPolygonAnimationEndListener?.onAnimationEnded()
                            invalidate()
                        }
                    })
            animator?.start()
        } else {
            magnifierView?.setImageRotation(mRotation)
            scaleX = finalScale
            scaleY = finalScale
            invalidate()
            // super.setRotation is used because the overridden setRotation would call back into
            // this method.
            super.setRotation(mRotation)
        }
    }

    /**
     * Copies every point so later changes to the caller's lines do not reach this view.
     */
    private fun setLinesSync(newHorizontal: List<Line2D>, newVertical: List<Line2D>) {
        var mNewHorizontalList = mutableListOf<Line2D>()

        for ((start, end) in newHorizontal) {
            mNewHorizontalList.add(Line2D(PointF(start.x, start.y), PointF(end.x, end.y)))
        }
        horizontalLines2D.clear()
        horizontalLines2D.addAll(polygonHelper.normalizeLines(mNewHorizontalList))

        horizontalLines.clear()

        for ((start, end) in mNewHorizontalList) {
            horizontalLines.add(PolygonEdges.Line().apply { set(start, end) })
        }

        var mNewVerticalList = mutableListOf<Line2D>()

        for ((start, end) in newVertical) {
            mNewVerticalList.add(Line2D(PointF(start.x, start.y), PointF(end.x, end.y)))
        }
        verticalLines2D.clear()
        verticalLines2D.addAll(polygonHelper.normalizeLines(mNewVerticalList))

        verticalLines.clear()

        for ((start, end) in mNewVerticalList) {
            verticalLines.add(PolygonEdges.Line().apply { set(start, end) })
        }

        // New Edge objects are made here, so magnetic flags are recomputed right after.
        updateEdges()
        recolorLinesOnNewPolygonValue()
        invalidate()
    }

    /**
     * An empty list is ignored, leaving the previous polygon in place.
     */
    private fun setPolygonSync(newPolygon: List<PointF>) {
        if (newPolygon.isNotEmpty()) {
            val list = mutableListOf<PointF>()

            for (point in newPolygon) {
                list.add(PointF(point.x, point.y))
            }
            _polygon = list

            if (corners.isNotEmpty()) {
                // Converts from the caller's list; the copy in _polygon holds the same values.
                polygonHelper.polygonToCorners(newPolygon, corners)
            }

            checkPolygonSelection()

            // Edges are rebuilt and recoloured only when guide lines exist; without lines no edge
            // can be magnetic.
            if (verticalLines.isNotEmpty() || horizontalLines.isNotEmpty()) {
                updateEdges()
                recolorLinesOnNewPolygonValue()
            }
            applySystemGestureExclusions()

            invalidate()
        }
    }

    /**
     * Builds a fresh Edge for each corner with the same wiring as ensureEdgesOrder, dropping any
     * old magnetic flag.
     */
    private fun updateEdges() {
        edges.clear()

        for (i in 0 until corners.size) {
            edges += PolygonEdges.Edge().apply {
                pointA = corners[i]
                pointB = corners[(i + 1) % CORNERS_COUNT]
                pointC = corners[(i + 3) % CORNERS_COUNT]
                pointD = corners[(i + 2) % CORNERS_COUNT]
            }
        }
    }

    public override fun dispatchDraw(canvas: Canvas) {
        super.dispatchDraw(canvas)
        // Draws the child first, then checks the image size, so offsets are current before the
        // polygon is painted.
        checkWhetherImageSizeUpdated()

        if (_polygon.isEmpty()) return
        canvas.save()
        // Every polygon coordinate below is relative to the image, so the canvas is moved by the
        // margins.
        canvas.translate(offsetX, offsetY)

        edges.forEach { edge ->
            canvas.drawLine(edge.pointA.x, edge.pointA.y, edge.pointB.x, edge.pointB.y, if (edge.magnetic) paintOnLine else paint)
        }

        // While a corner is dragged, only that handle is drawn and the magnifier is fed its
        // position as a fraction of the image area. Example: corner x 400 in an 800-wide image
        // gives 0.5.
        selectedCorner?.let { corner ->
            drawHandle(canvas, corner, cornerBitmap, 0F)
            canvas.save()
            canvas.translate(-offsetX, -offsetY)
            magnifierView?.let { magnifier ->
                val magnifierPoint = PointF(
                    corner.x / (width.toFloat() - (2 * offsetX)),
                    corner.y / (height.toFloat() - (2 * offsetY))
                )
                magnifier.drawMagnifier(magnifierPoint)
            }
            canvas.restore()

        } ?: run {
            // While an edge is dragged, only its handle is drawn; with nothing selected every edge
            // and corner handle is drawn.
            selectedEdge?.run {
                drawHandle(canvas, handle(), edgeBitmap, angle())
            } ?: run {
                edges.forEach { drawHandle(canvas, it.handle(), edgeBitmap, it.angle()) }
                corners.forEach { drawHandle(canvas, it, cornerBitmap, 0F) }
            }
        }

        canvas.restore()
    }

    public override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // Bitmaps are made on each attach because onDetachedFromWindow recycles them.
        cornerDrawable?.let { cornerBitmap = BitmapUtils.toBitmap(it) }
        edgeDrawable?.let { edgeBitmap = BitmapUtils.toBitmap(it) }
    }

    public override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        cornerBitmap?.recycle()
        edgeBitmap?.recycle()
        editPolygonAnimationEndListener = null
        editPolygonDragListener = null
    }

    public override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        // Each measure reruns the size maths, since the view size decides the offsets and scales.
        onImageSizeUpdated()
    }

    @SuppressLint("ClickableViewAccessibility")
    override fun onTouchEvent(event: MotionEvent): Boolean {
        if (!isPointsDraggable) {
            return true
        }
        when (event.action) {
            MotionEvent.ACTION_DOWN -> {
                // Builds the hit square around the finger in corner coordinates using RectF.set
                // through Kotlin's indexed set syntax.
                val halfSize = handleSize shr 1
                touchRect[event.x - offsetX - halfSize, event.y - offsetY - halfSize, event.x - offsetX + halfSize] = event.y - offsetY + halfSize
                // Corners are tested first, so a corner wins when both a corner and an edge handle
                // are under the finger.
                for (corner in corners) {
                    if (touchRect.contains(corner.x, corner.y)) {
                        selectedCorner = corner
                        invalidate()
                        editPolygonDragStateListener?.onPolygonDragStateChanged(true)
                        return true
                    }
                }
                for (edgeHorizontal in edges) {
                    val handle = edgeHorizontal.handle()
                    if (touchRect.contains(handle.x, handle.y)) {
                        selectedEdge = edgeHorizontal
                        // Stores the raw touch point; later moves are measured as deltas from it.
                        // lineA and lineB are the neighbouring edges the dragged edge's ends will
                        // slide along.
                        edgeHorizontal.touchX = event.x
                        edgeHorizontal.touchY = event.y
                        edgeHorizontal.lineA.set(edgeHorizontal.pointA, edgeHorizontal.pointC)
                        edgeHorizontal.lineB.set(edgeHorizontal.pointB, edgeHorizontal.pointD)
                        finger.set(handle)
                        invalidate()
                        editPolygonDragStateListener?.onPolygonDragStateChanged(true)
                        return true
                    }
                }
                // Not consuming the down event means the rest of this gesture is not delivered to
                // this view.
                return false
            }

            MotionEvent.ACTION_MOVE -> {
                val corner = selectedCorner
                val edge = selectedEdge
                if (corner != null) {
                    // Clamps the corner to the image and reorders corners when it crosses another.
                    corner.set(event.x - offsetX, event.y - offsetY)
                    keepInsideView(corner)
                    ensureNoPolygonIntersection()
                    invalidate()
                } else if (edge != null) {
                    // Moves the target by the finger delta since the last event, not by the total
                    // since down.
                    val dx = event.x - edge.touchX
                    val dy = event.y - edge.touchY
                    finger.offset(dx, dy)
                    tmpPointA.set(edge.pointA)
                    tmpPointB.set(edge.pointB)
                    val (closestLine, distance) = findClosestEdge(edge, finger)
                    if (closestLine != null && distance < magneticLineTreshold) {
                        // snap to line
                        edge.pointA.set(closestLine.start)
                        edge.pointB.set(closestLine.end)
                        edge.magnetic = true
                    } else {
                        // free-hand selection
                        edge.magnetic = false
                        // Shifts both endpoints so the edge's handle lands on the finger.
                        val center = edge.handle()
                        val fx = finger.x - center.x
                        val fy = finger.y - center.y
                        edge.pointA.offset(fx, fy)
                        edge.pointB.offset(fx, fy)
                    }
                    // Cuts the moved line with both neighbouring edge lines so the quadrilateral
                    // stays closed. A NaN point, as from parallel lines, undoes the step and
                    // rejects the event.
                    edge.line.set(edge.pointA, edge.pointB)
                    val intersectionA = edge.line.intersect(edge.lineA)
                    if (intersectionA.x.isNaN() || intersectionA.y.isNaN()) {
                        restoreSelectedEdge()
                        return false
                    }
                    edge.pointA.set(intersectionA)
                    val intersectionB = edge.line.intersect(edge.lineB)
                    if (intersectionB.x.isNaN() || intersectionB.y.isNaN()) {
                        restoreSelectedEdge()
                        return false
                    }
                    edge.pointB.set(intersectionB)
                    keepInsideView(edge.pointA)
                    keepInsideView(edge.pointB)
                    edge.touchX = event.x
                    edge.touchY = event.y
                    invalidate()
                }
                // Runs after any move, so the listener learns when the polygon reaches or leaves
                // the default polygon.
                checkPolygonSelection()
                return true
            }

            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                selectedCorner = null
                selectedEdge = null
                magnifierView?.eraseMagnifier()
                editPolygonDragStateListener?.onPolygonDragStateChanged(false)
                // Exclusion rects are refreshed only at the end of a gesture, once handles have
                // stopped.
                applySystemGestureExclusions()
                invalidate()
                return true
            }
        }
        return super.onTouchEvent(event)
    }

    override fun setRotation(rotation: Float) {
        // Every plain setRotation call, framework calls included, rotates at once with the
        // matching scale.
        rotateInternalTo(rotation, false)
    }

    fun setRotationAnimated(rotation: Float) {
        rotateInternalTo(rotation, true)
    }

    fun rotateCounterClockwise() {
        // Steps from the last target, so two quick taps end at 180 from 0 even mid-animation.
        rotateInternalTo(lastTargetRotation - 90f, true)
    }

    fun rotateClockwise() {
        rotateInternalTo(lastTargetRotation + 90f, true)
    }

    fun setAnchorPointsColor(color: Int) {
        // Takes effect on the next draw, since handlePaint is read in drawHandle.
        handlePaint.colorFilter = PorterDuffColorFilter(color, PorterDuff.Mode.MULTIPLY)
    }

    fun setEdgeColor(polygonColor: Int) {
        paint.color = polygonColor
    }

    fun setEdgeColorOnLine(polygonColor: Int) {
        paintOnLine.color = polygonColor
    }

    fun setEdgeWidth(polygonStrokeWidth: Float) {
        // Both paints get the width, so free and snapped edges stay the same thickness.
        this.polygonStrokeWidth = polygonStrokeWidth
        paint.strokeWidth = this.polygonStrokeWidth
        paintOnLine.strokeWidth = this.polygonStrokeWidth
    }

    fun setEditPolygonAnimationEndListener(listener: EditPolygonAnimationEndListener?) {
        editPolygonAnimationEndListener = listener
    }

    fun setEditPolygonDragListener(listener: EditPolygonDragListener?) {
        editPolygonDragListener = listener
    }

    fun setEditPolygonDragStateListener(listener: EditPolygonDragStateListener?) {
        editPolygonDragStateListener = listener
    }

    fun setImageBitmap(bitmap: Bitmap?) {
        imageView.setImageBitmap(bitmap)
    }

    fun setLines(horizontal: List<Line2D>, vertical: List<Line2D>) {
        // Posted, so the lines are applied later on the UI thread, after the view is attached.
        post { setLinesSync(horizontal, vertical) }
    }

    fun setMagnifier(magnifierView: MagnifierView?) {
        this.magnifierView = magnifierView
        invalidate()
    }

    fun setPolygon(newPolygon: List<PointF>) {
        // Posted like setLines, so reading polygon right after this call still returns the old
        // value.
        post { setPolygonSync(newPolygon) }
    }

    interface EditPolygonAnimationEndListener {
        fun onAnimationEnded()
    }

    interface EditPolygonDragListener {
        fun onPolygonSelectedStateChanged(isSelected: Boolean)
    }

    interface EditPolygonDragStateListener {
        fun onPolygonDragStateChanged(isDragging: Boolean)
    }

    companion object {
        private const val CORNERS_COUNT = 4
        private const val FULL_POLYGON_THRESHOLD = 0.01
        private const val GESTURE_EXCLUSION_OFFSET = 360
        private const val FULL_CIRCLE = 360

        @JvmStatic
        val defaultPolygon: List<PointF>
            get() = object : ArrayList<PointF>() {
                init {
                    add(PointF(0f, 0f))
                    add(PointF(1f, 0f))
                    add(PointF(1f, 1f))
                    add(PointF(0f, 1f))
                }
            }
    }
}
