package snapping

import android.content.Context
import android.hardware.Sensor
import android.hardware.SensorEvent
import android.hardware.SensorEventListener
import android.hardware.SensorManager
import android.os.Handler
import android.os.Looper
import android.os.SystemClock
import android.view.View
import app.camera.CameraLifecycle
import app.camera.CaptureInfo
import app.camera.SimplePictureCallback
import app.camera.TakePictureCallback
import io.gallero.sdk.ui.camera.IGalleroCameraView
import java.util.concurrent.atomic.AtomicBoolean
import kotlin.math.abs
import kotlin.math.sqrt

/**
 * Base of the auto-snapping controllers: takes a picture with the camera view once the subclass's
 * recognition result has passed the predicates, while the camera is resumed and the controller is
 * enabled. The predicates are: the device is not shaking (when [shakeDetectionEnabled]), and the
 * result has held for a delay set by [sensitivity] (1 snaps at once, 0 waits 3000 ms).
 */
abstract class AutoSnappingControl<T>(cameraView: IGalleroCameraView) {

    open val cameraView: IGalleroCameraView = cameraView

    /** Set while the camera is resumed; results that arrive otherwise are not snapped. */
    val isResumed = AtomicBoolean(false)

    var isEnabled = true

    var shakeDetectionEnabled = false

    var sensitivity = 0.5f
        set(value) {
            field = value.coerceIn(0f, 1f)
        }

    var forceAutofocusBeforeSnap = false

    private var snappingCallback: SnappingCallback? = null
    private val handler = Handler(Looper.getMainLooper())
    private val snapPending = AtomicBoolean(false)
    private var firstPassedAt = 0L
    private var lastShakeAt = 0L
    private val sensorManager = ((cameraView as? View)?.context)?.getSystemService(Context.SENSOR_SERVICE) as? SensorManager

    private val shakeListener = object : SensorEventListener {
        override fun onSensorChanged(event: SensorEvent) {
            val (x, y, z) = event.values
            // More than 1.5 m/s² away from gravity counts as a shake.
            if (abs(sqrt(x * x + y * y + z * z) - SensorManager.GRAVITY_EARTH) > 1.5f) lastShakeAt = SystemClock.elapsedRealtime()
        }

        override fun onAccuracyChanged(sensor: Sensor?, accuracy: Int) {}
    }

    init {
        cameraView.addCameraStateCallback(object : CameraLifecycle {
            override fun onResume() {
                isResumed.set(true)
                sensorManager?.getDefaultSensor(Sensor.TYPE_ACCELEROMETER)?.let {
                    sensorManager.registerListener(shakeListener, it, SensorManager.SENSOR_DELAY_UI)
                }
            }

            override fun onPause() {
                isResumed.set(false)
                sensorManager?.unregisterListener(shakeListener)
                snapPending.set(false)
                resetPredicates()
            }
        })
        cameraView.addPictureCallback(object : SimplePictureCallback() {
            override fun onPictureTaken(image: ByteArray, captureInfo: CaptureInfo) {
                snapPending.set(false)
            }
        })
        cameraView.addTakePictureCallback(TakePictureCallback { snapPending.set(false) })
    }

    fun setAutoSnappingCallback(callback: SnappingCallback?) {
        snappingCallback = callback
    }

    /**
     * Takes a picture on the main thread if the controller is enabled, no picture is pending, and
     * [param] passes the predicates; the callback may take over.
     */
    protected fun trySnap(param: T) {
        if (!isEnabled || snapPending.get() || !runPredicates(param)) return
        resetPredicates()
        snapPending.set(true)
        handler.post {
            if (!isEnabled || !isResumed.get() || snappingCallback?.onAutoSnapping() == true) {
                snapPending.set(false)
            } else {
                cameraView.takePicture(forceAutofocusBeforeSnap)
            }
        }
    }

    /** True once the device has been still and results have passed for the sensitivity's delay. */
    open fun runPredicates(param: T): Boolean {
        val now = SystemClock.elapsedRealtime()
        if (shakeDetectionEnabled && now - lastShakeAt < SHAKE_QUIET_MS && lastShakeAt != 0L) {
            resetPredicates()
            return false
        }
        if (firstPassedAt == 0L) firstPassedAt = now
        return now - firstPassedAt >= ((1f - sensitivity) * MAX_DELAY_MS).toLong()
    }

    fun resetPredicates() {
        firstPassedAt = 0L
    }

    /** Takes the controller's handlers off the frame handler (and the view, where it added them). */
    abstract fun detach()

    private companion object {
        const val MAX_DELAY_MS = 3000f
        const val SHAKE_QUIET_MS = 500L
    }
}
