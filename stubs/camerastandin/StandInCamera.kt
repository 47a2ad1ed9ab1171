// Stands in for the camera device behind CameraX (which a JVM host has not got): a back camera that
// opens when use cases are bound, streams preview frames made from the stand-in image file to the
// bound ImageAnalysis analyzer (about ten a second, on a thread of its own) until it is unbound, and
// takes pictures from the same file. Its controls keep the torch and zoom state; focusing succeeds.
package camerastandin

import android.content.Context
import androidx.camera.core.Camera
import androidx.camera.core.CameraControl
import androidx.camera.core.CameraInfo
import androidx.camera.core.CameraSelector
import androidx.camera.core.FocusMeteringResult
import androidx.camera.core.ImageAnalysis
import androidx.camera.core.ImageCapture
import androidx.camera.core.Preview
import androidx.camera.core.TorchState
import androidx.camera.core.UseCase
import androidx.camera.core.ZoomState
import androidx.camera.core.impl.utils.futures.Futures
import androidx.lifecycle.MutableLiveData
import org.robolectric.util.ReflectionHelpers
import java.lang.reflect.Proxy
import java.util.concurrent.Executor

class StandInCamera {

    /** The context of the screen that bound the camera last (for the image file setting). */
    var context: Context? = null

    /** The use cases bound now. */
    val useCases: MutableSet<UseCase> = LinkedHashSet()

    private val torchState = MutableLiveData(TorchState.OFF)
    private val zoomState = MutableLiveData<ZoomState>(Zoom(1f))
    private var frameThread: Thread? = null

    @Volatile
    var framesDelivered = 0
        private set

    val camera: Camera = proxy(Camera::class.java) { name, _ ->
        when (name) {
            "getCameraInfo" -> cameraInfo
            "getCameraControl" -> cameraControl
            else -> null
        }
    }

    /**
     * Methods not listed answer null, or false or 0 for primitives. For example, getExposureState
     * gives null, where CameraX always returns a state.
     */
    private val cameraInfo: CameraInfo = proxy(CameraInfo::class.java) { name, _ ->
        when (name) {
            "getSensorRotationDegrees" -> SENSOR_ROTATION
            "hasFlashUnit" -> true
            "getTorchState" -> torchState
            "getZoomState" -> zoomState
            "getImplementationType" -> CameraInfo.IMPLEMENTATION_TYPE_FAKE
            "getCameraSelector" -> CameraSelector.DEFAULT_BACK_CAMERA
            "getLensFacing" -> CameraSelector.LENS_FACING_BACK
            else -> null
        }
    }

    /**
     * Calls not listed, such as setLinearZoom or cancelFocusAndMetering, succeed at once without
     * changing any state, unlike CameraX.
     */
    private val cameraControl: CameraControl = proxy(CameraControl::class.java) { name, args ->
        when (name) {
            "enableTorch" -> {
                torchState.postValue(if (args?.get(0) == true) TorchState.ON else TorchState.OFF)
                Futures.immediateFuture<Void>(null)
            }
            "setZoomRatio" -> {
                // Out-of-range ratios are clamped to 1..8 here, so 10f becomes 8f. CameraX instead
                // fails the returned future with IllegalArgumentException.
                zoomState.postValue(Zoom((args!![0] as Float).coerceIn(MIN_ZOOM, MAX_ZOOM)))
                Futures.immediateFuture<Void>(null)
            }
            "startFocusAndMetering" -> Futures.immediateFuture(FocusMeteringResult.create(true))
            "setExposureCompensationIndex" -> Futures.immediateFuture(0)
            else -> Futures.immediateFuture<Void>(null)
        }
    }

    fun bind(cases: List<UseCase>) {
        useCases.addAll(cases)
        if (frameThread == null && useCases.any { it is ImageAnalysis }) {
            startFrames()
        }
    }

    fun unbind(cases: List<UseCase>) {
        useCases.removeAll(cases.toSet())
        if (useCases.none { it is ImageAnalysis }) stopFrames()
    }

    /** Takes a picture from the image file and hands it to [callback] on [executor]. */
    fun takePicture(executor: Executor, callback: ImageCapture.OnImageCapturedCallback) {
        val picture = FileImageProxy.jpegPicture(CameraImageFile.current(context), SENSOR_ROTATION)
        executor.execute { callback.onCaptureSuccess(picture) }
    }

    private fun startFrames() {
        val image = CameraImageFile.current(context)
        frameThread = Thread({
            try {
                while (!Thread.currentThread().isInterrupted) {
                    val analysis = useCases.filterIsInstance<ImageAnalysis>().firstOrNull() ?: break
                    val analyzer = ReflectionHelpers.getField<ImageAnalysis.Analyzer?>(analysis, "mSubscribedAnalyzer")
                    val executor = ReflectionHelpers.getField<Executor?>(analysis, "mSubscribedAnalyzerExecutor")
                    // Frames keep coming every interval whatever backpressure strategy the
                    // ImageAnalysis was given, and whether or not the analyzer closed the last
                    // frame.
                    if (analyzer != null && executor != null) {
                        val frame = FileImageProxy.yuvFrame(image, SENSOR_ROTATION)
                        executor.execute { analyzer.analyze(frame) }
                        framesDelivered++
                    }
                    Thread.sleep(FRAME_INTERVAL_MS)
                }
            } catch (e: InterruptedException) {
                // unbound: the device stops streaming
            } catch (e: java.util.concurrent.RejectedExecutionException) {
                // the analysis executor is shut down
            }
        }, "stand-in camera frames").apply {
            isDaemon = true
            start()
        }
    }

    private fun stopFrames() {
        frameThread?.interrupt()
        frameThread = null
    }

    private class Zoom(private val ratio: Float) : ZoomState {
        override fun getZoomRatio() = ratio
        override fun getMaxZoomRatio() = MAX_ZOOM
        override fun getMinZoomRatio() = MIN_ZOOM
        override fun getLinearZoom() = (ratio - MIN_ZOOM) / (MAX_ZOOM - MIN_ZOOM)
    }

    companion object {
        const val SENSOR_ROTATION = 0
        const val FRAME_INTERVAL_MS = 100L
        const val MIN_ZOOM = 1f
        const val MAX_ZOOM = 8f

        @Suppress("UNCHECKED_CAST")
        private fun <T> proxy(type: Class<T>, answer: (String, Array<Any?>?) -> Any?): T =
            Proxy.newProxyInstance(type.classLoader, arrayOf(type)) { self, method, args ->
                when (method.name) {
                    "equals" -> self === args?.get(0)
                    "hashCode" -> System.identityHashCode(self)
                    "toString" -> "stand-in ${type.simpleName}"
                    else -> answer(method.name, args) ?: defaultValue(method.returnType)
                }
            } as T

        private fun defaultValue(type: Class<*>): Any? = when (type) {
            Boolean::class.javaPrimitiveType -> false
            Int::class.javaPrimitiveType -> 0
            Float::class.javaPrimitiveType -> 0f
            Long::class.javaPrimitiveType -> 0L
            Double::class.javaPrimitiveType -> 0.0
            else -> null
        }
    }
}
