/*
 * Holds a camera view object behind a FrameLayout subclass and relays each IGalleroCameraView call
 * to whatever instance is in galleroCameraView. Nearly every relayed method runs ensureCameraView
 * first. The exceptions are getAttachedFrameHandler, which returns null without checking, and
 * delayAfterFocusCompleteMs, which reads 0 and ignores writes. onResume, onPause and onCloseCamera
 * start, stop and destroy the camera through a CustomCameraLifecycleOwner created along with the
 * view. Once setLifecycleOwner has swapped that owner for an external LifecycleOwner, those three
 * calls only perform the null check.
 */
package io.gallero.sdk.ui.camera

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout
import androidx.lifecycle.LifecycleOwner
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
 * Camera view that forwards every IGalleroCameraView call to galleroCameraView, which must be set
 * before any forwarded call; until then most calls throw IllegalStateException.
 */
abstract class GalleroCameraWrapper(context: Context, val attrs: AttributeSet) :
    FrameLayout(context, attrs), IGalleroCameraView {

    /**
     * The delegate for every forwarded call. Guarded methods throw while it is null. Reassigning
     * it sends all later calls to the new instance, and this class does no teardown of the
     * previous one.
     */
    var galleroCameraView: IGalleroCameraView? = null
    /**
     * Assigned by setLifecycleOwner.
     */
    var externalLifecycleOwner: LifecycleOwner? = null
    /**
     * Created eagerly so that onPause, onResume and onCloseCamera drive the camera by default.
     * Once it is null, those three methods only run ensureCameraView.
     */
    var customCameraLifecycleOwner: CustomCameraLifecycleOwner? =
        CustomCameraLifecycleOwner()


    // region LifecycleOwner
    fun setLifecycleOwner(lifecycleOwner: LifecycleOwner) {
        // The previous owner is dropped here without a stopCamera or destroyCamera call on it.
        customCameraLifecycleOwner = null
        externalLifecycleOwner = lifecycleOwner
    }

    fun onPause() {
        // The check runs whether or not a built-in owner exists, so pausing before
        // galleroCameraView is set throws in either setup.
        ensureCameraView()
        customCameraLifecycleOwner?.stopCamera()
    }

    fun onResume() {
        ensureCameraView()
        customCameraLifecycleOwner?.startCamera()
    }

    /**
     * Destroys the camera before detaching; this throws if galleroCameraView was never set.
     */
    override fun onDetachedFromWindow() {
        // This runs before super, so the camera is destroyed while the view is still attached to
        // its window.
        onCloseCamera()
        super.onDetachedFromWindow()
    }

    fun onCloseCamera() {
        ensureCameraView()
        customCameraLifecycleOwner?.destroyCamera()
    }
    // endregion 

    // region IGalleroCameraViewImpl
    fun ensureCameraView() {
        // This is only a null check. Callers still use ?. afterwards because galleroCameraView is
        // a mutable property, and Kotlin will not smart-cast it after this check.
        if (galleroCameraView == null)
            throw IllegalStateException("CameraView is not set")
    }

    override fun addCameraStateCallback(cameraStateCallback: CameraLifecycle) {
        ensureCameraView()
        galleroCameraView?.addCameraStateCallback(cameraStateCallback)
    }

    override fun removeCameraStateCallback(cameraStateCallback: CameraLifecycle) {
        ensureCameraView()
        galleroCameraView?.removeCameraStateCallback(cameraStateCallback)
    }

    override fun addFrameHandler(frameHandler: FrameHandler) {
        ensureCameraView()
        galleroCameraView?.addFrameHandler(frameHandler)
    }

    override fun removeFrameHandler(frameHandler: FrameHandler) {
        ensureCameraView()
        galleroCameraView?.removeFrameHandler(frameHandler)
    }

    override fun addPictureCallback(pictureCallback: PictureCallback) {
        ensureCameraView()
        galleroCameraView?.addPictureCallback(pictureCallback)
    }

    override fun removePictureCallback(pictureCallback: PictureCallback) {
        ensureCameraView()
        galleroCameraView?.removePictureCallback(pictureCallback)
    }

    override fun addTakePictureCallback(cameraTakePictureCallback: TakePictureCallback) {
        ensureCameraView()
        galleroCameraView?.addTakePictureCallback(cameraTakePictureCallback)
    }

    override fun removeTakePictureCallback(cameraTakePictureCallback: TakePictureCallback) {
        ensureCameraView()
        galleroCameraView?.removeTakePictureCallback(cameraTakePictureCallback)
    }

    override fun setCaptureCallback(captureCallback: TriggerCallback?) {
        ensureCameraView()
        galleroCameraView?.setCaptureCallback(captureCallback)
    }

    override fun <T : FrameHandler> getAttachedFrameHandler(clazz: Class<T>): T? {
        // There is no ensureCameraView call here, so with no delegate set this returns null
        // instead of throwing.
        return galleroCameraView?.getAttachedFrameHandler(clazz)
    }

    override fun setPreviewMode(mode: FillMode) {
        ensureCameraView()
        galleroCameraView?.setPreviewMode(mode)
    }

    override fun startPreview() {
        ensureCameraView()
        galleroCameraView?.startPreview()
    }

    override fun stopPreview() {
        ensureCameraView()
        galleroCameraView?.stopPreview()
    }

    override fun restartPreview() {
        ensureCameraView()
        galleroCameraView?.restartPreview()
    }

    override fun takePicture(withAutoFocus: Boolean) {
        ensureCameraView()
        galleroCameraView?.takePicture(withAutoFocus)
    }

    /**
     * Also passes autoCaptured through; the one-argument overload above leaves that choice to the
     * delegate.
     */
    override fun takePicture(withAutoFocus: Boolean, autoCaptured: Boolean) {
        ensureCameraView()
        galleroCameraView?.takePicture(withAutoFocus, autoCaptured)
    }

    override var delayAfterFocusCompleteMs: Long
        get() {
            // Unchecked. It reads 0 while no delegate is set, and the setter drops the value in
            // that case, so a delay assigned before galleroCameraView exists does not carry over
            // to it.
            return galleroCameraView?.delayAfterFocusCompleteMs ?: 0L
        }
        set(value) {
            galleroCameraView?.delayAfterFocusCompleteMs = value
        }

    override fun autoFocus() {
        ensureCameraView()
        galleroCameraView?.autoFocus()
    }

    override fun continuousFocus() {
        ensureCameraView()
        galleroCameraView?.continuousFocus()
    }

    override fun useFlash(enabled: Boolean) {
        ensureCameraView()
        galleroCameraView?.useFlash(enabled)
    }

    override fun isFlashEnabled(): Boolean {
        ensureCameraView()
        // After ensureCameraView, the false fallback is reached only if galleroCameraView was
        // cleared between the check and this read.
        return galleroCameraView?.isFlashEnabled() ?: false
    }

    override fun setCameraOpenCallback(cameraOpenCallback: CameraOpenListener) {
        ensureCameraView()
        galleroCameraView?.setCameraOpenCallback(cameraOpenCallback)
    }

    override fun lockMinFocusDistance(locked: Boolean) {
        ensureCameraView()
        galleroCameraView?.lockMinFocusDistance(locked)
    }

    override fun lockToLandscape(locked: Boolean) {
        ensureCameraView()
        galleroCameraView?.lockToLandscape(locked)
    }

    override fun lockToPortrait(locked: Boolean) {
        ensureCameraView()
        galleroCameraView?.lockToPortrait(locked)
    }

    override fun unlockOrientation() {
        ensureCameraView()
        galleroCameraView?.unlockOrientation()
    }

    override fun setAutoFocusOnTouch(enabled: Boolean) {
        ensureCameraView()
        galleroCameraView?.setAutoFocusOnTouch(enabled)
    }

    override fun setCameraModule(cameraModule: CameraFacing) {
        ensureCameraView()
        galleroCameraView?.setCameraModule(cameraModule)
    }

    override fun setForceMaxSnappingQuality(forceMaxSnappingQuality: Boolean) {
        ensureCameraView()
        galleroCameraView?.setForceMaxSnappingQuality(forceMaxSnappingQuality)
    }

    override fun setForceMaxSnappingSize(forceMaxSnappingSize: Boolean) {
        ensureCameraView()
        galleroCameraView?.setForceMaxSnappingSize(forceMaxSnappingSize)
    }

    override fun setPhysicalZoom(zoomFactor: Float) {
        ensureCameraView()
        galleroCameraView?.setPhysicalZoom(zoomFactor)
    }

    override fun setPhysicalZoomRange(zoomRange: ZoomRange) {
        ensureCameraView()
        galleroCameraView?.setPhysicalZoomRange(zoomRange)
    }

    override fun setShutterSound(isOn: Boolean) {
        ensureCameraView()
        galleroCameraView?.setShutterSound(isOn)
    }

    override fun setSnappingAutoAdjustment(snappingAutoAdjustment: Boolean) {
        ensureCameraView()
        galleroCameraView?.setSnappingAutoAdjustment(snappingAutoAdjustment)
    }

    override fun usePinchToZoom(usePinchToZoom: Boolean) {
        ensureCameraView()
        galleroCameraView?.usePinchToZoom(usePinchToZoom)
    }
    // endregion 
}
