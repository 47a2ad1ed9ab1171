/*
 * Runs VIN recognition on camera preview frames and reports outcomes to registered result
 * handlers. Each frame is gated on the TextLineRecognition license feature. Without it, handlers
 * get a LicenseException failure and the frame returns false. Otherwise the scanner runs once with
 * the frame's finder rectangle, and only a non-null result is dispatched through processResult.
 */
package vin

import app.camera.CameraResult
import app.camera.FrameHandler
import di.sap.AppContextHolder
import io.gallero.sdk.LicenseException
import io.gallero.sdk.ui.camera.IGalleroCameraView
import app.listener.SdkFeature

class VinScannerFrameHandler(private val vinScanner: VinScanner) : FrameHandler() {

    private val resultHandlers = LinkedHashSet<ResultHandler>()
    private val sapManager = AppContextHolder.getSapManager()

    /**
     * Synchronized on the handler, so only one frame is scanned at a time.
     */
    @Synchronized
    override fun handleFrame(previewFrame: Frame): Boolean {
        if (!sapManager.isFeatureEnabled(SdkFeature.TextLineRecognition)) {
            notifyHandlers(CameraResult.Failure(LicenseException(sapManager.licenseStatus.licenseStatusMessage)))
            return false
        }

        val result = vinScanner.recognize(previewFrame.frame, previewFrame.width, previewFrame.height, previewFrame.frameOrientation, previewFrame.finderRect)

        // Frames without a result are treated as handled
        return if (result != null) {
            notifyHandlers(CameraResult.Success(result))
        } else true
    }

    private fun notifyHandlers(result: CameraResult<VinScanResult, LicenseException>): Boolean {
        return processResult {
            var success = false
            synchronized(resultHandlers) {
                for (resultHandler in resultHandlers) {
                    // Non-short-circuit or: every handler sees the result even after one has
                    // returned true.
                    success = success or resultHandler.handle(result)
                }
            }
            success
        }
    }

    fun addResultHandler(resultHandler: ResultHandler) {
        synchronized(resultHandlers) {
            resultHandlers.add(resultHandler)
        }
    }

    interface ResultHandler : app.camera.ResultHandler<VinScanResult, LicenseException>

    companion object {
        /**
         * Unlike the health card variant, this always creates and adds a new handler, even if the
         * view already has one attached.
         */
        fun attach(cameraView: IGalleroCameraView, vinScanner: VinScanner): VinScannerFrameHandler {
            val frameHandler = VinScannerFrameHandler(vinScanner)
            cameraView.addFrameHandler(frameHandler)
            return frameHandler
        }
    }
}
