/*
 * Runs a camera preview on the legacy android.hardware.Camera API, adding tap-to-focus with a
 * drawn rectangle, pinch and programmatic zoom, and a pipeline that hands preview frames to
 * registered handlers. The view does nothing in startPreview, stopPreview or onStart until
 * onResume has set started. startPreview then clears focus state, writes picture, focus, metering
 * and zoom parameters, and configures the FrameDispatcher with the preview size. Each accepted
 * frame is processed on one background thread: finder and visible rectangles are computed,
 * front-camera data is mirrored, handlers run in turn until one marks the frame handled, and the
 * buffer is then given back to the camera. Autofocus state (autofocusing, lastFocusTime,
 * focusResetTask) is shared by touch handling, camera callbacks and the reset timer, and most of
 * it changes inside post blocks.
 */
package app.camera

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.ImageFormat
import android.graphics.Matrix
import android.graphics.Paint
import android.graphics.PointF
import android.graphics.Rect
import android.graphics.RectF
import android.hardware.Camera
import android.os.Handler
import android.util.Log
import android.util.Size
import android.view.MotionEvent
import android.view.ScaleGestureDetector
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.annotation.ColorRes
import androidx.core.content.ContextCompat
import app.view.tree.children
import cameraview.BaseCameraView
import io.gallero.sdk.exceptions.camera.CameraParametersException
import io.gallero.sdk.ui.BasePolygonView
import io.gallero.sdk.ui.camera.FinderOverlayView
import io.gallero.sdk.ui.camera.util.CameraImageUtils
import io.gallero.sdk.ui.camera.util.PreviewImageUtil
import io.gallero.sdk.ui.camera.util.ScaleTypeTransform
import io.gallero.sdk.util.log.Logger
import java.util.concurrent.LinkedBlockingQueue
import java.util.concurrent.ThreadPoolExecutor
import java.util.concurrent.TimeUnit
import java.util.concurrent.atomic.AtomicBoolean
import java.util.concurrent.atomic.AtomicInteger
import kotlin.math.abs
import kotlin.math.max
import kotlin.math.min
import kotlin.math.roundToInt
import logging.AppLogger
import resources.Dimens
import camerahost.PictureTransaction
import util.CameraParametersUtils

/**
 * Every cast of cameraHost to CameraController in this class assumes the host is that type; a
 * different host makes those calls throw ClassCastException.
 */
class CameraPreview(context: Context) : BaseCameraView(context) {

    companion object {
        /**
         * Minimum gap after a successful focus before onAutoFocusStart starts another; it is
         * compared with lastFocusTime.
         */
        private const val AUTO_FOCUS_FREQUENCY_MILLIS = 3000
        /**
         * After a focus starts, focusResetTask fires this long later unless onAutoFocus or
         * onFocusCancel removes it first, so a focus that never reports still gets cancelled and
         * reset.
         */
        private const val FOCUS_RESET_DELAY = 5000L
        /**
         * Delay between colouring the focus rectangle green or red and fading it out with alpha 0.
         */
        private const val CHECK_FOCUS_INTERVAL = 1000L
    }

    /**
     * Set by onResume and cleared by onPause; startPreview, stopPreview and onStart skip their
     * work while it is false.
     */
    private var started = false
    /**
     * Tap rectangle in view pixels; it is drawn by dispatchDraw, converted to camera areas by
     * applyFocusAndMeteringAreas, and cleared by startPreview.
     */
    private var focusRect: Rect? = null
    /**
     * Null while scaling is disabled, so multi-touch events have nowhere to go.
     */
    private var scaleDetector: ScaleGestureDetector? = null
    /**
     * Stored by onCameraOpened; the zoom and shutter-sound methods do nothing while it is null.
     */
    private var camera: Camera? = null
    /**
     * Set to the current time after a successful focus and to 0 after a failed one, so a failure
     * allows an immediate retry while a success blocks new focusing for
     * AUTO_FOCUS_FREQUENCY_MILLIS.
     */
    private var lastFocusTime: Long = 0
    /**
     * A Handler created without a Looper is bound to the thread that builds the view; it only
     * carries focusResetTask.
     */
    private val handler = Handler()
    private val focusResetTask = Runnable { restartFocus() }
    /**
     * True from the start of a focus this view begins until its result or a cancel.
     * isAutoFocusAllowed returns false while it is set, so taps cannot start overlapping focus
     * runs.
     */
    private var autofocusing: Boolean = false

    private var focusPoints: List<PointF> = emptyList()
    /**
     * When false, a single-finger ACTION_DOWN no longer starts tap focus.
     */
    private var autoFocusOnTouch: Boolean = true

    /**
     * The paint's colour doubles as state: white means a rectangle whose result is not yet shown
     * (see showFocusResult), and alpha 0 hides it.
     */
    private val paint = Paint()

    private val frameDispatcher = FrameDispatcher()

    private val logger: Logger = AppLogger.logger

    /**
     * Called after every autofocus attempt, including attempts onAutoFocusStart skips.
     * setAutofocusCallback restores this no-op default when given null.
     */
    private var autofocusCallback: AutoFocusListener = AutoFocusListener.Defaults.defaultCallback
    private var cameraOpenCallback: CameraOpenListener = CameraOpenListener.noOpListener

    /**
     * The paint starts opaque white, which showFocusResult reads as "result not shown yet".
     */
    init {
        paint.color = resources.getColor(android.R.color.white)
        paint.style = Paint.Style.STROKE
        paint.strokeWidth = resources.getDimension(Dimens.focusStrokeWidth)
        paint.isAntiAlias = true
    }

    /**
     * Corner length and width are passed unchanged into every FrameHandler.Frame.
     */
    private val cornerLength: Int = context.resources.getDimensionPixelSize(Dimens.frameCornerLength)
    private val cornerWidth: Int = context.resources.getDimensionPixelSize(Dimens.frameCornerWidth)

    /**
     * View.NO_ID means no finder view, and finder lookups then return null.
     */
    var finderViewId: Int = View.NO_ID

    /**
     * Atomic because it is read in onTouchEvent and written through setScaleEnabled.
     */
    private val scaleEnabled = AtomicBoolean(true)

    /**
     * A fraction of Camera.Parameters.maxZoom. -1 means unset, and applyOpticalZoom then skips it.
     */
    private var opticalZoom: Float = -1.0f
    /**
     * A zoom multiple such as 2.5 (compared against zoomRatios divided by 100). -1 means unset,
     * and applyNormalizedZoom then skips it.
     */
    private var normalizedZoom: Float = -1.0f

    /**
     * Lower and upper fractions of maxZoom that bound pinch zoom and setOpticalZoomRange.
     */
    private var zoomRange: ZoomRange = ZoomRange()

    /**
     * Exposes only the registry side of the dispatcher, so callers can add and remove handlers but
     * not configure buffers.
     */
    val frameHandlerRegistry: FrameHandlerRegistry
        get() = frameDispatcher

    @Synchronized
    override fun onTransaction(xact: PictureTransaction) {
        logger.flush()
        super.onTransaction(xact)
    }

    /**
     * The decision runs later on the UI thread. If less than 3000 ms have passed since the last
     * success (for example lastFocusTime 10000 and now 12000), or focusing is not allowed, only
     * the completion callback fires. Otherwise the 5 s reset is re-armed and autofocusing is set.
     * Focus mode and areas are then read, changed and written back before super.onAutoFocusStart.
     */
    override fun onAutoFocusStart() {
        logger.flush()
        post {
            if (System.currentTimeMillis() - lastFocusTime >= AUTO_FOCUS_FREQUENCY_MILLIS && isAutoFocusAllowed()) {
                handler.removeCallbacks(focusResetTask)
                handler.postDelayed(focusResetTask, FOCUS_RESET_DELAY)
                autofocusing = true
                try {
                    val parameters = cameraParameters
                    CameraParametersUtils.setAutoFocusMode(parameters)
                    applyFocusAndMeteringAreas(parameters)
                    cameraParameters = parameters
                    super.onAutoFocusStart()
                } catch (e: RuntimeException) {
                    logger.logException(e)
                }
            } else {
                autofocusCallback.onAutoFocusCompleted()
            }
        }
    }

    /**
     * Clears the in-progress flag and the pending reset at once. The red or fade feedback is
     * posted because this is also reached from restartFocus and from touch handling.
     */
    override fun onFocusCancel() {
        logger.flush()
        super.onFocusCancel()
        autofocusing = false
        handler.removeCallbacks(focusResetTask)
        post {
            showFocusResult(false)
        }
    }

    /**
     * Picture callbacks are kept by the CameraController, not by this view.
     */
    fun addPictureCallback(pictureCallback: PictureCallback){
        logger.flush()
        (cameraHost as CameraController).addPictureCallback(pictureCallback)
    }

    /**
     * Returns the finder overlay's padded bounds as fractions 0..1 of the scaled preview image.
     * The overlay is looked up by finderViewId in this view's grandparent. Returns null if there
     * is no grandparent, no id, no such view, or the view is not visible.
     */
    private fun finderRectOnScreen(scaledWidth: Int, scaledHeight: Int, scaleType: FillMode): RectF? {
        if (parent?.parent == null) return null
        (parent.parent as? ViewGroup)?.let { container ->
            if (finderViewId == View.NO_ID) return null
            val finderOverlayView = container.findViewById<View>(finderViewId)
            if (finderOverlayView != null && finderOverlayView.visibility == VISIBLE) {
                val fullScreenWidth = container.measuredWidth
                val fullScreenHeight = container.measuredHeight
                val finderRect = Rect()
                finderOverlayView.getDrawingRect(finderRect)
                // Converts the finder's own drawing rect into container coordinates; the finder
                // must be a descendant of the container.
                container.offsetDescendantRectToMyCoords(finderOverlayView, finderRect)
                var leftPadding = finderOverlayView.paddingLeft
                var topPadding = finderOverlayView.paddingTop
                var rightPadding = finderOverlayView.paddingRight
                var bottomPadding = finderOverlayView.paddingBottom
                // A FinderOverlayView's overlay paddings replace its ordinary view paddings.
                if (finderOverlayView is FinderOverlayView) {
                    leftPadding = finderOverlayView.overlayLeftPadding
                    rightPadding = finderOverlayView.overlayRightPadding
                    topPadding = finderOverlayView.overlayTopPadding
                    bottomPadding = finderOverlayView.overlayBottomPadding
                }
                val paddedFinderRect = Rect(
                    finderRect.left + leftPadding,
                    finderRect.top + topPadding,
                    finderRect.right - rightPadding,
                    finderRect.bottom - bottomPadding
                )
                // FILL_IN scales by the larger of the two ratios so the image covers the
                // container; FIT_IN scales by the smaller so it fits inside. Example: container
                // 1080x1920, image 1080x1440, FILL_IN gives ratios 1.33 and 1.0, so fill is false
                // and the image becomes 1440x1920.
                val fullToImageHeightRatio: Double = fullScreenHeight / scaledHeight.toDouble()
                val fullToImageRatio: Double = fullScreenWidth / scaledWidth.toDouble()
                val finalScaledWidth: Int
                val finalScaledHeight: Int
                val isFillIn = scaleType == FillMode.FILL_IN
                val fill: Boolean = if (isFillIn) {
                    fullToImageHeightRatio <= fullToImageRatio
                } else {
                    fullToImageHeightRatio > fullToImageRatio
                }
                if (fill) {
                    finalScaledWidth = fullScreenWidth
                    finalScaledHeight = (scaledHeight * fullToImageRatio).toInt()
                } else {
                    finalScaledHeight = fullScreenHeight
                    finalScaledWidth = (scaledWidth * fullToImageHeightRatio).toInt()
                }
                // Half of the overflow on each side. Continuing the example, xOffset = (1440 -
                // 1080) / 2 = 180, so a finder left edge at 100 maps to (100 + 180) / 1440 ≈ 0.19.
                // In FIT_IN the offset is negative because the image is smaller than the
                // container.
                val xOffset = (finalScaledWidth - fullScreenWidth) / 2
                val yOffset = (finalScaledHeight - fullScreenHeight) / 2
                val top = (paddedFinderRect.top + yOffset) / finalScaledHeight.toFloat()
                val left = (paddedFinderRect.left + xOffset) / finalScaledWidth.toFloat()
                val bottom = (paddedFinderRect.bottom + yOffset) / finalScaledHeight.toFloat()
                val right = (paddedFinderRect.right + xOffset) / finalScaledWidth.toFloat()
                // Clamping maps any part of the finder beyond the image edge onto the image
                // border.
                return RectF(
                    left.coerceIn(0f, 1f),
                    top.coerceIn(0f, 1f),
                    right.coerceIn(0f, 1f),
                    bottom.coerceIn(0f, 1f)
                )
            }
        }
        return null
    }

    /**
     * Returns the part of the image visible in this view, as fractions 0..1. FIT_IN shows it
     * whole; otherwise the larger ratio is used, as for FILL_IN above. Example: view 1080x1920,
     * image 1080x1440 scales to 1440x1920, giving left 180/1440 = 0.125, right 0.875, top 0,
     * bottom 1.
     */
    private fun computeFitRect(scaledWidth: Int, scaledHeight: Int, scaleType: FillMode): RectF {
        if (scaleType == FillMode.FIT_IN) return RectF(0f, 0f, 1f, 1f)
        val fullScreenWidth = measuredWidth
        val fullScreenHeight = measuredHeight
        val fullToImageHeightRatio: Double = fullScreenHeight / scaledHeight.toDouble()
        val fullToImageRatio: Double = fullScreenWidth / scaledWidth.toDouble()
        val finalScaledWidth: Int
        val finalScaledHeight: Int
        if (fullToImageHeightRatio > fullToImageRatio) {
            finalScaledHeight = fullScreenHeight
            finalScaledWidth = (scaledWidth * fullToImageHeightRatio).toInt()
        } else {
            finalScaledWidth = fullScreenWidth
            finalScaledHeight = (scaledHeight * fullToImageRatio).toInt()
        }
        val xOffset = (finalScaledWidth - fullScreenWidth) / 2
        val yOffset = (finalScaledHeight - fullScreenHeight) / 2

        val top = (yOffset).toFloat() / finalScaledHeight.toFloat()
        val left = (xOffset).toFloat() / finalScaledWidth.toFloat()
        val bottom = (finalScaledHeight - yOffset).toFloat() / finalScaledHeight.toFloat()
        val right = (finalScaledWidth - xOffset).toFloat() / finalScaledWidth.toFloat()
        return RectF(
            left.coerceIn(0f, 1f),
            top.coerceIn(0f, 1f),
            right.coerceIn(0f, 1f),
            bottom.coerceIn(0f, 1f)
        )
    }

    /**
     * Builds one Camera.Area of weight 1000 in the camera's -1000..1000 space. It is applied as
     * focus area and as metering area only where the parameters report support. getAreas is called
     * once for each use, so the two lists are separate objects.
     */
    private fun applyFocusAndMeteringAreas(parameters: Camera.Parameters) {
        fun getAreas(): List<Camera.Area> {
            // The tap rect is divided by view size and then mapped. Example: width 1000 and left
            // edge 425 give 0.425, which becomes -150.
            val rect: Rect = if (focusRect != null) {
                Rect(
                    toCameraCoordinate(focusRect!!.left.toFloat() / width),
                    toCameraCoordinate(focusRect!!.top.toFloat() / height),
                    toCameraCoordinate(focusRect!!.right.toFloat() / width),
                    toCameraCoordinate(focusRect!!.bottom.toFloat() / height)
                )
            } else if (focusPoints.isNotEmpty()) {
                var minX = 1f
                var maxX = 0f
                var minY = 1f
                var maxY = 0f
                for (point in focusPoints) {
                    minX = min(point.x, minX)
                    maxX = max(point.x, maxX)
                    minY = min(point.y, minY)
                    maxY = max(point.y, maxY)
                }
                val width = (maxX - minX) / 2
                Rect(
                    toCameraCoordinate(width - 75 * .001f),
                    toCameraCoordinate(minY),
                    toCameraCoordinate(width + 75 * .001f),
                    toCameraCoordinate(maxY)
                )
            } else {
                // With no tap, a centred square 150 units wide is used, that is 7.5% of each axis.
                Rect(-75, -75, 75, 75)
            }
            return arrayListOf(Camera.Area(rect, 1000))
        }
        if (parameters.maxNumFocusAreas > 0) {
            parameters.focusAreas = getAreas()
        }
        if (parameters.maxNumMeteringAreas > 0) {
            parameters.meteringAreas = getAreas()
        }
    }

    /**
     * Tells a finder that implements ParametersConfigurator the preview size and fill mode. The
     * finder is searched in the grandparent first and then one level higher. At displayOrientation
     * 0 or 180 the long side is passed first; otherwise the short side is. Example: size 1440x1080
     * at 90 passes 1080, 1440.
     */
    private fun updateFinderOrientation(size: Camera.Size) {
        if (parent?.parent == null) return
        if (finderViewId == View.NO_ID) return
        val container = (parent.parent as? ViewGroup) ?: return
        val finderBaseView = container.findViewById<View>(finderViewId)
            ?: (container.parent as? ViewGroup)?.findViewById<View>(finderViewId)
            ?: return
        if (finderBaseView !is ParametersConfigurator) return
        val displayOrientation = displayOrientation
        val maxSize: Int
        val minSize: Int
        val isDefaultOrientation = displayOrientation == 0 || displayOrientation == 180
        if (isDefaultOrientation) {
            maxSize = max(size.width, size.height)
            minSize = min(size.width, size.height)
        } else {
            maxSize = min(size.width, size.height)
            minSize = max(size.width, size.height)
        }

        val fillMode = (cameraHost as CameraController).previewFillMode
        finderBaseView.setCameraParameters(maxSize, minSize, fillMode)
    }

    /**
     * Lays out the first BasePolygonView among the grandparent's children, using this view as the
     * container whose measured size is scaled.
     */
    private fun updateOverlayViews(size: Size) {
        val overlayViewContainer = parent?.parent as? ViewGroup ?: return
        val overlayView = overlayViewContainer.children().find { it is BasePolygonView } as? BasePolygonView ?: return
        layoutPreviewView(this, overlayView as View, size)
    }

    /**
     * Run by focusResetTask: it cancels any focus in progress, then restores the focus mode,
     * logging parameter errors.
     */
    private fun restartFocus() {
        logger.flush()
        onFocusCancel()
        try {
            val parameters = cameraParameters
            CameraParametersUtils.resetFocusMode(parameters)
            cameraParameters = parameters
        } catch (e: RuntimeException) {
            logger.logException(e)
        }
    }

    /**
     * Resetting the colour to white also restores full alpha after an earlier fade. The rectangle
     * is a 150 px square centred on the touch point, and it is drawn even if onAutoFocusStart then
     * skips focusing.
     */
    private fun startTapFocus(event: MotionEvent) {
        paint.color = resources.getColor(android.R.color.white)
        val x = event.x; val y = event.y
        val focusRadius = 75f
        focusRect = Rect((x - focusRadius).toInt(), (y - focusRadius).toInt(), (x + focusRadius).toInt(), (y + focusRadius).toInt())
        invalidate()
        onAutoFocusStart()
    }

    /**
     * Sets equal opposite margins so the overlay matches the scaled preview inside the container.
     * It does nothing until the view has a display. The child's layoutParams must be
     * FrameLayout.LayoutParams. A scale above 1 gives negative margins: container width 1080 with
     * scale.first 1.25 gives 1350 and margins of -135.
     */
    fun layoutPreviewView(container: View, overlayChild: View, size: Size) {
        val displayRotation = display?.rotation ?: return
        // On a natural-portrait device, when the container and the preview size differ in
        // orientation, the size is swapped before scaling.
        val finalizedCanvasSize = if (ScaleTypeTransform.isNaturalPortrait(context, displayRotation)
            &&  !isPreviewLandscape(container, size)) {
            Size(size.height, size.width)
        } else {
            size
        }
        val scale = when ((cameraHost as CameraController).previewFillMode) {
            FillMode.FIT_IN -> ScaleTypeTransform.getFitScaleWithBufferAspectRatio(container, finalizedCanvasSize)
            FillMode.FILL_IN -> ScaleTypeTransform.getFillScaleWithBufferAspectRatio(container, finalizedCanvasSize)
        }
        val scaledViewWidth = container.measuredWidth * scale.first
        val scaledViewHeight = container.measuredHeight * scale.second
        val layoutParams = overlayChild.layoutParams as FrameLayout.LayoutParams
        val horizontalMargin = ((container.measuredWidth - scaledViewWidth) / 2).toInt()
        layoutParams.leftMargin = horizontalMargin
        layoutParams.rightMargin = horizontalMargin
        val verticalMargin = ((container.measuredHeight - scaledViewHeight) / 2).toInt()
        layoutParams.topMargin = verticalMargin
        layoutParams.bottomMargin = verticalMargin
        overlayChild.layoutParams = layoutParams
    }

    /**
     * True when the container and the preview size share an orientation: both wide (squares count
     * as wide) or both tall. Example: container 1080x1920 with preview 1440x1080 returns false.
     */
    private fun isPreviewLandscape(container: View, previewSize: Size) =
        container.measuredWidth >= container.measuredHeight && previewSize.width >= previewSize.height || container.measuredWidth < container.measuredHeight && previewSize.width < previewSize.height

    fun removePictureCallback(pictureCallback: PictureCallback) {
        logger.flush()
        (cameraHost as CameraController).removePictureCallback(pictureCallback)
    }

    /**
     * The camera is stored before the open callback is posted, so the callback can already use
     * zoom and shutter calls.
     */
    override fun onCameraOpened(camera: Camera) {
        logger.flush()
        super.onCameraOpened(camera)
        this.camera = camera
        post {
            cameraOpenCallback.onCameraOpened()
        }
    }

    /**
     * Feedback and super.onAutoFocus run only while a focus started here is in progress; a late
     * result after a cancel just updates lastFocusTime and fires the callback.
     */
    override fun onAutoFocus(success: Boolean, camera: Camera) {
        logger.flush()
        post {
            if (autofocusing) {
                showFocusResult(success)
                handler.removeCallbacks(focusResetTask)
                autofocusing = false
                super.onAutoFocus(success, camera)
            }
            lastFocusTime = if (success) System.currentTimeMillis() else 0
            autofocusCallback.onAutoFocusCompleted()
        }
    }

    fun setAutofocusCallback(callback: AutoFocusListener?) {
        logger.flush()
        this.autofocusCallback = callback ?: AutoFocusListener.Defaults.defaultCallback
    }

    fun setCameraModule(cameraModule: CameraFacing) {
        (cameraHost as CameraController).cameraFacing = cameraModule
    }

    fun setCameraOpenCallback(listener: CameraOpenListener?) {
        logger.flush()
        this.cameraOpenCallback = listener ?: CameraOpenListener.noOpListener
    }

    /**
     * Creates the pinch detector once the view is attached, if scaling is enabled.
     */
    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        updateScaleDetector()
    }

    /**
     * The executor is a val and shutdown is permanent: afterwards onFrame, submitToHandler and
     * finishFrame return at once.
     */
    override fun onDetachedFromWindow() {
        logger.flush()
        super.onDetachedFromWindow()
        frameDispatcher.executor.shutdown()
    }

    /**
     * Only the shutter moment is forwarded; the camera passes no data to this callback.
     */
    fun setCaptureCallback(captureCallback: TriggerCallback) {
        logger.flush()
        (cameraHost as CameraController).shutterCallback = Camera.ShutterCallback {
            captureCallback.onTriggered()
        }
    }

    fun setScaleEnabled(enabled: Boolean) {
        scaleEnabled.set(enabled)
        updateScaleDetector()
    }

    /**
     * Disabling drops the detector; enabling creates it once and reuses it after that.
     */
    private fun updateScaleDetector() {
        if (!scaleEnabled.get()) {
            scaleDetector = null
            return
        }
        if (scaleDetector == null) {
            scaleDetector = ScaleGestureDetector(context, object : ScaleGestureDetector.SimpleOnScaleGestureListener() {
                // Zoom ratios are in hundredths (100 = 1x). The current ratio is multiplied by the
                // gesture factor, snapped to the nearest supported ratio, clamped between the
                // ratios at the zoomRange fractions of maxZoom, and then animated by index.
                // Example: ratios [100,120,150,200] at index 1 with scale 1.3 give 156, which
                // snaps to 150, lies within [100,200], and leads to zoomTo(2).
                override fun onScale(detector: ScaleGestureDetector): Boolean {
                    val scale = detector.scaleFactor
                    // The work goes to the view's handler, so a gesture step while the view is
                    // detached (null handler) is dropped.
                    getHandler()?.post {
                        camera?.let { camera ->
                            try {
                                val params = camera.parameters
                                val currentZoom = params.zoom

                                val zoomRatios = params.zoomRatios
                                val currentZoomRatio: Int = zoomRatios[currentZoom]

                                val newUnsafeZoomRatio: Float = (currentZoomRatio * scale)

                                // Closest supported ratio; on a tie the later one wins
                                val newUnsafeZoom = zoomRatios.reduce { bestRatio, ratio ->
                                    if (abs(newUnsafeZoomRatio.toInt() - bestRatio) < abs(newUnsafeZoomRatio.toInt() - ratio)) bestRatio else ratio
                                }

                                // zoomRange fractions outside 0..1 give an index outside
                                // zoomRatios; the resulting exception is a RuntimeException and
                                // ends in the catch below.
                                val minZoomRatio = params.maxZoom.let { maxZoom ->
                                    (zoomRatios[(maxZoom * zoomRange.minZoomRatio).toInt()])
                                }
                                val maxZoomRatio = params.maxZoom.let { maxZoom ->
                                    zoomRatios[(maxZoom * zoomRange.maxZoomRatio).toInt()]
                                }
                                val atLeastMinZoom: Int =
                                    if (newUnsafeZoom < minZoomRatio)
                                        minZoomRatio
                                    else
                                        newUnsafeZoom
                                val safeZoom: Int =
                                    if (atLeastMinZoom <= maxZoomRatio)
                                        atLeastMinZoom
                                    else
                                        maxZoomRatio

                                // The completion runnable writes the camera's current parameters
                                // back through setCameraParametersSync.
                                if (safeZoom != currentZoomRatio) {
                                    val newZoom = zoomRatios.indexOf(safeZoom)
                                    zoomTo(newZoom).apply {
                                        onComplete = Runnable {
                                            setCameraParametersSync(camera.parameters)
                                        }
                                        start()
                                    }
                                }
                            } catch (e: RuntimeException) {
                                logger.logDebug("Camera", "getCameraParameters(). Could not work with camera parameters.")
                            }
                        }
                    }
                    // Returning true marks the step handled, so each scaleFactor is relative to
                    // the previous callback and not to the gesture start.
                    return true
                }
            })
        }
    }

    /**
     * Any multi-touch event cancels focus and goes to the scale detector when scaling is enabled.
     * A single-finger ACTION_DOWN starts tap focus only when focus is allowed and autoFocusOnTouch
     * is on. Everything else goes to the superclass.
     */
    override fun onTouchEvent(event: MotionEvent): Boolean {
        if (scaleEnabled.get() && event.pointerCount > 1) {
            onFocusCancel()
            scaleDetector?.onTouchEvent(event)
            return true
        }
        if (event.action == MotionEvent.ACTION_DOWN && isAutoFocusAllowed() && autoFocusOnTouch && event.pointerCount == 1) {
            startTapFocus(event); return true
        }
        return super.onTouchEvent(event)
    }

    /**
     * The focus rectangle is drawn after the children, so it appears on top of them.
     */
    override fun dispatchDraw(canvas: Canvas) {
        super.dispatchDraw(canvas)
        focusRect?.let {
            canvas.drawRect(it, paint)
        }
    }

    /**
     * The first call on a white rectangle colours it green or red and fades it after
     * CHECK_FOCUS_INTERVAL. Any later call, when the colour is no longer white, hides it at once.
     * A cancel that follows a shown result therefore removes the rectangle instead of recolouring
     * it.
     */
    private fun showFocusResult(success: Boolean) {
        if (focusRect == null) return

        if (paint.color == Color.WHITE) {
            @ColorRes
            val colorId = if (success) android.R.color.holo_green_light else android.R.color.holo_red_light
            paint.color = ContextCompat.getColor(context, colorId)
            invalidate()

            postDelayed({
                if (paint.color != Color.WHITE) {
                    paint.alpha = 0
                    invalidate()
                }
            }, CHECK_FOCUS_INTERVAL)

        } else {
            paint.alpha = 0
            invalidate()
        }

    }

    /**
     * Maps a 0..1 fraction linearly onto -1000..1000 and clamps the result. Example: 0.5 gives 0
     * and 1.2 gives 1400, which is clamped to 1000.
     */
    private fun toCameraCoordinate(cameraPreviewX: Float): Int {
        val initialCoordinate = (-1000 + 2 * 1000 * cameraPreviewX).roundToInt()
        val coordinateLimit = if (initialCoordinate > 1000) 1000 else initialCoordinate
        return if (coordinateLimit < -1000) -1000 else coordinateLimit
    }

    /**
     * normalizedZoom is kept so startPreview can apply it again later. The min and max zoom
     * multiples are integer divisions of the ratio list ends; for example 350 becomes 3.
     */
    fun setAbsoluteZoomValue(value: Float) {
        normalizedZoom = value
        getHandler()?.post {
            camera?.let { camera ->
                try {
                    val params = camera.parameters
                    val zoomRatios = params.zoomRatios
                    val currentZoom = zoomRatios[params.zoom]
                    val maxZoom = zoomRatios[params.maxZoom] / 100
                    val minZoom = zoomRatios[0] / 100
                    val zoom = zoomStepForRatio(
                        minZoomRatio = minZoom,
                        maxZoomRatio = maxZoom,
                        params = params,
                        zoomRatios = zoomRatios,
                        zoomAsCameraStep = normalizedZoom * 100
                    )
                    if (currentZoom != zoom && params.isZoomSupported) {
                        if (params.isSmoothZoomSupported) {
                            camera.startSmoothZoom(zoom)
                        } else {
                            params.zoom = zoom
                        }
                        val action = zoomTo(zoom)
                        action.onComplete = Runnable {
                            setCameraParametersSync(camera.parameters)
                        }
                        action.start()
                    }
                } catch (e: RuntimeException) {
                    logger.logDebug("Camera", "getCameraParameters(). Could not work with camera parameters.")
                }
            }
        }
    }

    /**
     * The comparisons use the normalizedZoom field, not the arguments. Between the bounds it
     * returns the index of the largest ratio not above the target. Example: ratios
     * [100,150,200,300] and 1.8 give 180; the first ratio above it is at index 2, so the step is
     * 1.
     */
    private fun zoomStepForRatio(minZoomRatio: Int, maxZoomRatio: Int, params: Camera.Parameters, zoomRatios: List<Int>, zoomAsCameraStep: Float): Int =
        when {
            normalizedZoom <= minZoomRatio -> 0
            normalizedZoom >= maxZoomRatio -> params.maxZoom
            else -> zoomRatios.indexOfFirst { it > zoomAsCameraStep } - 1
        }

    /**
     * The value is treated as a fraction of maxZoom, like setOpticalZoomLevel, and does not change
     * normalizedZoom.
     */
    fun setNormalizedZoomValue(value: Float) {
        setOpticalZoomLevel(value)
    }

    /**
     * Pulls the current level into the new range. An unset level (-1) is below any non-negative
     * minimum, so setting a range also zooms to its minimum.
     */
    fun setOpticalZoomRange(zoomRange: ZoomRange) {
        this.zoomRange = zoomRange
        if (opticalZoom < zoomRange.minZoomRatio) {
            setOpticalZoomLevel(zoomRange.minZoomRatio)
        }
        if (opticalZoom > zoomRange.maxZoomRatio) {
            setOpticalZoomLevel(zoomRange.maxZoomRatio)
        }
    }

    /**
     * Example: maxZoom 30 and value 0.5 give step 15, truncated toward zero.
     */
    fun setOpticalZoomLevel(value: Float) {
        opticalZoom = value
        getHandler()?.post {
            camera?.let { camera ->
                try {
                    val params = camera.parameters
                    val currentZoom = params.zoom
                    val zoom = (params.maxZoom.toFloat() * opticalZoom).toInt()
                    if (zoom != currentZoom) {
                        val action = zoomTo(zoom)
                        action.onComplete = Runnable {
                            setCameraParametersSync(camera.parameters)
                        }
                        action.start()
                    }
                } catch (e: RuntimeException) {
                    logger.logDebug("Camera", "getCameraParameters(). Could not work with camera parameters.")
                }
            }
        }
    }

    /**
     * Called by startPreview before the parameters are written, so a plain (non-smooth) zoom is
     * saved along with them.
     */
    private fun applyNormalizedZoom(params: Camera.Parameters) {
        if (normalizedZoom != -1f) {
            camera?.let { camera ->
                try {
                    val zoomRatios = params.zoomRatios
                    val from = zoomRatios[params.zoom]
                    val maxZoom = zoomRatios[params.maxZoom] / 100
                    val minZoom = zoomRatios[0] / 100
                    val normalized = normalizedZoom.times(100)
                    val zoom = zoomStepForRatio(
                        minZoomRatio = minZoom,
                        maxZoomRatio = maxZoom,
                        params = params,
                        zoomRatios = zoomRatios,
                        zoomAsCameraStep = normalized
                    )
                    applyZoomStep(zoom, from, params, camera)
                } catch (e: RuntimeException) {
                    logger.logDebug("Camera", "getCameraParameters(). Could not work with camera parameters.")
                }
            }
        }
    }

    private fun applyOpticalZoom(params: Camera.Parameters) {
        if (opticalZoom != -1f) {
            camera?.let { camera ->
                val from = params.zoom
                val zoom = (params.maxZoom.toFloat() * opticalZoom).toInt()
                applyZoomStep(zoom, from, params, camera)
            }
        }
    }

    /**
     * A smooth-capable camera animates to the step directly; otherwise the step is set on params,
     * which the caller must write back.
     */
    private fun applyZoomStep(zoom: Int, from: Int?, params: Camera.Parameters, camera: Camera) {
        if (from == null || zoom != from) {
            if (params.isZoomSupported) {
                if (params.isSmoothZoomSupported) {
                    camera.startSmoothZoom(zoom)
                } else {
                    params.zoom = zoom
                }
            }
        }
    }

    /**
     * Requests full-quality JPEG at the host's picture size, and the "text" scene mode when the
     * camera lists it.
     */
    private fun configurePictureParams(params: Camera.Parameters) {
        val size = cameraHost.getPictureSize(null, params)
        params.setPictureSize(size.width, size.height)
        params.pictureFormat = ImageFormat.JPEG
        params.jpegQuality = 100
        val modes = params.supportedSceneModes
        if (modes != null && modes.contains("text")) {
            params.sceneMode = "text"
        }
    }

    /**
     * Adds one rule to the base check: no new focus while one started here is running.
     */
    override fun isAutoFocusAllowed(): Boolean {
        logger.flush()
        return super.isAutoFocusAllowed() && !autofocusing
    }

    /**
     * Posted on the view's queue, which onPause clears, so the reset runs once, 1000 ms after each
     * preview start.
     */
    private fun scheduleFocusReset() {
        postDelayed(focusResetTask, 1000L)
    }

    /**
     * The steps run in order: focus state is cleared, parameters are configured and written, the
     * dispatcher gets the preview size and its buffers, then layout updates are posted and the
     * base preview starts. A CameraParametersException is logged, and the base preview still
     * starts when parameters exist.
     */
    override fun startPreview() {
        logger.flush()
        if (started) {
            focusPoints = emptyList()
            focusRect = null
            autofocusing = false
            val params = cameraParameters
            if (params != null) {
                try {
                    configurePictureParams(params)
                    applyFocusAndMeteringAreas(params)
                    applyOpticalZoom(params)
                    applyNormalizedZoom(params)

                    setCameraParametersSync(params)

                    val size = previewSize
                    if (size != null) {
                        frameDispatcher.configure(size.width, size.height)
                        post {
                            updateFinderOrientation(size)
                            updateOverlayViews(Size(size.width, size.height))
                        }
                    }
                } catch (e: CameraParametersException){
                    logger.logException(e)
                }
                super.startPreview()
            }
            scheduleFocusReset()
        }
    }

    override fun stopPreview() {
        logger.flush()
        if (started) {
            super.stopPreview()
        }
    }

    /**
     * started is set only after the base resume has finished.
     */
    override fun onResume() {
        logger.flush()
        super.onResume()
        started = true
    }

    /**
     * Pending resets are removed before pausing, and frame delivery is detached after it.
     */
    override fun onPause() {
        logger.flush()
        removeCallbacks(focusResetTask)
        super.onPause()
        started = false
        frameDispatcher.detachPreviewCallback()
    }

    override fun onStart() {
        logger.flush()
        if (started && cameraParameters != null) super.onStart()
    }

    /**
     * Checks whether the shutter sound can be disabled using the CameraInfo of camera id 0, and
     * applies the setting to the stored camera.
     */
    fun setShutterSound(enabled: Boolean) {
        logger.flush()
        getHandler()?.post {
            val cameraInfo = Camera.CameraInfo()
            Camera.getCameraInfo(0, cameraInfo)
            camera?.let {
                if (cameraInfo.canDisableShutterSound) {
                    try {
                        it.enableShutterSound(enabled)
                    } catch (e: RuntimeException) {
                        Log.e("CameraView", "Could not work with camera?", e)
                    }
                }
            }
        }
    }

    fun setAutoFocusOnTouch(autoFocusOnTouch: Boolean) {
        this.autoFocusOnTouch = autoFocusOnTouch
    }

    /**
     * Receives preview frames and registers handlers. Work for one frame runs in a fixed order on
     * a single-thread executor, and the camera buffer is returned last.
     */
    private inner class FrameDispatcher : FrameHandlerRegistry, Camera.PreviewCallback {

        /**
         * Set in configure and read by executor tasks, so they reflect the most recent configure
         * call.
         */
        private var previewWidth = 0
        private var previewHeight = 0
        /**
         * Raised by a frame's first executor task and lowered in finishFrame. onPreviewFrame drops
         * frames while it is at least 1, but it only sees the increase once that task has run.
         */
        private val pendingFrames = AtomicInteger(0)
        private val frameHandlers = mutableSetOf<FrameHandler>()

        /**
         * One worker thread and an unbounded queue, so tasks run strictly in submission order,
         * which finishFrame relies on. DiscardPolicy drops rejected tasks without an error.
         */
        val executor = ThreadPoolExecutor(
            1,
            1,
            0L,
            TimeUnit.MILLISECONDS,
            LinkedBlockingQueue()
            ,
            ::newFrameThread
            ,
            ThreadPoolExecutor.DiscardPolicy()
        )

        private fun newFrameThread(runnable: Runnable) = Thread(runnable).also {
            it.name = "FRAME_DISPATCHER"
        }

        /**
         * All handlers for one frame share the handled flag. Because tasks run one after another,
         * once a handler returns true the later ones skip the frame.
         */
        private fun submitToHandler(handled: AtomicBoolean, frameHandler: FrameHandler, frame: ByteArray, width: Int, height: Int, frameOrientation: Int, finderRect: Rect?, visibleRect: RectF) {
            if (executor.isShutdown) return
            try {
                executor.execute {
                    if (handled.get()) {
                        return@execute
                    }
                    val shouldMarkAsHandled = frameHandler.processFrame(
                        FrameHandler.Frame(frame, width, height, frameOrientation, finderRect, visibleRect, cornerLength, cornerWidth)
                    )
                    handled.set(shouldMarkAsHandled)
                }
            } catch (e: Exception) {
                logger.logException(e)
            }

        }

        @Synchronized
        fun detachPreviewCallback() {
            setPreviewCallback(null)
        }

        /**
         * The callback is removed while the size changes and then re-registered. Two buffers of
         * NV21 size (12 bits per pixel) are queued; 1280x720 gives 921600 pixels, or 1382400 bytes
         * each.
         */
        @Synchronized
        fun configure(width: Int, height: Int) {
            setPreviewCallbackSync(null)
            previewWidth = width
            previewHeight = height
            setPreviewCallbackSync(this)
            addCallbackBuffer(createFrameBuffer(width, height))
            addCallbackBuffer(createFrameBuffer(width, height))
        }

        /**
         * The counting task and the main task are queued first. Handler tasks and finishFrame are
         * queued from inside the main task, so they run after it, and the buffer is recycled after
         * every handler.
         */
        private fun onFrame(frame: ByteArray) {
            if (executor.isShutdown) return
            try {
                executor.execute {
                    logger.flush()
                    pendingFrames.incrementAndGet()
                }

                executor.execute {
                    val handled = AtomicBoolean(false)
                    val frameWidth = previewWidth
                    val frameHeight = previewHeight
                    // A front-mirrored camera turns the orientation by half a turn; for example 90
                    // becomes 270.
                    val orientation = if (isFrontMirrored) (displayOrientation + 180) % 360 else displayOrientation
                    var finderRect: Rect? = null
                    var visibleRect: RectF? = RectF(0f, 0f, 1f, 1f)
                    cameraParameters?.let { parameters ->
                        val size = parameters.previewSize
                        val displayAwareWidth: Int
                        val displayAwareHeight: Int
                        // At 0 or 180 the long side is taken as width; otherwise the short side
                        // is. Example: a 1280x720 preview at 90 gives 720x1280. Without
                        // parameters, the finder stays null and the visible rect covers the whole
                        // image.
                        if (orientation == 0 || orientation == 180) {
                            val width = size.width
                            val height = size.height
                            displayAwareWidth = if (width < height) height else width
                            displayAwareHeight = if (width < height) width else height
                        } else {
                            val width = size.width
                            val height = size.height
                            displayAwareWidth = if (width > height) height else width
                            displayAwareHeight = if (width > height) width else height
                        }
                        val fillMode = (cameraHost as CameraController).previewFillMode
                        val relativeFinderRect = finderRectOnScreen(displayAwareWidth, displayAwareHeight, fillMode)
                        visibleRect = computeFitRect(displayAwareWidth, displayAwareHeight, fillMode)
                        relativeFinderRect?.let {
                            // The finder fractions are turned into pixels of the display-aware
                            // frame.
                            val rect = Rect((displayAwareWidth * it.left).toInt(),
                                (displayAwareHeight * it.top).toInt(),
                                (displayAwareWidth * it.right).toInt(),
                                (displayAwareHeight * it.bottom).toInt())
                            finderRect = rect
                            // the frame is skipped when the finder rect lies outside the preview frame or is empty
                            if (rect.left < 0 || rect.left > displayAwareWidth ||
                                rect.top < 0 || rect.top > displayAwareHeight ||
                                rect.right < 0 || rect.right > displayAwareWidth ||
                                rect.bottom < 0 || rect.bottom > displayAwareHeight ||
                                rect.width() <= 0 || rect.height() <= 0) {
                                logger.logDebug("Camera", "Finder overlay layout does not fit to the Camera preview frame.")
                                finishFrame(frame, handled)
                                return@execute
                            }
                            (cameraHost as CameraController).finderRect = (
                                listOf(
                                    PointF(it.left, it.top),
                                    PointF(it.right, it.top),
                                    PointF(it.right, it.bottom),
                                    PointF(it.left, it.bottom)
                                )
                            )
                        }
                        // With no finder, the controller's finder corners are cleared so it does
                        // not keep stale ones.
                        if (relativeFinderRect == null) {
                            (cameraHost as CameraController).finderRect = emptyList()
                        }
                    }

                    var data = frame

                    // Front-camera frames are copied into a mirrored array. Handlers receive the
                    // copy, while the original buffer is the one recycled.
                    if ((cameraHost as CameraController).cameraFacing == CameraFacing.FRONT) {
                        data = mirrorNv21(frame)
                    }

                    // Handlers are copied under the lock, so adding or removing a handler during
                    // dispatch does not affect this frame.
                    synchronized(frameHandlers) { frameHandlers.toList() }.forEach { frameHandler ->
                        submitToHandler(handled, frameHandler, data, frameWidth, frameHeight, orientation, finderRect, visibleRect!!)
                    }
                    finishFrame(frame, handled)
                }
            } catch (e: Exception) {
                logger.logException(e)
            }
        }

        /**
         * Runs on the frame executor after any handler tasks queued before it. The frame is
         * counted down and given back to the camera here whether or not a handler marked it
         * handled.
         */
        private fun finishFrame(frame: ByteArray, handled: AtomicBoolean) {
            if (executor.isShutdown) return
            try {
                executor.execute {
                    logger.flush()
                    pendingFrames.decrementAndGet()
                    recycleFrameBuffer(frame)
                }
            } catch (e: Exception) {
                logger.logException(e)
            }
        }

        /**
         * Size in bytes for one NV21 frame at the given dimensions.
         */
        private fun createFrameBuffer(frameWidth: Int, frameHeight: Int): ByteArray {
            val frameSize = frameWidth * frameHeight
            return ByteArray(ImageFormat.getBitsPerPixel(ImageFormat.NV21) * frameSize / 8)
        }

        /**
         * Decodes the NV21 data to a bitmap, flips it horizontally at display orientation 0 or 180
         * and vertically otherwise, then encodes a new NV21 array. Both bitmaps are recycled.
         */
        private fun mirrorNv21(frame: ByteArray): ByteArray {
            val source = PreviewImageUtil.convertNV21ToBitmap(frame, previewWidth, previewHeight, 0)
            val matrix = Matrix()

            if (displayOrientation == 0 || displayOrientation == 180) {
                matrix.preScale(-1f, 1f)
            } else {
                matrix.preScale(1f, -1f)
            }

            val mirrored = Bitmap.createBitmap(source, 0, 0, previewWidth, previewHeight, matrix, true)
            val result = CameraImageUtils.bitmapToNv21(mirrored, previewWidth, previewHeight)
            source.recycle()
            mirrored.recycle()
            return result
        }

        private val isBusy
            get() = pendingFrames.get() >= 1

        /**
         * True only for a front camera whose displayOrientation is 90 or 270.
         */
        private val isFrontMirrored: Boolean
            get() {
                val cameraInfo = Camera.CameraInfo()
                Camera.getCameraInfo(cameraHost.getCameraId(), cameraInfo)
                val orientation = if (cameraInfo.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) displayOrientation else 0
                return cameraInfo.facing == Camera.CameraInfo.CAMERA_FACING_FRONT && orientation % 180 != 0
            }

        /**
         * Null frames are ignored. While a frame is pending, the buffer goes straight back to the
         * camera and the frame is dropped.
         */
        @Synchronized
        override fun onPreviewFrame(frame: ByteArray?, camera: Camera) {
            if (frame == null) return
            if (isBusy) {
                recycleFrameBuffer(frame)
                logger.logDebug("Camera", "Frame rejected - too many frames in processing")
                return
            }
            synchronized(frameHandlers) {
                onFrame(frame)
            }
        }

        override fun addFrameHandler(frameHandler: FrameHandler) {
            logger.flush()
            synchronized(frameHandlers) {
                frameHandlers.add(frameHandler)
            }
        }

        override fun removeFrameHandler(frameHandler: FrameHandler) {
            logger.flush()
            synchronized(frameHandlers) {
                frameHandlers.remove(frameHandler)
            }
        }

        /**
         * Matches the exact runtime class, so an instance of a subclass of clazz is not returned.
         */
        override fun <T : FrameHandler> getAttachedFrameHandler(clazz: Class<T>): T? {
            logger.flush()
            return frameHandlers.find {
                it.javaClass == clazz
            } as? T
        }
    }

    /**
     * Notified when an autofocus attempt ends or is skipped; the Defaults companion holds a no-op
     * instance.
     */
    interface AutoFocusListener {

        fun onAutoFocusCompleted()

        companion object Defaults {
            val defaultCallback = object :
                AutoFocusListener {
                override fun onAutoFocusCompleted() {}
            }
        }
    }
}
