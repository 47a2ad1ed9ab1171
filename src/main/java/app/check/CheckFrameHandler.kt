/*
 * Runs check recognition on camera preview frames and passes each outcome to registered result
 * handlers. handleFrame first checks isEnabled and the licensed Check feature, then recognizes
 * through the injected RecognitionStrategy and dispatches any result as a CameraResult. The
 * handler set is locked on every access, so handlers may be added or removed while frames arrive.
 */
package app.check

import app.camera.CameraResult
import app.camera.FrameHandler
import app.listener.SdkFeature
import io.gallero.sdk.LicenseException
import io.gallero.sdk.ui.camera.IGalleroCameraView
import logging.AppLogger
import io.gallero.sdk.check.entity.CheckRecognizerResult
import di.sap.AppContextHolder

class CheckFrameHandler(private val checkRecognizer: RecognitionStrategy): FrameHandler() {
    private val handlers = mutableSetOf<ResultHandler>()
    private val sapManager = AppContextHolder.getSapManager()
    private val logger = AppLogger.logger

    var returnImageOnSuccess = false

    companion object {
        fun attach(cameraView: IGalleroCameraView, checkRecognizer: RecognitionStrategy):CheckFrameHandler {
            // An already attached CheckFrameHandler is reused, and in that case the given
            // checkRecognizer is ignored.
            val handler = cameraView.getAttachedFrameHandler(CheckFrameHandler::class.java) ?: CheckFrameHandler(checkRecognizer)
            cameraView.addFrameHandler(handler)
            return handler
        }

    }
    fun interface ResultHandler : app.camera.ResultHandler<CheckRecognizerResult, LicenseException>

    private fun dispatchResult(checkResult: CameraResult<CheckRecognizerResult, LicenseException>): Boolean {
        return processResult {
            synchronized(handlers) {
                // The non-short-circuit or lets every handler see the result even after one has
                // returned true, and the fold yields true if any handler did.
                handlers.fold(false) { isResultHandled, handler ->
                    isResultHandled or handler.handle(checkResult)
                }
            }
        }
    }

    fun addHandler(handler: ResultHandler) {
        synchronized(handlers) { handlers.add(handler) }
    }

    fun removeHandler(handler: ResultHandler) {
        synchronized(handlers) { handlers.remove(handler) }
    }


    @Synchronized
    override fun handleFrame(previewFrame: FrameHandler.Frame): Boolean {

        logger.flush()
        if(!isEnabled) return false

        // Without the licensed feature, handlers get a Failure carrying the licence status
        // message, and the frame reports false whatever they return.
        if(!sapManager.isFeatureEnabled((SdkFeature.Check))) {
            dispatchResult(
                CameraResult.Failure(
                    LicenseException(
                        sapManager.licenseStatus.licenseStatusMessage)))
        return false
        }

        val checkResult = previewFrame.finderRect?.let {
            checkRecognizer.recognize(
                previewFrame.frame, previewFrame.width, previewFrame.height, previewFrame.frameOrientation,
                it, returnImageOnSuccess
            )
        } ?: checkRecognizer.recognizeFullFrame(
            previewFrame.frame, previewFrame.width,
            previewFrame.height, previewFrame.frameOrientation,
            returnImageOnSuccess
        )

        // A null recognition result dispatches nothing and returns false.
        return checkResult?.let { CameraResult.Success(it) }?.let { dispatchResult(it) }?: false
    }


}
