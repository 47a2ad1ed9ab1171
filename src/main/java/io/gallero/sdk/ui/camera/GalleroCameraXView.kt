/*
 * Hosts a CameraX preview inside a FrameLayout and drives preview, still capture and frame
 * analysis for the surrounding scanning UI. Attaching to a window recreates the worker executors
 * and, one main-loop pass later, obtains the ProcessCameraProvider and binds the three use cases
 * through bindCameraSelector and bindUseCases; detaching shuts the executors down and drops the
 * use case references. Analyzed frames are converted to NV21, mirrored for the front lens, cropped
 * to the finder overlay's rectangle and offered to registered FrameHandler objects one frame at a
 * time. Captures run on cameraExecutor and hand the saved JPEG, with the finder corners of the
 * last accepted frame, to each PictureCallback.
 */
package io.gallero.sdk.ui.camera

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.content.pm.ActivityInfo
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Matrix
import android.graphics.Paint
import android.graphics.PointF
import android.graphics.Rect
import android.graphics.RectF
import android.graphics.drawable.BitmapDrawable
import android.hardware.SensorManager
import android.hardware.camera2.CameraAccessException
import android.hardware.camera2.CameraCharacteristics
import android.hardware.camera2.CameraManager
import android.hardware.camera2.CameraMetadata
import android.hardware.camera2.CaptureRequest
import android.hardware.display.DisplayManager
import android.media.ImageReader
import android.os.Build
import android.util.AttributeSet
import android.util.Size
import android.view.Display
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.OrientationEventListener
import android.view.ScaleGestureDetector
import android.view.Surface
import android.view.SurfaceHolder
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import androidx.camera.camera2.interop.Camera2Interop
import androidx.camera.core.AspectRatio
import androidx.camera.core.Camera
import androidx.camera.core.CameraSelector
import androidx.camera.core.FocusMeteringAction
import androidx.camera.core.ImageAnalysis
import androidx.camera.core.ImageCapture
import androidx.camera.core.ImageCaptureException
import androidx.camera.core.ImageProxy
import androidx.camera.core.Preview
import androidx.camera.core.TorchState
import androidx.camera.core.impl.ImageOutputConfig
import androidx.camera.extensions.ExtensionMode
import androidx.camera.extensions.ExtensionsManager
import androidx.camera.lifecycle.ProcessCameraProvider
import androidx.camera.view.PreviewView
import androidx.core.content.ContextCompat
import androidx.core.view.children
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner
import app.camera.CameraFacing
import app.camera.CameraOpenListener
import app.camera.CameraLifecycle as CameraStateCallback
import app.camera.TakePictureCallback as CameraTakePictureCallback
import app.camera.FillMode
import camera.FinderView
import app.camera.FrameHandler
import app.camera.PictureCallback
import app.camera.TriggerCallback
import app.camera.ZoomRange
import app.listener.SdkFeature
import io.gallero.sdk.camera.SnapFlashView
import io.gallero.sdk.exceptions.camera.CameraConfigurationException
import io.gallero.sdk.ui.BasePolygonView
import io.gallero.sdk.ui.camera.util.CameraImageUtils
import io.gallero.sdk.ui.camera.util.FinderViewAttributeHandler
import io.gallero.sdk.ui.camera.util.FinderViewAttributeHandlerImpl
import io.gallero.sdk.ui.camera.util.PreviewImageUtil
import io.gallero.sdk.ui.camera.util.ScaleTypeTransform
import io.gallero.sdk.util.log.Logger
import di.sap.AppContextHolder
import lifecycleutils.ContextLifecycleHelper
import logging.AppLogger
import res.R
import java.util.LinkedHashSet
import java.util.concurrent.LinkedBlockingQueue
import java.util.concurrent.ThreadPoolExecutor
import java.util.concurrent.TimeUnit
import java.util.concurrent.atomic.AtomicBoolean
import java.util.concurrent.atomic.AtomicInteger
import kotlin.math.abs
import kotlin.math.max
import kotlin.math.min

/**
 * Most state is used on the main thread; the frame handler set and finderCorners are also used on
 * the frame-processing thread.
 */
class GalleroCameraXView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : FrameLayout(context, attrs), IGalleroCameraView, UiZoomDelegate, FinderViewAttributeHandler {

    private val finderViewAttributes = FinderViewAttributeHandlerImpl(context, attrs)

    /**
     * Output sizes of the first camera matching lensFacing for a SurfaceHolder target, filled by
     * loadSupportedSizes and left empty in edit mode or when no camera matches; candidates for
     * both preview and analysis resolution.
     */
    var supportedPreviewSizes: Array<Size> = arrayOf()
    /**
     * ImageReader output sizes of the same camera, the candidates for the still-capture
     * resolution.
     */
    var supportedPictureSizes: Array<Size> = arrayOf()

    private val logger: Logger = AppLogger.logger

    private val previewView: PreviewView
    private val frozenPreviewView: ImageView

    private var autoFocusOnTouch = true

    /**
     * Set only in the initCameraProvider listener; startPreview, stopPreview and freezePreview
     * check isInitialized, while bindCameraSelector and unbindCamera assume it is already set.
     */
    private lateinit var cameraProvider: ProcessCameraProvider
    /**
     * Rebuilt on every bindUseCases call and set to null on detach; unbindCamera also clears
     * preview and imageCapture, which startPreview and captureImage use to notice an unbound
     * camera.
     */
    private var imageCapture: ImageCapture? = null
    private var preview: Preview? = null
    private var imageAnalysis: ImageAnalysis? = null

    private var snappingAutoAdjustment = false
    /**
     * When true and no explicit size was given, applyResolutionForSize targets the largest
     * supported size instead of the limit table.
     */
    private var forceMaxSnappingSize = false
    private var forceMaxSnappingQuality = false
    /**
     * Guards cameraOpenCallback so it fires once per STREAMING period; the stream observer resets
     * it when the stream goes idle.
     */
    private var cameraOpened = false
    private var cameraOpenCallback: CameraOpenListener = CameraOpenListener.noOpListener

    /**
     * The explicit sizes below are read only when bindUseCases builds the use cases, so a change
     * applies at the next bind; null lets the resolution limit logic decide.
     */
    private var pictureSize: Size? = null
    private var previewSize: Size? = null
    private var analyzerFrameSize: Size? = null
    private var previewFrameSize: Size? = null

    private val pinchToZoomEnabled = AtomicBoolean(true)
    private var scaleGestureDetector: ScaleGestureDetector? = null
    /**
     * Application zoom bounds, intersected with the camera's own zoom range before any ratio is
     * applied.
     */
    private var zoomRange = ZoomRange(minZoomRatio = 0.5F, maxZoomRatio = 100F)
    /**
     * -1 means no zoom was requested yet; any other value is reapplied after each bind so it
     * survives rebinding.
     */
    private var physicalZoom: Float = -1f

    private var cameraManager: CameraManager? = null
    private var cameraDisplayId: Int = Display.INVALID_DISPLAY

    /**
     * CameraSelector facing constant kept in step with cameraModule by setCameraModule;
     * matchesLensFacing compares it with each camera's LENS_FACING characteristic.
     */
    private var lensFacing = DEFAULT_BACK_FACING
    private var cameraModule = CameraFacing.BACK

    /**
     * When set, the next bind turns autofocus off on the preview and fixes the lens at its minimum
     * focus distance.
     */
    private val minFocusDistanceLocked = AtomicBoolean(false)
    /**
     * Drawn by dispatchDraw; it is never cleared, so visibility is controlled through
     * overlayPaint's color and alpha.
     */
    private var focusRect: Rect? = null
    /**
     * Rebuilt after each successful bind; while null, tap and center focus do nothing.
     */
    private var meteringPointFactory: PreviewViewMeteringPointFactory? = null

    /**
     * One analyzer lives for the whole view, so its handler set survives rebinds.
     */
    private val frameAnalyzer = FrameAnalyzer()
    private var orientationListener: OrientationListener? = null
    /**
     * bindUseCases enables the orientation listener only when orientationLocked is true and
     * orientationLockedWithSensor is false.
     */
    private var orientationLocked = false
    private var orientationLockedWithSensor = false
    private var camera: Camera? = null
    private var lifecycleOwnerOverride: LifecycleOwner? = null
    /**
     * The wrapper does not override equals, so adding the same callback twice stores two wrappers.
     */
    private val cameraStateCallbacks: MutableSet<CameraStateCallbackWrapper> = LinkedHashSet()
    /**
     * LinkedHashSet notifies in registration order and ignores a second add of the same instance.
     */
    private val pictureCallbacks = LinkedHashSet<PictureCallback>()
    private val takePictureCallbacks = LinkedHashSet<CameraTakePictureCallback>()

    private var isAutoCaptured = false
    private var captureCallback: TriggerCallback? = null
    /**
     * Read at attach to choose the PreviewView scale type, and on every analyzed frame and overlay
     * layout to compute crop rectangles.
     */
    private var previewMode: FillMode = FillMode.FILL_IN

    /**
     * Corners of the last accepted finder rectangle as 0..1 preview fractions, clockwise from
     * top-left; written on the frame-processing thread and handed to PictureCallback with each
     * saved image.
     */
    private var finderCorners: List<PointF> = emptyList()

    override var delayAfterFocusCompleteMs: Long = 20

    /**
     * Its color doubles as state: white means a rectangle waiting for a result, any other color
     * means a result was already shown.
     */
    private val overlayPaint: Paint

    // Dimension values passed on with every analyzed frame
    private var finderMinWidth: Int
    private var finderMinHeight: Int

    /**
     * cameraExecutor runs capture, JPEG saving and focus listeners, analysisExecutor runs
     * FrameAnalyzer.analyze and frameProcessingExecutor runs the handler chain; they are shut down
     * on detach and replaced on attach because a ThreadPoolExecutor cannot be restarted.
     */
    private var cameraExecutor = newCameraExecutor()
    private var analysisExecutor = newCameraExecutor()
    private var frameProcessingExecutor = newCameraExecutor()

    /**
     * Resolved on first use in onAttachedToWindow; the same instance unregisters the listener on
     * detach.
     */
    private val displayManager by lazy {
        context.getSystemService(Context.DISPLAY_SERVICE) as DisplayManager
    }

    /**
     * Keeps the target rotation of all three use cases in step with this view's display; display
     * is null while detached, so events then are ignored.
     */
    private val displayListener = object : DisplayManager.DisplayListener {
        override fun onDisplayAdded(displayId: Int) = Unit
        override fun onDisplayRemoved(displayId: Int) = Unit
        @SuppressLint("UnsafeOptInUsageError")
        override fun onDisplayChanged(displayId: Int) {
            if (display != null && displayId == display.displayId) {
                val rotation = display.rotation
                logger.logInformation(TAG, "Rotation changed: $rotation")
                imageCapture?.targetRotation = rotation
                preview?.targetRotation = rotation
                imageAnalysis?.targetRotation = rotation
            }
        }
    }

    /**
     * Flash view shown when a picture is captured.
     */
    private val flashView: SnapFlashView

    /**
     * Observing the stream state needs a lifecycle owner at construction; if getLifecycleOwner
     * returns null here, this view never invokes cameraOpenCallback.
     */
    init {
        val paint = Paint()
        val color = ContextCompat.getColor(context, android.R.color.white)
        paint.color = color
        paint.style = Paint.Style.STROKE
        paint.strokeWidth = resources.getDimension(R.dimen.finder_stroke_width)
        paint.isAntiAlias = true

        overlayPaint = paint
        finderMinWidth = context.resources.getDimensionPixelSize(R.dimen.finder_min_width)
        finderMinHeight = context.resources.getDimensionPixelSize(R.dimen.finder_min_height)

        // Skipped in edit mode, so orientationListener stays null there and every use goes through
        // a safe call.
        if (isInEditMode.not()) {
            orientationListener = OrientationListener(context)
        }

        // Inflate and bind the layout
        LayoutInflater.from(context).inflate(R.layout.gallero_camerax_view, this, true)
        frozenPreviewView = findViewById(R.id.frozen_preview_overlay_view)
        previewView = findViewById(R.id.camera_preview_view)
        previewView.implementationMode = getPreviewImplementationMode()

        // Notifies the open callback once per streaming cycle and fades out the frozen frame.
        getLifecycleOwner()?.let { ownerLifecycle ->
            previewView.previewStreamState.observe(ownerLifecycle) { state ->
                when (state) {
                    PreviewView.StreamState.STREAMING -> {
                        if (!cameraOpened) {
                            cameraOpened = true
                            cameraOpenCallback.onCameraOpened()
                            fadeOutFrozenOverlay()
                        }
                    }
                    // IDLE and null both re-arm the open callback for the next STREAMING state,
                    // e.g. after stopPreview unbinds the camera.
                    PreviewView.StreamState.IDLE,
                    null -> {
                        cameraOpened = false
                    }
                }
            }
        }

        // loadSupportedSizes needs cameraManager; in edit mode both size arrays stay empty.
        if (isInEditMode.not()) {
            cameraManager =
                context.applicationContext.getSystemService(Context.CAMERA_SERVICE) as CameraManager
            loadSupportedSizes()
        }

        flashView = findViewById(R.id.flashView)
        flashView.visibility = View.GONE
    }

    /**
     * Looks the id up in the parent, then in the grandparent; null when detached, when no view has
     * the id, or when the view found is not a FinderView.
     */
    private fun getFinderView(): FinderView? {
        val p = parent as? ViewGroup ?: return null
        val fv = p.findViewById<View>(getFinderViewId())
            ?: (p.parent as? ViewGroup)?.findViewById<View>(getFinderViewId()) ?: return null
        return fv as? FinderView
    }

    /**
     * Returns without change, keeping the previous arrays, when cameraManager is null or no camera
     * id matches lensFacing; a CameraAccessException from getCameraCharacteristics propagates to
     * the caller.
     */
    fun loadSupportedSizes() {
        val manager = cameraManager ?: return
        val cameraId = manager.cameraIdList?.firstOrNull { matchesLensFacing(it) } ?: return
        val chars = manager.getCameraCharacteristics(cameraId)
        val configuration =
            chars.get(CameraCharacteristics.SCALER_STREAM_CONFIGURATION_MAP)
        supportedPreviewSizes =
            configuration?.getOutputSizes(SurfaceHolder::class.java) ?: arrayOf()

        supportedPictureSizes =
            configuration?.getOutputSizes(ImageReader::class.java) ?: arrayOf()
    }

    /**
     * With no cameraManager every id matches; otherwise a camera that reports no facing never
     * matches.
     */
    @Throws(CameraAccessException::class)
    fun matchesLensFacing(cameraId: String): Boolean {
        val manager = cameraManager
        if (manager != null) {
            val facing = manager.getCameraCharacteristics(cameraId).get(CameraCharacteristics.LENS_FACING)
            if (facing == null || facing != lensFacing) {
                return false
            }
        }
        return true
    }

    /**
     * Returns the current state of the flash (on/off).
     */
    override fun isFlashEnabled(): Boolean {
        // enableTorch works asynchronously, so right after useFlash this can still report the old
        // state; false with no bound camera.
        val state = camera?.cameraInfo?.torchState?.value
        return state == TorchState.ON
    }

    /**
     * COMPATIBLE makes PreviewView render through a TextureView, PERFORMANCE lets it use a
     * SurfaceView where possible; the manufacturer constant in the companion object selects
     * COMPATIBLE, ignoring case.
     */
    fun getPreviewImplementationMode(): PreviewView.ImplementationMode {
        return if (Build.MANUFACTURER.equals(MANUFACTURER_XIAOMI, ignoreCase = true))
            PreviewView.ImplementationMode.COMPATIBLE
        else
            PreviewView.ImplementationMode.PERFORMANCE
    }

    /**
     * The running camera is not rebound, so the new lens is used at the next bindCameraSelector,
     * e.g. through restartPreview.
     */
    override fun setCameraModule(cameraModule: CameraFacing) {
        this.cameraModule = cameraModule
        lensFacing = when (cameraModule) {
            CameraFacing.BACK -> CameraSelector.LENS_FACING_BACK
            CameraFacing.FRONT -> CameraSelector.LENS_FACING_FRONT
        }
        loadSupportedSizes()
    }

    /**
     * LifecycleRegistry replays missed events to a new observer, so a callback added while the
     * owner is already started gets onResume at once.
     */
    inner class CameraStateCallbackWrapper(val callback: CameraStateCallback) :
        LifecycleEventObserver {
        override fun onStateChanged(source: LifecycleOwner, event: Lifecycle.Event) {
            when (event) {
                Lifecycle.Event.ON_START -> callback.onResume()
                Lifecycle.Event.ON_STOP -> callback.onPause()
                // Only the lifecycle registration ends here; the wrapper stays in
                // cameraStateCallbacks until removeCameraStateCallback.
                Lifecycle.Event.ON_DESTROY -> source.lifecycle.removeObserver(this)
                else -> {}
            }
        }
    }

    override fun addCameraStateCallback(cameraStateCallback: CameraStateCallback) {
        logger.flush()
        val cameraStateCallbackWrapper = CameraStateCallbackWrapper(cameraStateCallback)
        getLifecycleOwner()?.lifecycle?.addObserver(cameraStateCallbackWrapper)
        cameraStateCallbacks.add(cameraStateCallbackWrapper)
    }

    /**
     * Matches the wrapped callback by identity and removes every wrapper made for it, from both
     * the owner's lifecycle and the set.
     */
    override fun removeCameraStateCallback(cameraStateCallback: CameraStateCallback) {
        logger.flush()
        val callbacksToRemove = cameraStateCallbacks
            .filter { it.callback === cameraStateCallback }
        for (cb in callbacksToRemove) {
            getLifecycleOwner()?.lifecycle?.removeObserver(cb)
            cameraStateCallbacks.remove(cb)
        }
    }

    /**
     * analyze iterates a copy taken under the same lock, so a handler added after that copy first
     * sees a later frame.
     */
    @Synchronized
    override fun addFrameHandler(frameHandler: FrameHandler) {
        this.frameAnalyzer.addFrameHandler(frameHandler)
    }

    @Synchronized
    override fun removeFrameHandler(frameHandler: FrameHandler) {
        this.frameAnalyzer.removeFrameHandler(frameHandler)
    }

    override fun addPictureCallback(pictureCallback: PictureCallback) {
        logger.flush()
        pictureCallbacks.add(pictureCallback)
    }

    override fun removePictureCallback(pictureCallback: PictureCallback) {
        logger.flush()
        pictureCallbacks.remove(pictureCallback)
    }

    override fun addTakePictureCallback(cameraTakePictureCallback: CameraTakePictureCallback) {
        logger.flush()
        takePictureCallbacks.add(cameraTakePictureCallback)
    }

    override fun removeTakePictureCallback(cameraTakePictureCallback: CameraTakePictureCallback) {
        logger.flush()
        takePictureCallbacks.remove(cameraTakePictureCallback)
    }

    /**
     * Only an exact runtime class match counts; a subclass instance is not returned when its
     * superclass is asked for.
     */
    override fun <T : FrameHandler> getAttachedFrameHandler(clazz: Class<T>): T? {
        logger.flush()
        return frameAnalyzer.findFrameHandler(clazz)
    }

    override fun setAutoFocusOnTouch(autoFocus: Boolean) {
        autoFocusOnTouch = autoFocus
    }

    /**
     * previewView's scale type follows this value only at the next attach, while frame crop
     * rectangles use it from the next analyzed frame.
     */
    override fun setPreviewMode(previewMode: FillMode) {
        this.previewMode = previewMode
    }

    override fun setForceMaxSnappingSize(force: Boolean) {
        forceMaxSnappingSize = force
    }

    override fun setForceMaxSnappingQuality(force: Boolean) {
        forceMaxSnappingQuality = force
    }

    fun setPreviewFrameSize(size: Size) {
        previewFrameSize = size
    }

    fun setAnalyzerFrameSize(size: Size) {
        analyzerFrameSize = size
    }

    /**
     * Sets preview and analysis to the same size for the next bind.
     */
    fun setCameraFrameSize(size: Size) {
        previewFrameSize = size
        analyzerFrameSize = size
    }

    fun setPictureSize(size: Size) {
        pictureSize = size
    }

    /**
     * Drives the torch, a continuous light rather than a per-capture flash; ignored with no bound
     * camera.
     */
    override fun useFlash(enableFlash: Boolean) {
        camera?.cameraControl?.enableTorch(enableFlash)
    }

    override fun usePinchToZoom(enabled: Boolean) {
        pinchToZoomEnabled.set(enabled)
        updatePinchToZoom()
    }

    override fun setCaptureCallback(triggerCallback: TriggerCallback?) {
        captureCallback = triggerCallback
    }

    override fun setCameraOpenCallback(cameraOpenCallback: CameraOpenListener) {
        this.cameraOpenCallback = cameraOpenCallback
    }

    /**
     * Both bounds must lie in 0.5..100 with min not above max: (1.0, 8.0) is stored and applied,
     * while (4.0, 2.0) or (0.2, 2.0) throws CameraConfigurationException.
     */
    override fun setPhysicalZoomRange(zoomRange: ZoomRange) {
        if (zoomRange.maxZoomRatio in 0.5f..100f &&
            zoomRange.minZoomRatio in 0.5f..100f &&
            zoomRange.minZoomRatio <= zoomRange.maxZoomRatio
        ) {
            this.zoomRange = zoomRange
            applyZoomRange(zoomRange)
        } else {
            throw CameraConfigurationException("Invalid zoom range value!")
        }
    }

    override fun setShutterSound(enable: Boolean) {
        // no-op
    }

    /**
     * Only stored; bindUseCases applies it when it next builds the preview.
     */
    override fun lockMinFocusDistance(lock: Boolean) {
        minFocusDistanceLocked.set(lock)
    }

    /**
     * The activity orientation changes only when the context is an Activity itself; the lock flags
     * take effect at the next bind.
     */
    @SuppressLint("SourceLockedOrientationActivity")
    override fun lockToPortrait(withSensor: Boolean) {
        if (context is Activity) {
            (context as Activity).requestedOrientation =
                ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT
        }
        orientationLocked = true
        orientationLockedWithSensor = withSensor
    }

    @SuppressLint("SourceLockedOrientationActivity")
    override fun lockToLandscape(withSensor: Boolean) {
        if (context is Activity) {
            (context as Activity).requestedOrientation =
                ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE
        }
        orientationLocked = true
        orientationLockedWithSensor = withSensor
    }

    /**
     * Clears both lock flags, returns orientation to the system and stops the listener at once.
     */
    override fun unlockOrientation() {
        orientationLocked = false
        orientationLockedWithSensor = false
        if (context is Activity) {
            (context as Activity).requestedOrientation =
                ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED
        }
        orientationListener?.disable()
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()

        // Executors shut down by a previous detach are replaced, so a view can be detached and
        // reattached.
        if (cameraExecutor.isShutdown) cameraExecutor = newCameraExecutor()
        if (analysisExecutor.isShutdown) analysisExecutor = newCameraExecutor()
        if (frameProcessingExecutor.isShutdown) frameProcessingExecutor = newCameraExecutor()

        orientationListener?.resetLastOrientation()
        displayManager.registerDisplayListener(displayListener, null)

        // Posted so the work runs after attachment completes; if previewView still has no display
        // then, the camera is not initialized on this attach.
        post {
            if (previewView.display != null) {
                // Track rotation changes to ensure that
                // the CameraX rotation is kept in sync
                cameraDisplayId = previewView.display.displayId
                // Initialize scale type based on the preview mode
                previewView.scaleType = when (previewMode) {
                    FillMode.FIT_IN -> PreviewView.ScaleType.FIT_CENTER
                    FillMode.FILL_IN -> PreviewView.ScaleType.FILL_CENTER
                }

                // CameraX init
                initCameraProvider()
                updatePinchToZoom()
            }
        }
    }

    /**
     * Does not unbind the camera; tasks already queued still run after shutdown, and later
     * submissions are dropped by DiscardPolicy.
     */
    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        flashView.cancelFlash()

        cameraExecutor.shutdown()
        analysisExecutor.shutdown()
        frameProcessingExecutor.shutdown()

        displayManager.unregisterDisplayListener(displayListener)

        orientationListener?.disable()
        // With these null, captureImage returns early and startPreview rebinds on its next call.
        preview = null
        imageCapture = null
        imageAnalysis = null
    }

    /**
     * Drawn after the children so the focus rectangle sits above the preview.
     */
    override fun dispatchDraw(canvas: Canvas) {
        super.dispatchDraw(canvas)
        focusRect?.let { canvas.drawRect(it, overlayPaint) }
    }

    override fun getFinderViewId(): Int {
        return finderViewAttributes.finderViewId
    }

    /**
     * E.g. -0.2 becomes 0 and 1.3 becomes 1; NaN passes through unchanged.
     */
    fun clampToUnit(value: Float): Float {
        return when {
            value < 0f -> 0f
            value > 1f -> 1f
            else -> value
        }
    }

    /**
     * FILL_IN scales by the larger ratio and crops the overflow equally on both sides. Example: a
     * 1080x2160 view and a 480x640 frame give ratios 2.25 and 3.375, the frame scales to 1620x2160
     * with offsetX 270, and the result is left 0.167, top 0, right 0.833, bottom 1.
     */
    fun computePreviewRect(
        previewWidth: Int,
        previewHeight: Int,
        previewMode: FillMode
    ): RectF {
        return when (previewMode) {
            FillMode.FIT_IN -> {
                val left = 0f
                val top = 0f
                val bottom = 1f
                val right = 1f
                RectF(left, top, right, bottom)
            }
            FillMode.FILL_IN -> {
                val width = measuredWidth
                val height = measuredHeight
                // The larger factor is applied so that the preview covers the view (center crop).
                val heightRatio = height / previewHeight.toDouble()
                val widthRatio = width / previewWidth.toDouble()
                val scaledWidth: Int
                val scaledHeight: Int
                if (heightRatio > widthRatio) {
                    scaledWidth = (previewWidth * heightRatio).toInt()
                    scaledHeight = height
                } else {
                    scaledWidth = width
                    scaledHeight = (previewHeight * widthRatio).toInt()
                }

                // The larger ratio makes the scaled frame at least as big as the view on both
                // axes, so these offsets are non-negative up to rounding.
                val offsetX = (scaledWidth - width) / 2
                val offsetY = (scaledHeight - height) / 2
                val top = clampToUnit(offsetY / scaledHeight.toFloat())
                val left = clampToUnit(offsetX / scaledWidth.toFloat())
                val bottom = clampToUnit((scaledHeight - offsetY) / scaledHeight.toFloat())
                val right = clampToUnit((scaledWidth - offsetX) / scaledWidth.toFloat())
                RectF(left, top, right, bottom)
            }
        }
    }

    /**
     * Computes the finder overlay rectangle relative to the scaled preview frame, or null if no
     * visible finder overlay is attached.
     */
    fun computeFinderRect(
        previewWidth: Int,
        previewHeight: Int,
        previewMode: FillMode
    ): RectF? {
        // Returns null without an attached parent or a visible FinderOverlayView; the analyzer
        // then passes a null crop rectangle.
        if (parent != null) {
            val finderOverlay = getFinderView() as? FinderOverlayView
            if (finderOverlay != null && finderOverlay.visibility == View.VISIBLE) {
                val container = finderOverlay.parent as ViewGroup
                val containerWidth = container.measuredWidth
                val containerHeight = container.measuredHeight
                val drawingRect = Rect()
                finderOverlay.getDrawingRect(drawingRect)
                // Moves the overlay's drawing rect into its parent's coordinates, then shrinks it
                // by the overlay paddings to get the inner finder area.
                container.offsetDescendantRectToMyCoords(finderOverlay, drawingRect)
                val finderRect = Rect(
                    drawingRect.left + finderOverlay.overlayLeftPadding,
                    drawingRect.top + finderOverlay.overlayTopPadding,
                    drawingRect.right - finderOverlay.overlayRightPadding,
                    drawingRect.bottom - finderOverlay.overlayBottomPadding
                )
                val heightRatio = containerHeight / previewHeight.toDouble()
                val widthRatio = containerWidth / previewWidth.toDouble()
                val scaledWidth: Int
                val scaledHeight: Int
                // FILL_IN scales by the larger ratio (crop), FIT_IN by the smaller (letterbox): a
                // 1080x2160 container and a 480x640 frame scale to 1620x2160 for FILL_IN and
                // 1080x1440 for FIT_IN.
                val fitsByWidth = if (previewMode == FillMode.FILL_IN) !(heightRatio > widthRatio) else heightRatio > widthRatio
                if (fitsByWidth) {
                    scaledHeight = (previewHeight * widthRatio).toInt()
                    scaledWidth = containerWidth
                } else {
                    scaledWidth = (previewWidth * heightRatio).toInt()
                    scaledHeight = containerHeight
                }
                // Positive when cropping, negative when letterboxing. In the FILL_IN example
                // offsetX is 270, so a finder from x 100 to 980 maps to 370/1620 = 0.228 and
                // 1250/1620 = 0.772; in FIT_IN offsetY is -360, and finder parts over the bars
                // clamp to 0 or 1.
                val offsetX = (scaledWidth - containerWidth) / 2
                val offsetY = (scaledHeight - containerHeight) / 2
                val top = clampToUnit((finderRect.top + offsetY).toFloat() / scaledHeight.toFloat())
                val left = clampToUnit((finderRect.left + offsetX).toFloat() / scaledWidth.toFloat())
                val bottom = clampToUnit((offsetY + finderRect.bottom) / scaledHeight.toFloat())
                val right = clampToUnit((offsetX + finderRect.right) / scaledWidth.toFloat())
                return RectF(left, top, right, bottom)
            }
        }
        return null
    }

    /**
     * Unbinds only the Preview use case, so capture and analysis stay bound; unfreezePreview then
     * finds the preview unbound and rebinds everything.
     */
    fun freezePreview() {
        // The snapshot is taken on a later main-loop pass; previewView.bitmap is null when no
        // frame is available, and the overlay then shows nothing.
        post { showFrozenOverlay(this) }
        if (::cameraProvider.isInitialized) {
            cameraProvider.unbind(preview)
        }
    }

    fun unfreezePreview() {
        startPreview()
    }

    /**
     * Restores alpha for the next freeze and recycles the snapshot bitmap once the fade ends;
     * no-op while the overlay is hidden.
     */
    fun fadeOutFrozenOverlay() {
        val overlay = frozenPreviewView
        if (overlay.visibility == VISIBLE) {
            overlay.animate()
                .setDuration(FADE_DURATION_MS)
                .alpha(0f)
                .withEndAction {
                    overlay.visibility = GONE
                    overlay.alpha = 1f
                    (overlay.drawable as BitmapDrawable?)?.bitmap?.recycle()
                    overlay.setImageBitmap(null)
                }
                .start()
        }
    }

    /**
     * A no-op until initCameraProvider completes, whose listener binds anyway.
     */
    override fun startPreview() {
        if (::cameraProvider.isInitialized) {
            val preview = preview
            if (preview != null && cameraProvider.isBound(preview)) {
                // The preview is still bound, so only the frozen frame is faded out.
                fadeOutFrozenOverlay()
            } else {
                // Reached when freezePreview or stopPreview unbound the preview, or nothing was
                // bound yet.
                bindCameraSelector()
            }
        }
    }

    /**
     * The frozen frame stays until the next STREAMING state or startPreview fades it out.
     */
    override fun stopPreview() {
        post { showFrozenOverlayAfterStop(this) }
        if (::cameraProvider.isInitialized) {
            unbindCamera()
        }
    }

    /**
     * stopPreview clears preview, so startPreview always rebinds; the snapshot posted by
     * stopPreview runs afterwards on the main thread.
     */
    override fun restartPreview() {
        this.stopPreview()
        this.startPreview()
    }

    fun setLifecycleOwner(lifecycleOwner: LifecycleOwner?) {
        this.lifecycleOwnerOverride = lifecycleOwner
    }

    /**
     * With no owner bindUseCases binds nothing, while takePicture proceeds without its lifecycle
     * check.
     */
    fun getLifecycleOwner(): LifecycleOwner? {
        return lifecycleOwnerOverride ?: ContextLifecycleHelper.getLifecycleOwner(context)
    }

    /**
     * Frames arriving while one is processed, or while no handler is registered, are closed
     * unprocessed; with KEEP_ONLY_LATEST the next accepted frame is a recent one.
     */
    inner class FrameAnalyzer : ImageAnalysis.Analyzer {
        val frameHandlers: LinkedHashSet<FrameHandler> = LinkedHashSet()
        private val activeAnalysisCount = AtomicInteger(0)

        fun isAnalyzing(): Boolean = activeAnalysisCount.get() >= 1

        @SuppressLint("RestrictedApi")
        override fun analyze(image: ImageProxy) {
            // If not currently analyzing and there are frame handlers, process the frame
            if (!isAnalyzing() && frameHandlers.isNotEmpty()) {
                // Each return path below decrements the counter again; a missed decrement would
                // stop all later analysis.
                activeAnalysisCount.incrementAndGet()
                val rotation = image.imageInfo.rotationDegrees
                val frameWidth = image.width
                val frameHeight = image.height
                val bytes = PreviewImageUtil.convertYUV420toNV21(image)
                // Closed right after conversion, before handlers run, which releases the image
                // back to CameraX; handlers work on the converted array.
                image.close()
                // Front-lens frames are mirrored to match the mirrored on-screen preview; the
                // dimensions passed on remain the unrotated buffer size.
                val data = if (cameraModule == CameraFacing.FRONT)
                    mirrorNv21Frame(bytes, frameWidth, frameHeight, rotation)
                else
                    bytes

                // After detach the executor is shut down, so activeAnalysisCount is lowered
                // before this return and later frames are still analyzed after a rebind.
                if (frameProcessingExecutor.isShutdown) {
                    activeAnalysisCount.decrementAndGet()
                    return
                }
                frameProcessingExecutor.execute {
                    var used = false

                    // Builds the frame size as shown on screen: at 0 or 180 the longer side
                    // becomes pw, at 90 or 270 the axes swap, e.g. a 640x480 buffer at 90 degrees
                    // gives pw 480 and ph 640.
                    val portrait = rotation == 0 || rotation == 180
                    val pw: Int = if (portrait)
                        // Width is correct
                        max(frameWidth, frameHeight)
                    else
                        // Width not correct - we need to swap width and height
                        min(frameWidth, frameHeight)
                    val ph: Int = if (portrait)
                        // Height is correct
                        min(frameWidth, frameHeight)
                    else
                        // Height not correct - we need to swap width and height
                        max(frameWidth, frameHeight)

                    // In case the finder overlay is higher than the frame then it's possible to have
                    // an overlay layout rectangle that does not fit into the Camera frame.
                    // We fix this issue by checking if the finder rectangle fits into the Camera frame.
                    // If it does not fit, the frame is skipped.
                    val finderRect = computeFinderRect(pw, ph, previewMode)
                    val previewRect =
                        computePreviewRect(pw, ph, previewMode)
                    val frameRect: Rect?
                    if (finderRect != null) {
                        // E.g. horizontal finder fractions 0.228..0.772 on pw 480 give left 109
                        // and right 370.
                        frameRect = Rect(
                            (finderRect.left * pw).toInt(),
                            (finderRect.top * ph).toInt(),
                            (pw * finderRect.right).toInt(),
                            (ph * finderRect.bottom).toInt()
                        )
                        // Assertions so that frameRect is fully contained within the size of the frame
                        if (frameRect.left < 0 || frameRect.left > pw
                            || frameRect.top < 0 || frameRect.top > ph
                            || (frameRect.right < 0 || frameRect.right > pw)
                            || (frameRect.bottom < 0 || frameRect.bottom > ph)
                            || (frameRect.width() <= 0 || frameRect.height() <= 0)
                        ) {
                            // Frame is not properly defined - we cannot perform image processing.
                            logger.logDebug("Camera", "Finder overlay layout does not fit to the Camera preview frame.")
                            // A finder that does not map to a non-empty rectangle inside the frame
                            // drops only this frame; the counter is released so the next one is
                            // tried.
                            activeAnalysisCount.decrementAndGet()
                            return@execute
                        }

                        // The finder's corners
                        finderCorners = listOf(
                            PointF(finderRect.left, finderRect.top),
                            PointF(finderRect.right, finderRect.top),
                            PointF(finderRect.right, finderRect.bottom),
                            PointF(finderRect.left, finderRect.bottom)
                        )
                    } else {
                        // Without a finder the handlers get a null crop rectangle and captures get
                        // no corners.
                        finderCorners = emptyList()
                        frameRect = null
                    }

                    // The handlers are iterated over a copy taken under the frameHandlers lock
                    // used by add and remove.
                    synchronized(frameHandlers) { frameHandlers.toList() }.forEach { fh ->
                        // Invoke handlers until one of them handled the frame
                        if (!used) {
                            // Offered in registration order; once a handler returns true, later
                            // ones skip this frame.
                            used = fh.processFrame(
                                FrameHandler.Frame(
                                    data,
                                    frameWidth,
                                    frameHeight,
                                    rotation,
                                    frameRect,
                                    previewRect,
                                    finderMinWidth,
                                    finderMinHeight,
                                )
                            )
                        }
                    }
                    // Reset isAnalyzing
                    activeAnalysisCount.decrementAndGet()
                }
                // The image was closed before conversion ended, so the else branch's close must
                // not run as well.
                return
            } else {
                // Ignore this analysis frame
                image.close()
            }
        }

        fun addFrameHandler(frameHandler: FrameHandler) {
            synchronized(frameHandlers) {
                frameHandlers.add(frameHandler)
            }
        }

        fun removeFrameHandler(frameHandler: FrameHandler) {
            synchronized(frameHandlers) {
                frameHandlers.remove(frameHandler)
            }
        }

        @Suppress("UNCHECKED_CAST")
        fun <T : FrameHandler> findFrameHandler(clazz: Class<T>): T? {
            return frameHandlers.firstOrNull { it.javaClass == clazz } as? T
        }

        /**
         * Mirrors an NV21 frame, horizontally for orientations 0 and 180, vertically otherwise.
         */
        fun mirrorNv21Frame(frame: ByteArray, frameWidth: Int, frameHeight: Int, imageOrientation: Int): ByteArray {
            // At 90 or 270 the buffer axes are swapped relative to the screen, so a left-right
            // flip on screen is a vertical flip in the buffer.
            val bitmap = PreviewImageUtil.convertNV21ToBitmap(frame, frameWidth, frameHeight, 0)
            val matrix = Matrix()
            when (imageOrientation) {
                0, 180 -> {
                    matrix.preScale(-1f, 1f)
                }
                else -> {
                    matrix.preScale(1f, -1f)
                }
            }
            // With a pure flip matrix, createBitmap keeps frameWidth x frameHeight, so the NV21
            // output has the input's size; both bitmaps are recycled after encoding.
            val mirroredBitmap = Bitmap.createBitmap(bitmap, 0, 0, frameWidth, frameHeight, matrix, true)
            val yuvBytes = CameraImageUtils.bitmapToNv21(mirroredBitmap, frameWidth, frameHeight)
            bitmap.recycle()
            mirroredBitmap.recycle()
            return yuvBytes
        }
    }

    /**
     * One thread with an unbounded queue runs tasks strictly in submission order and never rejects
     * while running; after shutdown DiscardPolicy drops new tasks silently instead of throwing
     * RejectedExecutionException.
     */
    fun newCameraExecutor(): ThreadPoolExecutor {
        return ThreadPoolExecutor(
            1,
            1,
            0,
            TimeUnit.MILLISECONDS,
            LinkedBlockingQueue(),
            ThreadPoolExecutor.DiscardPolicy()
        )
    }

    /**
     * Updates target rotation of capture and analysis, not of the preview, from the physical
     * device angle while the activity orientation is locked.
     */
    inner class OrientationListener(context: Context
                                   ) : OrientationEventListener(context, SensorManager.SENSOR_DELAY_FASTEST) {
        /**
         * The constructor disables the listener, so it stays off until bindUseCases enables it.
         */
        var enabled = false
            private set

        /**
         * Reset on attach so the first reading afterwards is always applied, as no snapped angle
         * equals ORIENTATION_UNKNOWN.
         */
        var lastOrientation: Int = ORIENTATION_UNKNOWN

        init {
            disable()
        }

        fun resetLastOrientation() {
            lastOrientation = ORIENTATION_UNKNOWN
        }

        override fun enable() {
            enabled = true
            super.enable()
        }

        override fun disable() {
            enabled = false
            super.disable()
        }

        override fun onOrientationChanged(orientation: Int) {
            // Ignored until a camera is bound, without an orientation sensor, and while the device
            // lies flat.
            if (camera == null || !canDetectOrientation() || orientation == OrientationEventListener.ORIENTATION_UNKNOWN) {
                return
            }

            val rotationSnapped = snapToRightAngle(orientation)
            if (rotationSnapped != lastOrientation) {
                // Device angle and display rotation run in opposite directions; e.g. a reading of
                // 300 snaps to 270 and sets Surface.ROTATION_90.
                val rotation: Int = when (rotationSnapped) {
                    0 -> Surface.ROTATION_0
                    90 -> Surface.ROTATION_270
                    180 -> Surface.ROTATION_180
                    270 -> Surface.ROTATION_90
                    else -> Surface.ROTATION_0
                }
                logger.logInformation(TAG, "Rotation changed: $rotation")
                imageCapture?.targetRotation = rotation
                imageAnalysis?.targetRotation = rotation
                lastOrientation = rotationSnapped
            }
        }

        /**
         * Returns the step less than 45 degrees away; readings exactly between steps, such as 45
         * or 315, and readings above 315 fall back to 0, e.g. 46 gives 90 and 350 gives 0.
         */
        fun snapToRightAngle(rotation: Int): Int {
            // Snaps the sensor orientation to the closest right angle, 0 if none is close enough.
            for (step in ROTATION_STEPS) {
                if (Math.abs(rotation - step) < 45) {
                    return step
                }
            }
            return 0
        }
    }

    /**
     * A non-white paint means a result was already shown for this rectangle, so it is hidden at
     * once instead of recolored.
     */
    fun showFocusResult(success: Boolean) {
        if (focusRect == null) {
            // No focus rectangle is shown, so do nothing.
            return
        }

        if (overlayPaint.color != Color.WHITE) {
            // hide the focus rectangle
            overlayPaint.alpha = 0
            invalidate()
            return
        }

        val colorId =
            if (success) android.R.color.holo_green_light else android.R.color.holo_red_light
        val color = ContextCompat.getColor(context, colorId)
        overlayPaint.color = color
        invalidate()

        // hideFocusRect acts only if the paint is still non-white, so a new tap in between keeps
        // its own rectangle visible.
        postDelayed({
            hideFocusRect(this)
        }, FOCUS_RESULT_DELAY_MS.toLong())
    }

    /**
     * E.g. a tap at (500, 800) gives Rect(425, 725, 575, 875); setting opaque white also restores
     * the alpha zeroed by an earlier hide, since Paint.setColor sets all four channels.
     */
    fun showFocusRect(x: Float, y: Float) {
        val color = ContextCompat.getColor(context, android.R.color.white)
        overlayPaint.color = color
        focusRect = Rect(
            (x - FOCUS_RECT_HALF_SIZE).toInt(),
            (y - FOCUS_RECT_HALF_SIZE).toInt(),
            (x + FOCUS_RECT_HALF_SIZE).toInt(),
            (y + FOCUS_RECT_HALF_SIZE).toInt()
        )
        invalidate()
    }

    /**
     * imageAnalysis and camera keep their references here.
     */
    fun unbindCamera() {
        cameraProvider.unbindAll()
        preview = null
        imageCapture = null
    }

    /**
     * Example: camera 1..8, zoomRange 2..10 and current zoom 1.5 give bounds 2..8 and a zoom of 2;
     * missing zoom state counts as current 0 and camera limits 1.
     */
    fun applyZoomRange(zoomRange: ZoomRange) {
        val camera = camera ?: return
        val currentZoom = camera.cameraInfo.zoomState.value?.zoomRatio ?: 0.0f
        val maxZoomRatio = min(camera.cameraInfo.zoomState.value?.maxZoomRatio ?: 1.0f, zoomRange.maxZoomRatio)
        val minZoomRatio = max(camera.cameraInfo.zoomState.value?.minZoomRatio ?: 1.0f, zoomRange.minZoomRatio)
        physicalZoom = currentZoom
        applyZoomRatio(currentZoom, minZoomRatio, camera, maxZoomRatio)
    }

    /**
     * coerceIn throws IllegalArgumentException when minZoom exceeds maxZoom, e.g. zoomRange 10..20
     * on a camera reaching only 8.
     */
    fun applyZoomRatio(zoom: Float, minZoom: Float, camera: Camera, maxZoom: Float) =
        camera.cameraControl.setZoomRatio(
            zoom.coerceIn(
                minZoom,
                maxZoom
            )
        )

    /**
     * Requires cameraProvider to be initialized; with snappingAutoAdjustment the bind waits for
     * ExtensionsManager and uses the AUTO extension selector only if the device offers it.
     */
    @SuppressLint("ClickableViewAccessibility")
    fun bindCameraSelector() {
        var cameraSelector =
            CameraSelector.Builder().requireLensFacing(lensFacing).build()

        if (snappingAutoAdjustment) {
            val future =
                ExtensionsManager.getInstanceAsync(
                    context.applicationContext,
                    cameraProvider
                )
            val listener = Runnable {
                // The listener runs only after the future completed, so get() does not block; a
                // failed future throws here.
                val extensionsManager = future.get()
                if (extensionsManager.isExtensionAvailable(
                        cameraSelector,
                        ExtensionMode.AUTO
                    )
                ) {
                    cameraSelector = extensionsManager.getExtensionEnabledCameraSelector(
                        cameraSelector,
                        ExtensionMode.AUTO
                    )
                }
                bindUseCases(cameraSelector)
            }
            val executor = ContextCompat.getMainExecutor(context)
            future.addListener(listener, executor)
        } else {
            bindUseCases(cameraSelector)
        }
    }

    /**
     * Binds the preview, image capture and image analysis use cases to the registered
     * [LifecycleOwner] and configures each of them.
     */
    fun bindUseCases(cameraSelector: CameraSelector) {
        // The target rotation comes from previewView's display, so nothing is bound until it has
        // one.
        if (previewView.display == null) return
        val rotation = previewView.display.rotation

        // Make sure that there are no other use cases bound to CameraX
        unbindCamera()

        // Preview
        preview = Preview.Builder()
            .setTargetRotation(rotation)
            .apply {
                applyResolutionForSize(this,
                    previewFrameSize,
                    supportedPreviewSizes,
                    UseCaseResolutionSize.FullHD)

                // Camera2Interop options belong to the use case configuration, so they must be set
                // before build().
                if (minFocusDistanceLocked.get()) {
                    // Apply camera settings to set the minimum focus
                    applyMinFocusDistance(this)
                }
            }
            .build()

        // ImageCapture
        imageCapture = ImageCapture.Builder()
            .setTargetRotation(rotation)
            .setJpegQuality(JPEG_QUALITY)
            .setIoExecutor(cameraExecutor)
            .apply {
                // Capture alone uses the Max limit, taking the largest supported size in the
                // view's aspect while preview and analysis stay capped by FullHD.
                setCaptureMode(if (forceMaxSnappingQuality)
                    ImageCapture.CAPTURE_MODE_MAXIMIZE_QUALITY else
                    ImageCapture.CAPTURE_MODE_MINIMIZE_LATENCY)
                applyResolutionForSize(
                    this,
                    pictureSize,
                    supportedPictureSizes,
                    UseCaseResolutionSize.Max
                )
            }
            .build()

        // ImageAnalysis
        imageAnalysis = ImageAnalysis.Builder()
            .setTargetRotation(rotation)
            .setBackpressureStrategy(
                ImageAnalysis.STRATEGY_KEEP_ONLY_LATEST)
            .setImageQueueDepth(3)
            .apply {
                applyResolutionForSize(this,
                    analyzerFrameSize,
                    supportedPreviewSizes,
                    UseCaseResolutionSize.FullHD)
            }
            .build().apply {
                setAnalyzer(analysisExecutor, frameAnalyzer)
            }

        // Bind the 3 use-cases to the camera
        try {
            // Without a lifecycle owner nothing is bound and camera keeps its previous value.
            val owner = getLifecycleOwner()
            if (owner != null) {
                // bindToLifecycle opens the camera only while the owner is at least STARTED and
                // closes it on stop, so the camera follows the host's lifecycle rather than attach
                // and detach.
                camera = cameraProvider.bindToLifecycle(
                    owner,
                    cameraSelector,
                    preview,
                    imageCapture,
                    imageAnalysis
                )

                // Attach the viewfinder's surface provider to preview use case
                preview?.setSurfaceProvider(previewView.surfaceProvider)

                // Re-apply a zoom value that was set before
                if (physicalZoom != -1f) {
                    // setPhysicalZoom then clamps the stored value against this camera's zoom
                    // state and zoomRange.
                    post {
                        reapplyPhysicalZoom(this)
                    }
                }

                var size: Size? = null
                // attachedSurfaceResolution may still be null right after binding; previewSize
                // then stays null and no overlay is laid out on this bind.
                preview?.attachedSurfaceResolution?.let { resolution ->
                    val rotationDegrees = ScaleTypeTransform.rotationDegreesFromSurfaceRotation(rotation)
                    var buffer = resolution
                    // On a naturally portrait device at 0 or 180, a 1920x1080 buffer becomes
                    // 1080x1920; at 90 or 270 a portrait buffer turns landscape; a naturally
                    // landscape device at 0 or 180 keeps the size.
                    if (ScaleTypeTransform.isNaturalPortrait(context, rotation) && (rotationDegrees == 0 || rotationDegrees == 180)) {
                        if (resolution.width > resolution.height) {
                            buffer = Size(resolution.height, resolution.width)
                        }
                    } else {
                        if (rotationDegrees == 90 || rotationDegrees == 270) {
                            if (resolution.height > resolution.width) {
                                buffer = Size(resolution.height, resolution.width)
                            }
                        }
                    }
                    updateFinderViewCameraParameters(buffer)
                    layoutPolygonView(buffer)
                    // previewSize keeps the unswapped resolution; only the overlays get the
                    // screen-oriented size.
                    size = resolution
                }

                previewSize = size

                // camera is non-null here because bindToLifecycle just returned it.
                meteringPointFactory = PreviewViewMeteringPointFactory(
                    display,
                    camera!!.cameraInfo,
                    previewSize,
                    previewMode.toScaleType(),
                    width,
                    height
                )

                // Follow the device orientation when the orientation is locked without sensor flag
                if (orientationLocked && !orientationLockedWithSensor) {
                    // Enabled only here, never at lock time, so a lock takes effect at the next
                    // bind.
                    orientationListener?.enable()
                }

                // Replaced on every bind and consumes every event: multi-pointer gestures go to
                // the scale detector when pinch zoom is on, all others to tap-to-focus.
                previewView.setOnTouchListener { _, event ->
                    // Check for pinch-to-zoom
                    if (pinchToZoomEnabled.get()) {
                        if (event.pointerCount > 1) {
                            // Propagate event to ScaleGestureDetector and skip event propagation
                            scaleGestureDetector?.onTouchEvent(event)
                            return@setOnTouchListener true
                        }
                    }
                    // Propagate event to handleTouch
                    handleTapToFocus(event)
                    true
                }
            }
        } catch (exc: Exception) {
            // Binding failures, such as no camera matching the selector, are logged and not
            // rethrown.
            logger.logException(exc)
        }
    }

    /**
     * Lays out the first polygon view found among this view's children or its siblings.
     *
     * @param bufferSize the buffer size of the current camera preview
     */
    fun layoutPolygonView(bufferSize: Size) {
        // Children of this view are searched before its siblings; without a BasePolygonView
        // nothing happens.
        val polygonView = children.firstOrNull { it is BasePolygonView }
            ?: (parent as? ViewGroup)?.children?.firstOrNull { it is BasePolygonView }
            ?: return
        layoutPreviewOverlay(this, polygonView, bufferSize)
    }

    /**
     * Sets the margins of the polygon overlay so that it matches the scaled preview of the given view.
     *
     * @param view the view showing the camera preview
     * @param polygonView the polygon overlay
     * @param bufferSize the buffer size of the current camera preview
     */
    fun layoutPreviewOverlay(view: View, polygonView: View, bufferSize: Size) {
        val scale = when (previewMode) {
            FillMode.FIT_IN -> ScaleTypeTransform.getFitScaleWithBufferAspectRatio(view, bufferSize)
            FillMode.FILL_IN -> ScaleTypeTransform.getFillScaleWithBufferAspectRatio(view, bufferSize)
        }
        val viewWidth = view.measuredWidth.toFloat()
        val viewHeight = view.measuredHeight.toFloat()
        val width = (scale.first * viewWidth)
        val height = (scale.second * viewHeight)
        // LayoutParams resolves to FrameLayout.LayoutParams, so other parent types make the cast
        // throw; a 1080x1920 view with factors 1 and 0.75 gives margins 0 left and right and 240
        // top and bottom.
        val layoutParams = (polygonView.layoutParams as LayoutParams).apply {
            rightMargin = ((viewWidth - width) / 2).toInt()
            leftMargin = rightMargin
            bottomMargin = ((viewHeight - height) / 2).toInt()
            topMargin = bottomMargin
        }
        polygonView.layoutParams = layoutParams
    }

    /**
     * Passes the preview buffer size and the preview mode on to the finder view.
     */
    fun updateFinderViewCameraParameters(size: Size) {
        // The finder view, if found, gets the screen-oriented buffer size and the current fill
        // mode.
        if (parent != null) {
            getFinderView()?.setCameraParameters(size.width, size.height, previewMode)
        }
    }

    /** Returns the correct [PreviewView.ScaleType] counterpart for this
     * [FillMode] enum type */
    fun FillMode.toScaleType(): PreviewView.ScaleType {
        // Gives the metering point factory the same crop that onAttachedToWindow gives the
        // preview.
        return when(this) {
            FillMode.FIT_IN -> PreviewView.ScaleType.FIT_CENTER
            FillMode.FILL_IN -> PreviewView.ScaleType.FILL_CENTER
        }
    }

    /**
     * Apply camera settings to turn auto focus off and to set the focus distance
     * to the minimum focus distance of the camera.
     *
     * @param builder the preview builder to apply the settings
     */
    fun applyMinFocusDistance(builder: Preview.Builder) {
        // Finds the same first matching camera as loadSupportedSizes; with none, autofocus stays
        // on.
        val manager = cameraManager ?: return
        val cameraId = manager.cameraIdList.firstOrNull { matchesLensFacing(it) } ?: return
        val chars = manager.getCameraCharacteristics(cameraId)

        // Camera2 uses diopters here and 0 means infinity, so the 0.0f fallback focuses at
        // infinity.
        val minFocus = chars.get(CameraCharacteristics.LENS_INFO_MINIMUM_FOCUS_DISTANCE) ?: 0.0f

        // Prepare to apply custom camera options in CameraX for Camera2
        val extender = Camera2Interop.Extender(builder)
        // LENS_FOCUS_DISTANCE is honored only with autofocus off.
        extender.setCaptureRequestOption(
            CaptureRequest.CONTROL_AF_MODE,
            CameraMetadata.CONTROL_AF_MODE_OFF
        )
        extender.setCaptureRequestOption(
            CaptureRequest.LENS_FOCUS_DISTANCE,
            minFocus
        )
    }

    /**
     * Apply camera settings to set the resolution in the preview, image analyzer and
     * image capture.
     *
     * @param builder the use case builder to apply the settings
     * @param customSize a custom resolution size, if set
     * @param supportedSizes the sizes supported by the camera
     * @param resolutionLimit the resolution limit for the use case
     */
    fun applyResolutionForSize(
        builder: ImageOutputConfig.Builder<*>,
        customSize: Size?,
        supportedSizes: Array<Size>,
        resolutionLimit: UseCaseResolutionSize
    ) {
        // Apply custom resolution request
        if (customSize != null) {
            // A target only; CameraX may choose the closest supported size.
            builder.setTargetResolution(customSize)
        } else if (forceMaxSnappingSize) {
            // 4032x3024 (12.2 MP) beats 3840x2160 (8.3 MP), and its ratio 1.33 is below
            // WIDE_ASPECT_RATIO, giving RATIO_4_3; an empty list sets nothing.
            val maximumResolution = supportedSizes.maxByOrNull { it.width * it.height }
            if (maximumResolution != null) {
                // Aspect ratio of the maximum size: wider than WIDE_ASPECT_RATIO ? RATIO_16_9 : RATIO_4_3
                builder.setTargetAspectRatio(
                    if (maximumResolution.width.toDouble() / maximumResolution.height > WIDE_ASPECT_RATIO)
                        AspectRatio.RATIO_16_9
                    else
                        AspectRatio.RATIO_4_3
                )
                // Limit the resolution to the maximum size
                builder.setMaxResolution(maximumResolution)
            }
        } else {
            applyResolutionLimit(builder, supportedSizes, resolutionLimit)
        }
    }

    /**
     * Apply camera settings to set the resolution with a limit in the preview, image analyzer and
     * image capture.
     *
     * @param builder the use case builder to apply the settings
     * @param supportedSizes the sizes supported by the camera
     * @param resolutionLimit the resolution limit for the use case
     */
    @SuppressLint("RestrictedApi")
    fun applyResolutionLimit(
        builder: ImageOutputConfig.Builder<*>,
        supportedSizes: Array<Size>,
        resolutionLimit: UseCaseResolutionSize
    ) {
        // Compute closest aspect size to device orientation
        val aspectSize = computeClosestAspectSize()
        // Both derive from this view's measured size, so binding before the first measure gives
        // 0x0 and the 1:1 branch.
        val aspectRatio = aspectRatioForPreview()

        // Select desired resolution based on limit
        val selectedResolution = when {
            // E.g. a 1080x2340 view with FullHD: aspectSize 2340x1316 is 16:9, selecting
            // 1920x1080, which stays the cap because it is smaller; a 1280x720 view is capped at
            // 1280x720 instead.
            aspectSize.width == aspectSize.height -> resolutionLimit.resolution1_1
            aspectRatio == AspectRatio.RATIO_4_3 -> resolutionLimit.resolution4_3
            else -> resolutionLimit.resolution16_9
        }

        // For maximum resolution we scan for the highest resolution
        // matching the optimal aspect ratio for this view
        val resolution = when {
            // Keeps sizes within ASPECT_TOLERANCE of the view aspect, e.g. for 2340x1316 (1.778)
            // 4000x2250 qualifies and 4000x3000 does not, then takes the largest area.
            resolutionLimit == UseCaseResolutionSize.Max -> {
                supportedSizes.filter {
                    val w1 = it.width.toFloat()
                    val h1 = it.height.toFloat()
                    val w2 = aspectSize.width.toFloat()
                    val h2 = aspectSize.height.toFloat()
                    // Only allow shooting sizes that match our aspect size
                    abs(w1 / h1 - w2 / h2) < ASPECT_TOLERANCE
                }.maxByOrNull { it.width * it.height }
                // If we could not find a matching resolution we fall back
                // to the detected preview's aspect size
                    ?: Size(aspectSize.width, aspectSize.height)
            }
            else -> when {
                // If there is no selected resolution or the aspect size is
                // not larger than the selected one we use the aspect size instead
                selectedResolution == null ||
                        selectedResolution.width >= aspectSize.width &&
                        selectedResolution.height >= aspectSize.height -> aspectSize
                // Apply selected resolution for use case
                else -> selectedResolution
            }
        }
        // Apply the resolution as upper limit
        builder.setMaxResolution(resolution)

        // CameraX rejects a target resolution and a target aspect ratio on the same builder, so
        // only one of them is set.
        if (aspectSize.width == aspectSize.height) {
            builder.setTargetResolution(Size(resolution.width, resolution.height))
            // Do not set aspectRatio if resolution is specified
        } else {
            // Resolution shares the aspect ratio of our screen resolution
            builder.setTargetAspectRatio(aspectRatioForPreview())
        }
    }

    /** Returns [AspectRatio.RATIO_16_9] if [computeClosestAspectSize] is considered wide, else [AspectRatio.RATIO_4_3]. */
    fun aspectRatioForPreview(): Int {
        // 2340x1316 gives 1.778, above WIDE_ASPECT_RATIO, so RATIO_16_9; 4:3 and square sizes give
        // RATIO_4_3.
        val size = computeClosestAspectSize()
        return if ((size.width.toDouble() / size.height.toDouble()) > WIDE_ASPECT_RATIO)
            AspectRatio.RATIO_16_9
        else
            AspectRatio.RATIO_4_3
    }

    /**
     * Compute the closest aspect size of the measured view size from 3 selected aspect fractions:
     * - [ASPECT_4_3]
     * - [ASPECT_16_9]
     * - [ASPECT_1_1]
     */
    fun computeClosestAspectSize(): Size {
        val parentWidth = measuredWidth
        val parentHeight = measuredHeight
        // Long side first, so portrait and landscape give the same result.
        val width = maxOf(parentWidth, parentHeight)
        val height = minOf(parentWidth, parentHeight)
        val ratio = width.toDouble() / height

        // Starts from 1:1 and keeps the candidate closest to the view ratio, earlier on ties: a
        // 1080x2340 view (2.17) ends at 16:9, giving Size(2340, 1316); an unmeasured 0x0 view
        // gives NaN, no comparison wins and Size(0, 0) results.
        val optimalRatio = listOf(ASPECT_4_3, ASPECT_16_9, ASPECT_1_1)
        var bestAspect = ASPECT_1_1
        for (aspect in optimalRatio) {
            if (abs(aspect - ratio) < abs(bestAspect - ratio)) {
                bestAspect = aspect
            }
        }
        return Size(width, (width.toDouble() / bestAspect).toInt())
    }

    private fun showFrozenOverlay(view: GalleroCameraXView) {
        view.frozenPreviewView.setImageBitmap(view.previewView.bitmap)
        view.frozenPreviewView.visibility = VISIBLE
    }

    /**
     * Used by stopPreview; same steps as showFrozenOverlay.
     */
    private fun showFrozenOverlayAfterStop(view: GalleroCameraXView) {
        view.frozenPreviewView.setImageBitmap(view.previewView.bitmap)
        view.frozenPreviewView.visibility = VISIBLE
    }

    /**
     * The callback runs in finally, so it fires whether focusing succeeded or failed; it never
     * fires when no metering point factory or camera exists or cameraExecutor is shut down.
     */
    fun focusAndNotify(callback: AutoFocusCallback?) {
        val x = (previewView.measuredWidth / 2).toFloat()
        val y = (previewView.measuredHeight / 2).toFloat()
        val point = meteringPointFactory?.createPoint(x, y)
        point?.let {
            // Only focus (AF) and expose (AE) for this one center point of the view
            val action = FocusMeteringAction.Builder(it, FocusMeteringAction.FLAG_AF)
                .addPoint(it, FocusMeteringAction.FLAG_AE)
                .setAutoCancelDuration(FOCUS_TIMEOUT_SECONDS, TimeUnit.SECONDS)
                .build()
            val future = camera?.cameraControl?.startFocusAndMetering(action)
            if (!cameraExecutor.isShutdown && future != null) {
                future.addListener(Runnable {
                    try {
                        future.get()
                    } catch (ex: Exception) {
                        logger.logException(ex)
                    } finally {
                        callback?.onAutoFocusCompleted()
                    }
                }, cameraExecutor)
            }
        }
    }

    /**
     * The drawn rectangle mirrors x for the front lens (x 300 on a 1080-wide view is drawn at
     * 780), while the metering point uses the raw event coordinates.
     */
    fun handleTapToFocus(event: MotionEvent) {
        val currentView = this
        if (event.action == MotionEvent.ACTION_DOWN && currentView.autoFocusOnTouch) {
            val coords = if (currentView.cameraModule == CameraFacing.FRONT)
                // mirrored for front camera
                currentView.previewView.width - event.x to event.y
            else event.x to event.y
            showFocusRect(coords.first, coords.second)
            val point = currentView.meteringPointFactory?.createPoint(event.x, event.y)
            if (point != null) {
                // Only focus (AF) and expose (AE) for the touched point of the view
                val action = FocusMeteringAction.Builder(point, FocusMeteringAction.FLAG_AF)
                    .addPoint(point, FocusMeteringAction.FLAG_AE)
                    .setAutoCancelDuration(FOCUS_TIMEOUT_SECONDS, TimeUnit.SECONDS)
                    .build()
                val future = currentView.camera?.cameraControl?.startFocusAndMetering(action)
                if (!currentView.cameraExecutor.isShutdown && future != null) {
                    future.addListener({
                        // The listener runs on cameraExecutor, so the result is posted to the UI
                        // thread before the paint is touched; a failed or cancelled future counts
                        // as a failed focus.
                        currentView.previewView.post {
                            try {
                                currentView.showFocusResult(future.get().isFocusSuccessful)
                            } catch (ex: Exception) {
                                currentView.logger.logException(ex)
                                currentView.showFocusResult(false)
                            }
                        }
                    }, currentView.cameraExecutor)
                }
            }
        }
    }

    /**
     * Stored even without a camera so the next bind can reapply it; e.g. 12 on a camera reaching 8
     * becomes 8.
     */
    override fun setPhysicalZoom(zoomLevel: Float) {
        physicalZoom = zoomLevel
        val camera = camera ?: return
        val maxZoomRatio = min(camera.cameraInfo.zoomState.value?.maxZoomRatio ?: 1.0f, zoomRange.maxZoomRatio)
        val minZoomRatio = max(camera.cameraInfo.zoomState.value?.minZoomRatio ?: 1.0f, zoomRange.minZoomRatio)
        applyZoomRatio(zoomLevel, minZoomRatio, camera, maxZoomRatio)
    }

    override fun setUiZoomLevel(zoomLevel: Float) {
        this.setPhysicalZoom(zoomLevel)
    }

    override fun autoFocus() {
        focusAndNotify(null)
    }

    /**
     * Cancels any running tap or center focus action and clears its metering regions.
     */
    override fun continuousFocus() {
        camera?.cameraControl?.cancelFocusAndMetering()
    }

    override fun takePicture(withFocus: Boolean) {
        takePicture(withFocus, false)
    }

    // Notify all cameraTakePictureCallbacks in case of takePicture fail
    fun notifyTakePictureFailed() {
        // Reached from the feature gate in takePicture and from both capture and save errors.
        for (callback in takePictureCallbacks) {
            callback.onTakePictureCompleted()
        }
    }

    override fun takePicture(withFocus: Boolean, autoCaptured: Boolean) {
        logger.flush()
        val owner = getLifecycleOwner()
        val lifecycle = owner?.lifecycle
        val state = lifecycle?.currentState
        // A CREATED or destroyed owner returns without notifying any callback.
        if (owner == null || lifecycle == null || state == null || state.isAtLeast(Lifecycle.State.STARTED)) {
            // Everything fine so go on.
        } else {
            // The lifecycle is not started, so no picture is taken.
            return
        }
        isAutoCaptured = autoCaptured
        // When the check from AppContextHolder.getSapManager() fails, callbacks are told the
        // attempt completed and nothing is captured.
        if (!AppContextHolder.getSapManager().isFeatureEnabled(SdkFeature.NoSdkFeature)) {
            notifyTakePictureFailed()
            return
        }
        if (withFocus) {
            focusAndNotify(object : AutoFocusCallback {
                override fun onAutoFocusCompleted() {
                    logger.flush()
                    // The focus callback arrives on cameraExecutor; postDelayed moves the capture
                    // to the main thread.
                    postDelayed({ captureImage() }, delayAfterFocusCompleteMs)
                }
            })
        } else {
            captureImage()
        }
    }

    /**
     * Invoke the camera device to capture an image and dispatch it.
     */
    fun captureImage() {
        // Returns without any callback when no ImageCapture is bound or the executor is shut down.
        val currentImageCapture = imageCapture ?: return
        if (cameraExecutor.isShutdown) {
            return
        }
        // The capture result and the JPEG save both run on cameraExecutor's single thread, so
        // saving starts only after onCaptureSuccess returns.
        currentImageCapture.takePicture(
            cameraExecutor,
            object : ImageCapture.OnImageCapturedCallback() {
                override fun onCaptureSuccess(image: ImageProxy) {
                    if (cameraExecutor.isShutdown) {
                        return
                    }
                    post {
                        flashView.flash()
                        captureCallback?.onTriggered()
                    }

                    // The JPEG is saved on a background thread
                    cameraExecutor.execute(
                        JPEGImageSaver(
                            image,
                            cameraExecutor,
                            object : JPEGImageSaver.OnImageProcessedCallback {
                                override fun onError(
                                    it: JPEGImageSaver.SaveError,
                                    message: String?,
                                    exception: Throwable?
                                ) {
                                    logger.logDebug(TAG, "Photo capture failed: $message")
                                    exception?.let { logger.logException(it) }
                                    // Notify all cameraTakePictureCallbacks in case of takePicture fail
                                    notifyTakePictureFailed()
                                }

                                override fun onImageSaved(outputImage: ByteArray, rotation: Int) {
                                    for (callback in pictureCallbacks) {
                                        // Each callback gets the same byte array and the corners
                                        // of the most recently accepted frame.
                                        callback.onPictureTakenInternal(outputImage, rotation, finderCorners, isAutoCaptured)
                                    }
                                }
                            })
                    )
                }

                override fun onError(exception: ImageCaptureException) {
                    logger.logDebug(TAG, "Photo capture failed: ${exception.message}")
                    logger.logException(exception)
                    // Notify all cameraTakePictureCallbacks in case of takePicture fail
                    notifyTakePictureFailed()
                }
            })
    }

    override fun setSnappingAutoAdjustment(useAutoAdjustment: Boolean) {
        snappingAutoAdjustment = useAutoAdjustment
    }

    /**
     * A white paint means a newer tap is waiting for its result, so its rectangle stays.
     */
    private fun hideFocusRect(view: GalleroCameraXView) {
        if (view.overlayPaint.color != Color.WHITE) {
            // hide the focus rectangle
            view.overlayPaint.alpha = 0
            view.invalidate()
        }
    }

    /**
     * Called on every attach, so each reattachment rebinds once the provider is ready.
     */
    @SuppressLint("RestrictedApi", "UnsafeExperimentalUsageError")
    fun initCameraProvider() {
        val cameraProviderFuture = ProcessCameraProvider.getInstance(context)
        cameraProviderFuture.addListener({
            cameraProvider = cameraProviderFuture.get()
            bindCameraSelector()
        }, ContextCompat.getMainExecutor(context))
    }

    private fun reapplyPhysicalZoom(view: GalleroCameraXView) {
        view.setPhysicalZoom(view.physicalZoom)
    }

    /**
     * An existing detector is kept; its listener reads camera and zoomRange at gesture time.
     */
    fun updatePinchToZoom() {
        if (!pinchToZoomEnabled.get()) {
            scaleGestureDetector = null
            return
        }
        if (scaleGestureDetector == null) {
            // Initialize a new gesture detector
            scaleGestureDetector = ScaleGestureDetector(context,
                object : ScaleGestureDetector.SimpleOnScaleGestureListener() {
                    override fun onScale(detector: ScaleGestureDetector): Boolean {
                        // Only apply pinch-to-zoom when the camera is open and available
                        val camera = camera ?: return true
                        val zoomState = camera.cameraInfo.zoomState.value
                        val currentZoomRatio: Float = zoomState?.zoomRatio ?: 1F
                        val scaleFactor = detector.scaleFactor
                        // These early exits check zoomRange only; the camera's own limits apply in
                        // the clamp below.
                        if ((currentZoomRatio <= zoomRange.minZoomRatio && scaleFactor < 1F)
                            || (currentZoomRatio >= zoomRange.maxZoomRatio && scaleFactor > 1F)
                            || (scaleFactor == 1F)) {
                            // We cannot zoom anymore into this direction
                            return true
                        }
                        // E.g. 2.0 × 1.1 gives 2.2, applied on a camera reaching 8; 7.5 × 1.1
                        // gives 8.25, clamped to 8. Missing zoom state counts as 1 for the ratio
                        // and both camera limits.
                        val newZoomRatio = currentZoomRatio * scaleFactor
                        val maxZoomRatio = min(
                            zoomState?.maxZoomRatio ?: 1F,
                            zoomRange.maxZoomRatio
                        )
                        val minZoomRatio = max(
                            zoomState?.minZoomRatio ?: 1F,
                            zoomRange.minZoomRatio
                        )
                        when {
                            newZoomRatio < minZoomRatio -> {
                                // Prevent zooming out below our application zoom range
                                camera.cameraControl.setZoomRatio(minZoomRatio)
                            }
                            newZoomRatio > maxZoomRatio -> {
                                // Prevent zooming in above our application zoom range
                                camera.cameraControl.setZoomRatio(maxZoomRatio)
                            }
                            else -> {
                                // Apply new the zoom ratio
                                camera.cameraControl.setZoomRatio(newZoomRatio)
                            }
                        }
                        return true
                    }
                })
        }
    }

    interface AutoFocusCallback {
        fun onAutoFocusCompleted()
    }

    /**
     * applyResolutionLimit picks the entry matching the view's closest aspect; Max has no entries
     * and is handled by scanning supported sizes.
     */
    sealed class UseCaseResolutionSize(
        val resolution16_9: Size? = null,
        val resolution4_3: Size? = null,
        val resolution1_1: Size? = null
    ) {
        object Max : UseCaseResolutionSize()

        object FullHD : UseCaseResolutionSize(Size(1920, 1080), Size(1440, 1080), Size(1080, 1080))

        object HD : UseCaseResolutionSize(Size(1280, 720), Size(960, 720), Size(720, 720))

        object TwoK : UseCaseResolutionSize(Size(2560, 1440), Size(1920, 1440), Size(1440, 1440))
    }

    companion object {
        const val TAG = "GalleroCameraXView"
        const val DEFAULT_BACK_FACING = CameraSelector.LENS_FACING_BACK
        const val JPEG_QUALITY = 100
        const val FOCUS_RESULT_DELAY_MS = 1000
        const val FOCUS_RECT_HALF_SIZE = 75
        const val FOCUS_TIMEOUT_SECONDS = 5L
        const val FADE_DURATION_MS = 250L
        const val WIDE_ASPECT_RATIO = 1.6666666666666667
        /**
         * E.g. a size ratio of 1.75 matches 1.778, while 1.70 does not.
         */
        const val ASPECT_TOLERANCE = 0.05
        const val ASPECT_16_9 = 1.7777777777777777
        const val ASPECT_4_3 = 1.3333333333333333
        const val ASPECT_1_1 = 1.0
        const val MANUFACTURER_XIAOMI = "Xiaomi"
        @JvmField
        val ROTATION_STEPS = intArrayOf(0, 90, 180, 270)
    }
}
