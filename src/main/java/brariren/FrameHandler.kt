package brariren

import android.graphics.Matrix
import android.graphics.Rect
import android.graphics.RectF
import app.camera.CameraResult
import app.camera.ResultHandler
import app.listener.SdkFeature
import di.sap.AppContextHolder
import io.gallero.sap.SapManager
import io.gallero.sdk.mcrecognizer.entity.MedicalCertificateRecognizerResult
import io.gallero.sdk.ui.camera.IGalleroCameraView
import io.gallero.sdk.util.log.Logger
import logging.AppLogger

/**
 * Frame handler for medical certificate recognition.
 *
 * Each preview frame is passed to the [MedicalCertificateScanner], and the registered
 * `MedicalCertificateResultHandler`s are notified with the recognition result. If the license
 * does not include medical certificate recognition, they are notified with a failure instead.
 *
 * Use `MedicalCertificateFrameHandlerFactory.attach()` to obtain an instance registered in a camera view.
 */
class FrameHandler(
    private val recognizer: MedicalCertificateScanner
) : app.camera.FrameHandler() {

    /**
     * These options are read on every frame, so a change applies from the next frame. All start
     * off.
     */
    var recognizePatientInfo = false
    var returnCroppedDocument = false
    var recognizeBarcode = false

    /**
     * Every access locks this set, so adding or removing cannot overlap the loop in
     * notifyHandlers. Adding the same handler twice keeps one entry.
     */
    private val handlers = mutableSetOf<MedicalCertificateResultHandler>()

    fun interface MedicalCertificateResultHandler : ResultHandler<MedicalCertificateRecognizerResult, io.gallero.sdk.LicenseException>

    private val sapManager: SapManager = AppContextHolder.getSapManager()
    private val logger: Logger = AppLogger.logger

    /**
     * Converts the relative visible area of the preview frame into pixel coordinates of the rotated frame.
     *
     * @param previewFrame The incoming frame
     * @return the visible area as a rectangle, or null if the frame has no visible area
     */
    fun previewFrameToRect(previewFrame: Frame): Rect? =
        previewFrame.visibleRect?.let { visibleRect ->
            val scaledVisibleRect = RectF(visibleRect)
            val newFrameWidth: Float = previewFrame.width.toFloat()
            val newFrameHeight: Float = previewFrame.height.toFloat()
            val rotatedFrameRect: RectF = RectF(0f, 0f, newFrameWidth, newFrameHeight)
            val matrix = Matrix().apply {
                setRotate(
                    previewFrame.frameOrientation.toFloat(),
                    0.5f,
                    0.5f
                )
            }
            matrix.mapRect(scaledVisibleRect)
            matrix.setRotate(
                previewFrame.frameOrientation.toFloat(),
                rotatedFrameRect.width() / 2f,
                rotatedFrameRect.height() / 2f
            )
            // For 90 or 270 degrees the width and height swap. A 640x480 frame maps to a rectangle
            // 480 wide and 640 high. Only its size is used below.
            matrix.mapRect(rotatedFrameRect)
            // Relative coordinates are scaled by the rotated size. For example, left 0.25 of width
            // 480 gives 120.
            scaledVisibleRect.left = rotatedFrameRect.width() * visibleRect.left
            scaledVisibleRect.top = rotatedFrameRect.height() * visibleRect.top
            scaledVisibleRect.right = rotatedFrameRect.width() * visibleRect.right
            scaledVisibleRect.bottom = rotatedFrameRect.height() * visibleRect.bottom
            // toInt() truncates each coordinate toward zero.
            Rect(
                scaledVisibleRect.left.toInt(),
                scaledVisibleRect.top.toInt(),
                scaledVisibleRect.right.toInt(),
                scaledVisibleRect.bottom.toInt()
            )
        }

    /**
     * All handlers are called, because `or` does not short-circuit. If any one returns true, the
     * combined flag is true.
     */
    private fun notifyHandlers(result: CameraResult<MedicalCertificateRecognizerResult, io.gallero.sdk.LicenseException>): Boolean =
        processResult {
            synchronized(handlers) {
                var shouldPauseAndWait = false
                for (handler in handlers)
                    shouldPauseAndWait = shouldPauseAndWait or handler.handle(result)
                shouldPauseAndWait
            }
        }


    fun addHandler(handler: MedicalCertificateResultHandler) {
        synchronized(handlers) {
            handlers.add(handler)
        }
    }

    fun removeHandler(handler: MedicalCertificateResultHandler) {
        synchronized(handlers) {
            handlers.remove(handler)
        }
    }

    /**
     * Synchronized on this instance, so frames are processed one at a time per handler.
     */
    @Synchronized
    override fun handleFrame(previewFrame: Frame): Boolean {
        logger.flush()

        // The license feature is checked again on every frame.
        val isMedicalCertificateRecognizerAvailable =
            sapManager.isFeatureEnabled(SdkFeature.MedicalCertRecognition)

        // Without the feature, handlers receive a failure built from the SapManager, and the
        // recognizer is never called.
        if (!isMedicalCertificateRecognizerAvailable) {
            notifyHandlers(
                CameraResult.Failure(
                    io.gallero.sdk.LicenseException(sapManager.licenseStatus.licenseStatusMessage)
                )
            )
            return false
        }

        // A null result notifies no handler and returns false. A frame without a visible area
        // passes an empty Rect.
        return recognizer.recognizeMcNv21(
            nv21 = previewFrame.frame,
            width = previewFrame.width,
            height = previewFrame.height,
            orientation = previewFrame.frameOrientation,
            recognizePatientInfo = recognizePatientInfo,
            returnCroppedDocument = returnCroppedDocument,
            recognizeBarcode = recognizeBarcode,
            visibleRect = previewFrameToRect(previewFrame) ?: Rect()
        )
            ?.let { mcResult ->
                notifyHandlers(CameraResult.Success(mcResult))
            } ?: false
    }

    /**
     * Factory method for safely instantiating FrameHandler and registering it in the `cameraView`.
     */
    companion object MedicalCertificateFrameHandlerFactory {
        fun attach(cameraView: IGalleroCameraView, recognizer: MedicalCertificateScanner): FrameHandler {
            // If the view already has a FrameHandler, that one is reused and the recognizer
            // argument is not used. Either way it is added to the view.
            val frameHandler = (cameraView.getAttachedFrameHandler(FrameHandler::class.java)
                ?: FrameHandler(recognizer))
            cameraView.addFrameHandler(frameHandler)
            return frameHandler
        }
    }
}
