/*
 * Hosts one camera view inside this wrapper layout and swaps it for a CWAC-based CameraView2 or a
 * CameraX view whenever cameraType changes. A change detaches the old observer, stops and removes
 * the old camera child, then builds the new view, binds it to externalLifecycleOwner or else
 * customCameraLifecycleOwner, and stores it in galleroCameraView. Zoom, focus delay and frame
 * handler lookups all go through galleroCameraView, so they do nothing, return 0 or return null
 * while it is unset. Open events are re-posted to this view's message queue.
 */
package io.gallero.sdk.ui.camera

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.OnLifecycleEvent
import app.camera.CameraOpenListener
import app.camera.CameraView2
import app.camera.FrameHandler
import androidx.core.view.children

open class GalleroCameraContainerView(context: Context, attrs: AttributeSet) : GalleroCameraWrapper(context, attrs) {

    companion object {

        @Deprecated("")
        const val POST_OPEN_DELAY_MS = 300L
    }

    enum class CameraType {
        CWAC_CAMERA,
        CAMERA_X
    }

    /**
     * Kept so the observer can be removed from the lifecycle on the next type change.
     */
    private var cwacCameraObserver: CameraViewLifecycleObserver? = null

    var cameraType: CameraType? = null
        set(value) {
            // Setting the same type again leaves the current camera view untouched.
            if (field != value) {
                field = value

                // remove the previous camera view
                cwacCameraObserver?.let { (externalLifecycleOwner ?: customCameraLifecycleOwner)?.lifecycle?.removeObserver(it) }
                cwacCameraObserver = null
                // The CWAC camera is stopped before removal; the CameraX view is only removed from
                // the layout.
                children
                        .filter { it is GalleroCameraXView || it is CameraView2 }
                        .forEach { (it as? CameraView2)?.stopCamera(); removeView(it) }

                // create a new view
                val view: View
                // A null type removes the old camera and adds no new view.
                when (value) {
                    CameraType.CWAC_CAMERA -> {
                        val cwacCamera = CameraView2(context)
                        view = cwacCamera
                        // The CWAC camera is started and stopped by the external lifecycle owner,
                        // else by the custom one, as CameraX is.
                        val observer = CameraViewLifecycleObserver(cwacCamera)
                        cwacCameraObserver = observer
                        (externalLifecycleOwner ?: customCameraLifecycleOwner)?.lifecycle?.addObserver(observer)
                        galleroCameraView = cwacCamera
                    }
                    CameraType.CAMERA_X -> {
                        val cameraX = GalleroCameraXView(context)
                        view = cameraX
                        cameraX.setLifecycleOwner(externalLifecycleOwner ?: customCameraLifecycleOwner)
                        galleroCameraView = cameraX
                    }
                    else -> return
                }

                // Index 0 puts the camera beneath any existing children, so overlays stay on top.
                addView(view, 0, FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))
            } else {
                field = value
            }
        }

    override fun <T : FrameHandler> getAttachedFrameHandler(clazz: Class<T>): T? {
        return galleroCameraView?.getAttachedFrameHandler(clazz)
    }

    /**
     * Reads 0 and drops writes while no camera view exists.
     */
    override var delayAfterFocusCompleteMs: Long
        get() = galleroCameraView?.delayAfterFocusCompleteMs ?: 0
        set(value) { galleroCameraView?.delayAfterFocusCompleteMs = value }

    // The open event is forwarded on the UI thread, delayed for the CWAC camera
    override fun setCameraOpenCallback(cameraOpenCallback: CameraOpenListener) {
        // If the camera opens while cameraType is null, the wrapper throws IllegalStateException.
        super.setCameraOpenCallback(object : CameraOpenListener {
            override fun onCameraOpened() {
                when (cameraType) {
                    CameraType.CWAC_CAMERA ->
                        postDelayed({ cameraOpenCallback.onCameraOpened() }, POST_OPEN_DELAY_MS)
                    CameraType.CAMERA_X ->
                        post { cameraOpenCallback.onCameraOpened() }
                    else -> throw IllegalStateException("Unknown camera type: $cameraType")
                }
            }
        }
        )
    }

    override fun setPhysicalZoom(newQuotient: Float) {
        galleroCameraView?.setPhysicalZoom(newQuotient)
    }

    /**
     * Ties CameraView2 to a lifecycle: it starts the camera on ON_START and stops it on ON_STOP,
     * matching how the CameraX view follows its owner.
     */
    internal class CameraViewLifecycleObserver(private val cameraView: CameraView2) : LifecycleObserver {

        @OnLifecycleEvent(Lifecycle.Event.ON_START)
        fun onStart(lifecycleOwner: LifecycleOwner) {
            cameraView.startCamera()
        }

        @OnLifecycleEvent(Lifecycle.Event.ON_STOP)
        fun onStop(lifecycleOwner: LifecycleOwner) {
            cameraView.stopCamera()
        }
    }
}
