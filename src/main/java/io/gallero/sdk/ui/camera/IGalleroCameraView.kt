package io.gallero.sdk.ui.camera

import app.camera.CameraFacing
import app.camera.CameraLifecycle
import app.camera.CameraOpenListener
import app.camera.FillMode
import app.camera.FrameHandler
import app.camera.PictureCallback
import app.camera.TakePictureCallback
import app.camera.TriggerCallback
import app.camera.ZoomRange

/**
 * Gallero Camera View interface
 */
interface IGalleroCameraView {

    /**
     * Enable or disable the shutter sound
     * @param enable - use the shutter sound
     */
    fun setShutterSound(enable: Boolean)

    /**
     * The delay in milliseconds applied after focus completes and before capture.
     */
    var delayAfterFocusCompleteMs: Long

    /**
     * Set custom delay after focus complete
     * @param delay delay ms
     */

    /**
     * Set the camera module to use.
     */
    fun setCameraModule(module: CameraFacing)

    /**
     * Set to `true` to use auto adjustment
     * @param useAutoAdjustment auto adjustment
     */
    fun setSnappingAutoAdjustment(useAutoAdjustment: Boolean)


    /**
     * Zoom is applied within the range given by setPhysicalZoomRange.
     */
    fun setPhysicalZoom(zoom: Float)

    fun setPhysicalZoomRange(range: ZoomRange)

    fun setForceMaxSnappingSize(force: Boolean)

    fun setForceMaxSnappingQuality(force: Boolean)

    /**
     * Restarts the preview
     */
    fun restartPreview()

    fun startPreview()

    fun stopPreview()

    /**
     * Switch on/off auto focus on touch event of camera view
     */
    fun setAutoFocusOnTouch(enable: Boolean)

    /**
     * Passing null clears the callback.
     */
    fun setCaptureCallback(triggerCallback: TriggerCallback?)

    fun isFlashEnabled(): Boolean

    fun useFlash(enabled: Boolean)

    fun lockToPortrait(lock: Boolean)

    fun lockToLandscape(lock: Boolean)

    /**
     * The withAutoFocus flag is passed through to the implementation.
     */
    fun takePicture(withAutoFocus: Boolean)

    fun takePicture(withAutoFocus: Boolean, autoCaptured: Boolean)

    fun unlockOrientation()

    /**
     * Auto focus method
     */
    fun autoFocus()

    /**
     * Continuous focus method
     */
    fun continuousFocus()

    /**
     * Enable/Disable pinch to zoom support in camera
     */
    fun usePinchToZoom(use: Boolean)

    fun setCameraOpenCallback(callback: CameraOpenListener)

    fun addPictureCallback(callback: PictureCallback)

    fun removePictureCallback(callback: PictureCallback)

    fun addTakePictureCallback(callback: TakePictureCallback)

    fun removeTakePictureCallback(callback: TakePictureCallback)

    fun addCameraStateCallback(callback: CameraLifecycle)

    fun removeCameraStateCallback(callback: CameraLifecycle)

    fun addFrameHandler(handler: FrameHandler)

    fun removeFrameHandler(handler: FrameHandler)

    fun setPreviewMode(fillMode: FillMode)

    fun lockMinFocusDistance(lock: Boolean)

    /**
     * Returns the attached handler of the given class type.
     */
    fun <T : FrameHandler> getAttachedFrameHandler(clazz: Class<T>): T?
}
