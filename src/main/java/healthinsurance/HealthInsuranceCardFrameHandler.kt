/*
 * Runs health insurance card recognition on camera preview frames and passes each outcome to
 * registered result handlers. handleFrame first checks that EHICRecognition is licensed and
 * reports a LicenseException failure if it is not. Otherwise it searches the finder area, falls
 * back to the whole frame, and dispatches the outcome through notifyHandlers inside processResult.
 */
package healthinsurance

import android.graphics.Rect
import app.camera.CameraResult
import app.camera.FrameHandler
import di.sap.AppContextHolder
import io.gallero.hicscanner.model.HealthInsuranceCardRecognitionResult
import io.gallero.sap.SapManager
import io.gallero.sdk.LicenseException
import io.gallero.sdk.ui.camera.IGalleroCameraView
import io.gallero.sdk.util.log.Logger
import app.listener.SdkFeature
import logging.AppLogger

class HealthInsuranceCardFrameHandler(private val scanner: HealthInsuranceCardScanner) : FrameHandler() {

    /**
     * Insertion-ordered set, so handlers are called in the order they were added and adding the
     * same handler twice has no effect.
     */
    private val resultHandlers = LinkedHashSet<ResultHandler>()
    private val logger: Logger = AppLogger.logger

    private val sapManager: SapManager

    /**
     * Synchronized on the handler, so frames from different threads are scanned one at a time.
     */
    @Synchronized
    override fun handleFrame(previewFrame: Frame): Boolean {
        logger.flush()

        if (!sapManager.isFeatureEnabled(SdkFeature.EHICRecognition)) {
            notifyHandlers(CameraResult.Failure(LicenseException(sapManager.licenseStatus.licenseStatusMessage)))
            return false
        }

        var result: HealthInsuranceCardRecognitionResult? = null
        val finderRect: Rect? = previewFrame.finderRect
        if (finderRect != null) {
            result = scanner.recognizeWithFinder(previewFrame.frame, previewFrame.width, previewFrame.height,
                    previewFrame.frameOrientation, finderRect)
        }

        // Fall back to the whole frame when there is no finder area or nothing was found in it
        if (result == null) {
            result = scanner.recognize(previewFrame.frame, previewFrame.width, previewFrame.height,
                    previewFrame.frameOrientation)
        }

        // If both searches return null, Success still carries null, so handlers must accept an
        // empty result.
        return notifyHandlers(CameraResult.Success(result))
    }

    private fun notifyHandlers (result: CameraResult<HealthInsuranceCardRecognitionResult?, LicenseException>): Boolean {
        return processResult {
            var success = false
            synchronized(resultHandlers) {
                for (h in resultHandlers) {
                    // Non-short-circuit or: every handler runs, and the frame counts as handled if
                    // any of them returns true.
                    success = success or h.handle(result)
                }
            }
            success
        }
    }

    fun addResultHandler(h: ResultHandler) {
        synchronized(resultHandlers) {
            resultHandlers.add(h)
        }
    }

    companion object {

        /**
         * Reuses a handler already attached to the view, in which case the given scanner is not
         * used, and then registers it with the view.
         */
        fun attach(cameraView: IGalleroCameraView, healthInsuranceCardScanner: HealthInsuranceCardScanner): HealthInsuranceCardFrameHandler {
            val h: HealthInsuranceCardFrameHandler =
                    cameraView.getAttachedFrameHandler(HealthInsuranceCardFrameHandler::class.java) ?:
                    HealthInsuranceCardFrameHandler(healthInsuranceCardScanner)

            cameraView.addFrameHandler(h)
            return h
        }
    }

    init {
        sapManager = AppContextHolder.getSapManager()
    }

    interface ResultHandler : app.camera.ResultHandler<HealthInsuranceCardRecognitionResult?, LicenseException>
}
