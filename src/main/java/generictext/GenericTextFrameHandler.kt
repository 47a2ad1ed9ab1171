/*
 * Runs the text recognizer on each camera preview frame and passes the outcome to registered
 * result handlers. handleFrame first asks the sapManager whether text-line recognition is enabled
 * and, if not, reports a LicenseException as a Failure. Otherwise a non-null recognition result is
 * reported as a Success. Handlers live in a set guarded by its own lock, which addResultHandler
 * and the notify path share.
 */
package generictext

import app.camera.CameraResult
import app.camera.FrameHandler
import di.sap.AppContextHolder
import app.listener.SdkFeature
import io.gallero.sdk.LicenseException
import io.gallero.sdk.ui.camera.IGalleroCameraView

/**
 * Add GenericTextFrameHandler on IGalleroCameraView to detect generic text on fly.
 */
class GenericTextFrameHandler private constructor(
        private val genericTextRecognizer: GenericTextRecognizer
) : FrameHandler() {

    /**
     * Being a set, adding the same handler twice registers it once; every access synchronizes on
     * this set.
     */
    private val resultHandlers = mutableSetOf<ResultHandler>()

    private val sapManager = AppContextHolder.getSapManager()

    interface ResultHandler : app.camera.ResultHandler<GenericTextRecognitionResult, LicenseException>

    fun addResultHandler(resultHandler: ResultHandler) = synchronized(resultHandlers) {
        resultHandlers += resultHandler
    }

    @Synchronized
    override fun handleFrame(previewFrame: FrameHandler.Frame): Boolean {
        if (!sapManager.isFeatureEnabled(SdkFeature.TextLineRecognition)) {
            val licenseError = LicenseException(sapManager.licenseStatus.licenseStatusMessage)
            notifyResultHandlers(CameraResult.Failure(licenseError))
            return false
        }

        val recognitionResult = genericTextRecognizer.recognize(previewFrame.frame, previewFrame.width, previewFrame.height, previewFrame.frameOrientation, previewFrame.finderRect)

        return if (recognitionResult != null) {
            notifyResultHandlers(CameraResult.Success(recognitionResult))
        } else {
            true
        }
    }

    private fun notifyResultHandlers(cameraResult: CameraResult<GenericTextRecognitionResult, LicenseException>): Boolean {
        return processResult {
            synchronized(resultHandlers) {
                // The non-short-circuit or calls every handler even after one returns true; the
                // result is true if any handler returned true.
                resultHandlers.fold(false) { acc, resultHandler -> acc or resultHandler.handle(cameraResult) }
            }
        }
    }

    companion object {
        fun create(cameraView: IGalleroCameraView, genericTextRecognizer: GenericTextRecognizer) = GenericTextFrameHandler(genericTextRecognizer).apply {
            cameraView.addFrameHandler(this)
        }
    }
}
