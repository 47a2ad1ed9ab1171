package app.mrz

import app.camera.CameraResult
import app.camera.FrameHandler
import app.camera.ResultHandler
import app.listener.SdkFeature
import di.sap.AppContextHolder
import io.gallero.mrzscanner.model.MRZGenericDocument
import io.gallero.sdk.LicenseException
import io.gallero.sdk.ui.camera.IGalleroCameraView
import logging.AppLogger
import java.util.LinkedHashSet

/**
 * Frame handler responsible for [MRZGenericDocument] recognition.
 *
 * Feeds every frame of the live preview to its [MRZScannerSource] and then sends the
 * [MRZGenericDocument] result to its [FrameResultListener] consumers.
 */
class MRZFrameHandler(private val mrzScanner: MRZScannerSource) : FrameHandler() {

    /**
     * Insertion order sets the order listeners are called in; adding the same listener twice keeps
     * a single entry.
     */
    private val handlers: MutableSet<FrameResultListener> = LinkedHashSet()
    private val sapManager = AppContextHolder.getSapManager()
    private val logger = AppLogger.logger

    /**
     * `or` does not short-circuit, so every listener is called even after one returns true; the
     * result is true if any listener returned true.
     */
    private fun dispatchResult(result: CameraResult<MRZGenericDocument, LicenseException>): Boolean {
        return processResult {
            var hadUI = false
            synchronized(this.handlers) {
                for (listener in handlers) {
                    hadUI = hadUI or listener.handle(result)
                }
            }
            hadUI
        }
    }

    fun addHandler(resultHandler: FrameResultListener) {
        synchronized(handlers) {
            handlers.add(resultHandler)
        }
    }

    @Synchronized
    override fun handleFrame(previewFrame: Frame): Boolean {
        logger.flush()

        // License check
        if (!sapManager.isFeatureEnabled(SdkFeature.MRZRecognition)) {
            // Without the feature, listeners receive a failure and the frame returns false without
            // any recognition.
            dispatchResult(CameraResult.Failure(LicenseException(sapManager.licenseStatus.licenseStatusMessage)))
            return false
        }

        var result: MRZGenericDocument? = null

        // 1) Try to recognize MRZ inside the finder rectangle of the preview:
        val finderRect = previewFrame.finderRect
        // The finder pass always runs with detectMRZ set to false.
        if (finderRect != null) {
            result = mrzScanner.recognizeInFinder(
                previewFrame.frame,
                previewFrame.width,
                previewFrame.height,
                previewFrame.frameOrientation,
                finderRect,
                false
            )
        }

        // 2) Fall back to the whole frame if nothing was found inside the finder:
        if (finderRect == null || result == null) {
            // Runs when there is no finder or the finder pass returned null, so one frame costs at
            // most two recognition passes.
            result = mrzScanner.recognize(
                previewFrame.frame,
                previewFrame.width,
                previewFrame.height,
                previewFrame.frameOrientation
            )
        }

        // A found document returns whatever the listeners reported.
        return when (result) {
            null  -> {
                true // keep running detection & recognition
            }
            else -> {
                dispatchResult(CameraResult.Success(result))
            }
        }
    }

    /**
     * Observer interface to obtain [CameraResult] if there is one.
     */
    interface FrameResultListener: ResultHandler<MRZGenericDocument, LicenseException>

    companion object MRZFrameHandlerFactory {
        fun attach(cameraView: IGalleroCameraView, mrzScanner: MRZScannerSource): MRZFrameHandler {
            // An already attached handler is reused, and then the mrzScanner argument is not used.
            var frameHandler = cameraView.getAttachedFrameHandler(MRZFrameHandler::class.java)
            if (frameHandler == null) {
                frameHandler = MRZFrameHandler(mrzScanner)
            }

            cameraView.addFrameHandler(frameHandler)

            return frameHandler
        }
    }
}
