/*
 * Feeds camera preview frames to a LicensePlateScanner and fans results out to registered
 * handlers. handleFrame first checks the licence-plate feature. If it is off, handlers receive a
 * LicenseException failure named after the licence status; otherwise a non-null scan is delivered
 * as a success. createAndAttach builds a handler and registers it on a camera view.
 */
package app.licenseplate

import app.camera.CameraResult
import app.camera.FrameHandler
import app.camera.ResultHandler
import app.listener.SdkFeature
import io.gallero.sdk.LicenseException
import io.gallero.sdk.ui.camera.IGalleroCameraView
import di.sap.AppContextHolder

internal class LicensePlateFrameHandler(
    private val scanner: LicensePlateScanner
) : FrameHandler() {

    /**
     * Keeps registration order, ignores a second add of the same handler, and is locked on itself
     * for both adding and iterating.
     */
    private val results = LinkedHashSet<LicensePlateResultHandler>()
    private val sapManager = AppContextHolder.getSapManager()

    fun interface LicensePlateResultHandler :
        ResultHandler<LicensePlateScanResult, LicenseException>

    private fun handleResult(result: CameraResult<LicensePlateScanResult, LicenseException>): Boolean {
        return processResult {
            synchronized(results) {
                var shouldContinueProcessing = false
                for (handler in results) {
                    // The non-short-circuit or calls every handler even after one returns true;
                    // the total is true if any handler returns true, e.g. false then true gives
                    // true.
                    shouldContinueProcessing = shouldContinueProcessing or handler.handle(result)
                }
                shouldContinueProcessing
            }
        }
    }

    fun addResultHandler(resultHandler: LicensePlateResultHandler) {
        synchronized(results) {
            results.add(resultHandler)
        }
    }

    @Synchronized
    override fun handleFrame(previewFrame: Frame): Boolean {
        if (!sapManager.isFeatureEnabled(SdkFeature.FeatureLicensePlateScanning)) {
            handleResult(
                CameraResult.Failure(
                    LicenseException(
                        sapManager.licenseStatus.status.name
                    )
                )
            )
            // After reporting the licence failure, the frame is not scanned.
            return false
        }
        val result = scanner.scan(
            nv21 = previewFrame.frame,
            width = previewFrame.width,
            height = previewFrame.height,
            orientation = previewFrame.frameOrientation,
            finderRect = previewFrame.finderRect
        )
        // A frame with no plate returns true without notifying any handler.
        return if (result != null) handleResult(CameraResult.Success(result)) else true
    }

    companion object {
        fun createAndAttach(
            cameraView: IGalleroCameraView,
            licensePlateScanner: LicensePlateScanner
        ): LicensePlateFrameHandler {
            val frameHandler = LicensePlateFrameHandler(licensePlateScanner)
            cameraView.addFrameHandler(frameHandler)
            return frameHandler
        }
    }
}
