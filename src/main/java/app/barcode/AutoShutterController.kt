/*
 * Takes a picture automatically once barcodes keep being detected in the camera preview.
 * Construction registers the frame handler and the picture, state and take-picture callbacks on
 * the camera view, and, when given a BarcodeFrameHandler, also subscribes to its scan results.
 * Detections count only while the camera is resumed: the first one only records a time, and a
 * later one arriving more than delayMs after the last recorded time posts a capture to the main
 * thread. shutterPending keeps one capture queued at a time until a picture callback, completion
 * callback or pause clears it.
 */
package app.barcode

import android.os.Handler
import android.os.Looper
import android.os.SystemClock
import app.camera.CameraLifecycle
import app.camera.CameraResult
import app.camera.CaptureInfo
import app.camera.FrameHandler
import app.camera.SimplePictureCallback
import quarovel.BarcodeScanResult
import io.gallero.sdk.LicenseException
import io.gallero.sdk.ui.camera.IGalleroCameraView
import io.gallero.sdk.util.log.Logger
import java.util.concurrent.atomic.AtomicBoolean
import java.util.concurrent.atomic.AtomicLong
import logging.AppLogger

class AutoShutterController(
    private val cameraView: IGalleroCameraView,
    frameHandler: FrameHandler
) {

    companion object {
        /**
         * BarcodeFrameHandler is more specific than FrameHandler, so this call resolves to the
         * secondary constructor and the detection listener gets attached.
         */
        fun create(
            cameraView: IGalleroCameraView,
            barcodeDetectorFrameHandler: BarcodeFrameHandler
        ): AutoShutterController {
            return AutoShutterController(cameraView, barcodeDetectorFrameHandler)
        }
    }

    /**
     * Only this constructor subscribes to detections; the primary constructor alone registers the
     * callbacks but never triggers a capture.
     */
    constructor(
        cameraView: IGalleroCameraView,
        barcodeDetectorFrameHandler: BarcodeFrameHandler
    ) : this(cameraView, barcodeDetectorFrameHandler as FrameHandler) {
        barcodeDetectorFrameHandler.addListener(DetectionHandler())
    }

    /**
     * elapsedRealtime in ms of the last recorded detection; 0 means none since creation or the
     * last pause.
     */
    private var lastDetectionTime: Long = 0
    private val delayMs = AtomicLong(1000)
    private val logger: Logger = AppLogger.logger
    /**
     * Stays false until onResume, so results delivered before the camera resumes are ignored.
     */
    private val detectionEnabled = AtomicBoolean(false)
    /**
     * Main-looper handler; the callbacks' removeCallbacksAndMessages(null) drops every runnable
     * still queued on it, including a pending capture.
     */
    private val handler = Handler(Looper.getMainLooper())
    private val useFlash = false
    private val shutterPending = AtomicBoolean(false)
    /**
     * Read when the runnable runs, not when it is posted, so disabling after a post still cancels
     * that capture.
     */
    private var enabled = true

    init {
        cameraView.addFrameHandler(frameHandler)
        cameraView.addPictureCallback(PictureTakenCallback())
        cameraView.addCameraStateCallback(CameraStateCallback())
        cameraView.addTakePictureCallback(TakePictureCallback())
    }

    /**
     * Runs on the main thread via requestShutter; a set flag means a capture is already queued or
     * in progress, so further requests are dropped.
     */
    private fun postTakePicture() {
        if (!shutterPending.get()) {
            shutterPending.set(true)
            handler.post(takePictureRunnable)
        }
    }

    private val takePictureRunnable = Runnable {
        // Clearing the flag here lets the next detection request a capture again once re-enabled.
        if (!enabled) {
            shutterPending.set(false)
            return@Runnable
        }
        cameraView.takePicture(useFlash, true)
    }

    inner class CameraStateCallback : CameraLifecycle {

        /**
         * Resetting lastDetectionTime means the first detection after resume only restarts timing
         * instead of firing at once.
         */
        override fun onPause() {
            shutterPending.set(false)
            detectionEnabled.set(false)
            lastDetectionTime = 0
        }

        override fun onResume() {
            detectionEnabled.set(true)
        }
    }

    inner class PictureTakenCallback : SimplePictureCallback() {

        override fun onPictureTaken(image: ByteArray, captureInfo: CaptureInfo) {
            handler.removeCallbacksAndMessages(null)
            shutterPending.set(false)
        }
    }

    inner class TakePictureCallback : app.camera.TakePictureCallback {
        override fun onTakePictureCompleted() {
            handler.removeCallbacksAndMessages(null)
            shutterPending.set(false)
        }
    }

    inner class DetectionHandler : BarcodeFrameHandler.BarcodeListener {

        fun requestShutter() {
            // Posting moves the work to the main thread whatever thread delivered the result.
            handler.post { postTakePicture() }
        }

        /**
         * Returns false on every path, so this listener never marks a result as handled; Failure
         * results are ignored.
         */
        override fun handle(result: CameraResult<BarcodeScanResult, LicenseException>): Boolean {

            logger.flush()

            if (result is CameraResult.Success) {
                val m = result.value
                if (!detectionEnabled.get()) return false

                if (m != null) {

                    if (m.barcodeItems.isEmpty()) return false

                    // Example with delayMs 1000: detection at 5000 with no prior time records 5000
                    // only; at 5600 elapsed is 600, nothing changes; at 6100 elapsed is 1100, a
                    // capture is requested and 6100 is recorded.
                    val elapsed = SystemClock.elapsedRealtime() - lastDetectionTime

                    if (elapsed > delayMs.get()) {

                        if (lastDetectionTime != 0L) {
                            requestShutter()
                        }

                        lastDetectionTime = SystemClock.elapsedRealtime()
                    }
                }

            }
            return false
        }
    }

    var isEnabled: Boolean
        get() = enabled
        set(value) {
            enabled = value
        }

    fun setDelayFromFactor(factor: Float) {
        // factor 1 means no delay, factor 0 means a delay of 3000 ms
        logger.flush()
        // Example: factor 0.25 gives f 0.75 and 2250 ms; 1.5 is clamped to 1 giving 0 ms, where
        // any positive elapsed time triggers.
        val f = 1 - factor.coerceIn(0f, 1f)
        val delayMs = (f * 3000f).toLong()
        this.delayMs.set(delayMs)
    }
}
