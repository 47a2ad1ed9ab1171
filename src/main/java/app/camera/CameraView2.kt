/*
 * Hosts a camera preview with a snap-flash overlay and drives picture taking through a small state
 * machine. startCamera and stopCamera must run on the main thread. They set previewRunning, which
 * gates focus, flash, preview and capture calls, and they report pause or resume to registered
 * lifecycle listeners. A capture either shoots at once or sets PENDING_SHOOT and waits for the
 * autofocus handler to fire the shot after delayAfterFocusCompleteMs. Most setters pass straight
 * to the CameraPreview or the CameraController, and options this camera path cannot honor only log
 * a debug message.
 */
package app.camera

import android.content.Context
import android.graphics.PointF
import android.hardware.Camera
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import android.view.ViewGroup.LayoutParams.MATCH_PARENT
import android.widget.FrameLayout
import io.gallero.sdk.camera.SnapFlashView
import io.gallero.sdk.ui.camera.IGalleroCameraView
import io.gallero.sdk.ui.camera.UiZoomDelegate
import io.gallero.sdk.ui.camera.util.FinderViewAttributeHandler
import io.gallero.sdk.ui.camera.util.FinderViewAttributeHandlerImpl
import io.gallero.sdk.util.log.Logger
import logging.AppLogger
import camerahost.PictureTransaction
import di.sap.AppContextHolder
import app.listener.SdkFeature
import util.CameraParametersUtils
import threading.ThreadUtils

internal class CameraView2(context: Context, attrs: AttributeSet?) : FrameLayout(context, attrs),
    IGalleroCameraView, UiZoomDelegate, FinderViewAttributeHandler {

  /**
   * Milliseconds between the autofocus-completed event and handleFocusDone; with the default of
   * 20, a deferred shot is posted 20 ms after focus reports completion.
   */
  override var delayAfterFocusCompleteMs: Long = 20

  /**
   * While false, autoFocus, continuousFocus, startPreview, stopPreview and useFlash return without
   * acting, and takePicture stops after abandoning a capture in progress.
   */
  private var previewRunning: Boolean = false
  private val finderViewHandler = FinderViewAttributeHandlerImpl(context, attrs)

  private lateinit var cameraView: CameraPreview
  private lateinit var cameraHost: CameraController
  private lateinit var snapAnimationView: SnapFlashView
  /**
   * Set by callers and invoked from the internal picture callback each time a picture is
   * delivered; the preview's own trigger callback, which runs the flash, is separate.
   */
  private var captureCallback: TriggerCallback? = null

  /**
   * IDLE when no capture is in flight, PENDING_SHOOT while waiting for focus before shooting,
   * SHOOTING once a transaction has been handed to the preview.
   */
  private var state = CameraState.IDLE

  override fun getFinderViewId(): Int
    = finderViewHandler.finderViewId

  constructor(context: Context) : this(context, null)

  /**
   * Sets, so a listener registered twice is still notified once per event.
   */
  private val cameraStateCallbacks: MutableSet<CameraLifecycle> = mutableSetOf()
  private val takePictureCallbacks: MutableSet<TakePictureCallback> = mutableSetOf()

  private val logger: Logger = AppLogger.logger

  /**
   * Runs after the property initializers declared above it, so finderViewHandler, the callback
   * sets and logger already exist when initViews uses them through getFinderViewId and
   * addPictureCallback.
   */
  init {
    initViews(context)
  }

  fun getFrameHandlerRegistry() = cameraView.frameHandlerRegistry

  /**
   * Falls back to an empty list whenever the preview reports no camera parameters.
   */
  fun getSupportedPictureSizes(): List<Camera.Size> {
    logger.flush()
    return cameraView.cameraParameters?.supportedPictureSizes ?: emptyList()
  }

  fun getSupportedPreviewSizes(): List<Camera.Size> {
    logger.flush()
    return cameraView.cameraParameters?.supportedPreviewSizes ?: emptyList()
  }

  private fun notifyPaused() {
    cameraStateCallbacks.forEach { c -> c.onPause() }
  }

  private fun notifyResumed() {
    cameraStateCallbacks.forEach { c -> c.onResume() }
  }

  private fun notifyTakePictureCallbacks() {
    takePictureCallbacks.forEach { c -> c.onTakePictureCompleted() }
  }

  private fun initViews(context: Context) {
    val licenseManager = AppContextHolder.getSapManager()
    licenseManager.isFeatureEnabled(SdkFeature.NoSdkFeature)

    // The preview is added at index 0 and the flash overlay at index 1, so onLayout can treat
    // every child after the first as an overlay to fit over the surface.
    snapAnimationView = SnapFlashView(context)
    cameraView = CameraPreview(context)

    cameraHost = CameraController(context)
    cameraView.setCameraHost(cameraHost)
    cameraView.setAutofocusCallback(CameraAutoFocusHandler())
    cameraView.finderViewId = getFinderViewId()
    val layoutParams = FrameLayout.LayoutParams(MATCH_PARENT, MATCH_PARENT)
    layoutParams.gravity = Gravity.CENTER
    addView(cameraView, 0, layoutParams)
    addView(snapAnimationView, 1, FrameLayout.LayoutParams(MATCH_PARENT, MATCH_PARENT))

    // Each delivered picture triggers the externally set captureCallback; the ?. call skips it
    // while none is set.
    addPictureCallback(object : PictureCallback {
      override fun onPictureTakenInternal(
          pictureData: ByteArray,
          imageOrientation: Int,
          finderRect: List<PointF>,
          useFlash: Boolean
      ) {
        captureCallback?.onTriggered()
      }
    })

    // The flash is posted to the view's message queue, so flash() runs on the UI thread whatever
    // thread delivers the trigger.
    cameraView.setCaptureCallback(object : TriggerCallback {
      override fun onTriggered() {
        post {
          snapAnimationView.flash()
        }
      }
    })
  }

  override fun addCameraStateCallback(cameraStateCallback: CameraLifecycle) {
    logger.flush()
    // A new listener is told the current state at once, onResume if the preview runs and onPause
    // otherwise, and then it receives later changes.
    if (previewRunning) {
      cameraStateCallback.onResume()
    } else {
      cameraStateCallback.onPause()
    }
    cameraStateCallbacks.add(cameraStateCallback)
  }

  override fun addFrameHandler(frameHandler: FrameHandler) {
    cameraView.frameHandlerRegistry.addFrameHandler(frameHandler)
  }

  override fun addPictureCallback(pictureCallback: PictureCallback) {
    logger.flush()
    cameraView.addPictureCallback(pictureCallback)
  }

  override fun addTakePictureCallback(cameraTakePictureCallback: TakePictureCallback) {
    logger.flush()
    takePictureCallbacks.add(cameraTakePictureCallback)
  }

  override fun autoFocus() {
    logger.flush()
    if (!previewRunning) {
      return
    }
    cameraView.autoFocus()
  }

  override fun continuousFocus() {
    logger.flush()
    if (!previewRunning) {
      return
    }
    cameraView.continuousFocus()
  }

  override fun <T: FrameHandler> getAttachedFrameHandler(clazz: Class<T>): T? {
    return cameraView.frameHandlerRegistry.getAttachedFrameHandler(clazz)
  }

  /**
   * Only torch mode counts as flash on, matching useFlash, which switches between TORCH and OFF.
   */
  override fun isFlashEnabled() = cameraView.flashMode == Camera.Parameters.FLASH_MODE_TORCH

  /**
   * If the preview throws IllegalStateException, the state drops back to IDLE and take-picture
   * listeners are told the attempt ended, so a caller waiting for completion is still released.
   */
  private fun takePictureInternal() {
    state = CameraState.SHOOTING
    try {
      val parameters: Camera.Parameters? = cameraView.cameraParameters
      cameraView.takePicture(PictureTransaction(cameraHost).apply {
        notifyAutoFocus = false
        notifyShutter = true
        useCallbackBuffer = true
        if (parameters != null) {
          // The transaction keeps the flash mode in effect when the shot starts; without
          // parameters it keeps its own default.
          flashMode = parameters.flashMode
        }
      })
    } catch (e: IllegalStateException) {
      state = CameraState.IDLE
      notifyTakePictureCallbacks()
    }
  }

  override fun lockMinFocusDistance(lock: Boolean) {
    logger.logDebug("GalleroCameraView", "Camera 1 API doesn't support min focus distance lock!")
  }

  override fun lockToLandscape(lock: Boolean) {
    logger.flush()
    cameraView.lockToLandscape(lock)
  }

  override fun lockToPortrait(lock: Boolean) {
    logger.flush()
    cameraView.lockToPortrait(lock)
  }

  fun stopCamera() {
    ThreadUtils.assertMainThread()
    logger.flush()
    if (!previewRunning) {
      return
    }
    // The flag and state are cleared before the camera closes, so gated calls made after this
    // point do nothing, and listeners hear onPause last.
    previewRunning = false
    state = CameraState.IDLE
    cameraView.closeCamera()
    notifyPaused()
  }

  fun startCamera() {
    ThreadUtils.assertMainThread()
    logger.flush()
    if (previewRunning) {
      return
    }
    // previewRunning takes the result of the feature check. When the check returns false, the
    // camera is still opened and listeners still get onResume, but gated calls stay inactive and a
    // later startCamera passes the guard again.
    previewRunning =
        AppContextHolder.getSapManager().isFeatureEnabled(SdkFeature.NoSdkFeature)
    state = CameraState.IDLE
    cameraView.openCamera()
    notifyResumed()
  }

  override fun onDetachedFromWindow() {
    super.onDetachedFromWindow()
    // Stops any flash animation still running once the view leaves the window.
    snapAnimationView.cancelFlash()
  }

  override fun onLayout(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int) {
    logger.flush()
    super.onLayout(changed, left, top, right, bottom)
    // Reference bounds come from the preview's own first child; with none yet, only the default
    // FrameLayout layout applies.
    val firstChild = cameraView.getChildAt(0) ?: return
    val childCount = childCount
    // Overlay children are fitted to the bounds of the camera preview surface
    val widthSpec = View.MeasureSpec.makeMeasureSpec(firstChild.width, View.MeasureSpec.AT_MOST)
    val heightSpec = View.MeasureSpec.makeMeasureSpec(firstChild.height, View.MeasureSpec.AT_MOST)
    // Index 0 is the preview, so the loop starts at 1, and any further CameraPreview child is
    // skipped. Each overlay is measured no larger than the surface and placed at the surface's
    // left, top, right and bottom.
    for (i in 1 until childCount) {
      val childAt = getChildAt(i)
      if (childAt is CameraPreview) {
        continue
      }
      childAt.measure(widthSpec, heightSpec)
      childAt.layout(
          firstChild.left,
          firstChild.top,
          firstChild.right,
          firstChild.bottom
      )
    }
  }

  override fun removeCameraStateCallback(cameraStateCallback: CameraLifecycle) {
    logger.flush()
    cameraStateCallbacks.remove(cameraStateCallback)
  }

  override fun removeFrameHandler(frameHandler: FrameHandler) {
    cameraView.frameHandlerRegistry.removeFrameHandler(frameHandler)
  }

  override fun removePictureCallback(pictureCallback: PictureCallback) {
    logger.flush()
    cameraView.removePictureCallback(pictureCallback)
  }

  override fun removeTakePictureCallback(cameraTakePictureCallback: TakePictureCallback) {
    logger.flush()
    takePictureCallbacks.remove(cameraTakePictureCallback)
  }

  /**
   * Not synchronized itself, but each half takes the lock; both halves do nothing when
   * previewRunning is false.
   */
  override fun restartPreview() {
    stopPreview()
    startPreview()
  }

  override fun setAutoFocusOnTouch(enabled: Boolean) {
    cameraView.setAutoFocusOnTouch(enabled)
  }

  fun setAutoFocusSound(enabled: Boolean) {
    logger.flush()
    cameraHost.focusEnabled = enabled
  }

  override fun setCameraModule(cameraModule: CameraFacing) {
    logger.flush()
    cameraView.setCameraModule(cameraModule)
  }

  override fun setCameraOpenCallback(cameraOpenCallback: CameraOpenListener) {
    logger.flush()
    cameraView.setCameraOpenCallback(cameraOpenCallback)
  }

  override fun setCaptureCallback(callback: TriggerCallback?) {
    captureCallback = callback
  }

  override fun setForceMaxSnappingQuality(enabled: Boolean) {
    logger.logDebug("GalleroCameraView", "Camera 1 API doesn't support forced max snapping quality")
  }

  override fun setForceMaxSnappingSize(enabled: Boolean) {
    logger.logDebug("GalleroCameraView", "Camera 1 API doesn't support forced max snapping size")
  }

  override fun setPhysicalZoom(zoom: Float) {
    logger.flush()
    cameraView.setAbsoluteZoomValue(zoom)
  }

  override fun setPhysicalZoomRange(zoomRange: ZoomRange) {
    logger.logDebug("GalleroCameraView", "Camera 1 API doesn't support physical zoom range!")
  }

  /**
   * The size is stored both on the controller and as the preview's default.
   */
  fun setPictureSize(pictureSize: Camera.Size) {
    logger.flush()
    cameraHost.pictureSize = pictureSize
    cameraView.setDefaultPictureSize(pictureSize)
  }

  override fun setPreviewMode(mode: FillMode) {
    logger.flush()
    cameraHost.previewFillMode = mode
  }

  fun setPreviewSize(previewSize: Camera.Size) {
    logger.flush()
    cameraHost.previewSize = previewSize
    cameraView.setDefaultPreviewSize(previewSize)
  }

  override fun setShutterSound(enabled: Boolean) {
    logger.flush()
    cameraHost.shutterEnabled = enabled
    cameraView.setShutterSound(enabled)
  }

  override fun setSnappingAutoAdjustment(enabled: Boolean) {
    logger.logDebug("GalleroCameraView", "Camera 1 API doesn't support snapping auto adjustment")
  }

  /**
   * The UI zoom level is forwarded unchanged as the physical zoom value.
   */
  override fun setUiZoomLevel(zoom: Float) {
    setPhysicalZoom(zoom)
  }

  /**
   * Shares this instance's lock with stopPreview and takePicture. Resetting to IDLE drops a
   * pending shot, so a focus result arriving afterwards notifies completion instead of shooting.
   */
  @Synchronized
  override fun startPreview() {
    logger.flush()
    if (!previewRunning) {
      return
    }
    state = CameraState.IDLE
    cameraView.startPreview()
  }

  @Synchronized
  override fun stopPreview() {
    logger.flush()
    if (!previewRunning) {
      return
    }
    state = CameraState.IDLE
    cameraView.stopPreview()
  }

  override fun takePicture(withAutoFocus: Boolean) {
    takePicture(withAutoFocus, false)
  }

  override fun unlockOrientation() {
    logger.flush()
    cameraView.unlockOrientation()
  }

  override fun useFlash(enabled: Boolean) {
    logger.flush()
    if (!previewRunning) {
      return
    }
    // The request is ignored when the parameters report no flash support.
    if (CameraParametersUtils.supportsFlash(cameraView.cameraParameters)) {
      cameraView.flashMode =
          if (enabled) Camera.Parameters.FLASH_MODE_TORCH else Camera.Parameters.FLASH_MODE_OFF
    }
  }

  override fun usePinchToZoom(enabled: Boolean) {
    logger.flush()
    cameraView.setScaleEnabled(enabled)
  }

  @Synchronized
  override fun takePicture(withAutoFocus: Boolean, autoCaptured: Boolean) {
    logger.flush()
    // Stored before any check, so the flag is updated even when the call returns early.
    cameraHost.isAutoCaptured = autoCaptured
    if (!AppContextHolder.getSapManager().isFeatureEnabled(SdkFeature.NoSdkFeature)) {
      return
    }
    // A capture already pending or shooting is abandoned: the state resets and listeners are
    // notified. For example, SHOOTING with the preview running becomes IDLE, listeners hear
    // completion, and the new shot proceeds; with the preview stopped, the call ends there.
    if (state != CameraState.IDLE) {
      state = CameraState.IDLE
      notifyTakePictureCallbacks()
      if (!previewRunning) {
        return
      }
    }
    // With autofocus, the shot is deferred to CameraAutoFocusHandler, which fires it when focus
    // completes.
    if (withAutoFocus) {
      state = CameraState.PENDING_SHOOT
      autoFocus()
    } else {
      takePictureInternal()
    }
  }

  /**
   * handleFocusDone fires the deferred shot if PENDING_SHOOT still holds. Otherwise, for focus
   * runs not tied to a capture or whose capture was reset, it returns to IDLE and reports
   * completion to take-picture listeners.
   */
  inner class CameraAutoFocusHandler : CameraPreview.AutoFocusListener {
    private fun handleFocusDone() {
      if (state === CameraState.PENDING_SHOOT) {
        takePictureInternal()
      } else {
        state = CameraState.IDLE
        notifyTakePictureCallbacks()
      }
    }

    override fun onAutoFocusCompleted() {
      logger.flush()
      postDelayed({ handleFocusDone() }, delayAfterFocusCompleteMs)
    }
  }

  private enum class CameraState {
    IDLE, PENDING_SHOOT, SHOOTING
  }
}
