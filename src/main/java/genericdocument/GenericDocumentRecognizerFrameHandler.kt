/*
 * Runs once per camera frame: it checks the license feature for every accepted document type,
 * reshapes the finder rectangle into a square inside the frame, runs the recognizer and passes any
 * non-null result to the registered ResultHandlers. A missing license feature is also sent to
 * those handlers, as a CameraResult.Failure, and stops that frame before scanning. attach reuses a
 * handler of this class that is already on the camera view. handleFrame locks the whole instance,
 * while the handler set is guarded by its own lock, so handlers can be added or cleared from other
 * threads.
 */
package genericdocument

import android.graphics.Rect

import app.camera.CameraResult
import app.camera.FrameHandler

import di.sap.AppContextHolder

import io.gallero.genericdocument.entity.RootDocumentType
import io.gallero.sdk.LicenseException
import io.gallero.sap.SapManager
import io.gallero.sdk.ui.camera.IGalleroCameraView

import logging.AppLogger

import app.listener.SdkFeature

import util.MathUtils

class GenericDocumentRecognizerFrameHandler constructor(private val genericDocumentRecognizer: GenericDocumentRecognizer, private val shouldRecognize: Boolean = true) :
        FrameHandler() {
    interface ResultHandler : app.camera.ResultHandler<GenericDocumentRecognitionResult, LicenseException>

    /**
     * LinkedHashSet calls handlers in the order they were added and ignores a handler added twice;
     * all access locks on the set itself.
     */
    private val resultHandlers = LinkedHashSet<ResultHandler>()
    private val sapManager: SapManager = AppContextHolder.getSapManager()
    private val logger = AppLogger.logger


    companion object {
        /**
         * If a handler of this class is already attached, it is returned and the recognizer and
         * shouldRecognize passed here are ignored; addFrameHandler is called in both cases.
         */
        fun attach(cameraView: IGalleroCameraView, genericDocumentRecognizer: GenericDocumentRecognizer, shouldRecognize: Boolean = true): GenericDocumentRecognizerFrameHandler {
            val genericDocumentFrameHandler =
                    cameraView.getAttachedFrameHandler(GenericDocumentRecognizerFrameHandler::class.java)
                            ?: GenericDocumentRecognizerFrameHandler(genericDocumentRecognizer, shouldRecognize)
            cameraView.addFrameHandler(genericDocumentFrameHandler)
            return genericDocumentFrameHandler
        }

    }

    init {
        // Only logs a hint; a score of 0 is still accepted.
        if(genericDocumentRecognizer.acceptedSharpnessScore == 0f){
            logger.logVerbose("GenericDocumentRecognizerFrameHandler", "To use an GenericDocumentRecognizerFrameHandler it is recommended to set" +
                    "the genericDocumentRecognizer.acceptedSharpnessScore > 0. Recommended value is 80")
        }
    }


    /**
     * Turns the given rect into a square centered on it and shifts the square back inside the frame.
     * When [changeOrientation] is set, the frame width and height are swapped for the bounds.
     */
    fun adjustFinderRect(width: Int, height: Int, changeOrientation: Boolean, origRect: Rect): Rect {
        // A square is returned unchanged, even if it extends past the frame.
        if(origRect.width() == origRect.height()){
            return origRect
        }

        // Half the side of the new square, from MathUtils.finderDiameter applied to the rect's
        // longer side and the frame's shorter side.
        val w2 = (
                MathUtils.finderDiameter(
                        Math.max(origRect.height(), origRect.width()),
                        Math.min(width, height)
                ) / 2
                )
        val cx = origRect.centerX()
        val cy = origRect.centerY()
        var left = cx - w2
        var top = cy - w2
        var right = cx + w2
        var bottom = cy + w2

        // When the frame is rotated, its width and height swap roles as bounds for the square.
        val movingBorderRight = if (changeOrientation) height else width
        val movingBorderBottom = if (changeOrientation) width else height

        val outsideFrame = left < 0 || top < 0 || right > movingBorderRight || bottom > movingBorderBottom

        return if (outsideFrame) {
            // Overhang on each side. For example, in a 1000x800 frame a square centred at (50,
            // 400) with w2 = 100 gives left -50 and right 150, so outLeft is 50 and the square
            // moves to 0..200. If it sticks out on both sides of one axis, it is shifted only by
            // the difference and stays partly outside.
            val outLeft = if (left < 0) Math.abs(left) else 0
            val outTop = if (top < 0) Math.abs(top) else 0
            val outRight = if (right > movingBorderRight) right - movingBorderRight else 0
            val outBottom = if (bottom > movingBorderBottom) bottom - movingBorderBottom else 0

            left += outLeft - outRight
            right += outLeft - outRight
            top += outTop - outBottom
            bottom += outTop - outBottom

            Rect(left, top, right, bottom)
        } else {
            Rect(left, top, right, bottom)
        }
    }


    /**
     * Every handler is called, because `or` does not short-circuit; the result is true if at least
     * one of them handled it. For example, handlers returning false then true give true, and both
     * run.
     */
    fun handleResult(result: CameraResult<GenericDocumentRecognitionResult, LicenseException>): Boolean {
        return processResult {
            var handled = false
            synchronized(resultHandlers,
                    {
                        for (resultHandler: ResultHandler in resultHandlers) {
                            handled = handled or resultHandler.handle(result)
                        }
                    }
            )
            handled
        }
    }

    fun clearResultHandlers(){
        synchronized(resultHandlers){
            resultHandlers.clear()
        }
    }

    fun addResultHandler(resultHandler: ResultHandler){
        synchronized(resultHandlers){
            resultHandlers.add(resultHandler)
        }
    }


    @Synchronized
    override fun handleFrame(previewFrame: FrameHandler.Frame): Boolean {
        logger.flush()
        // The return inside this inline forEach leaves handleFrame itself, so the first unlicensed
        // type sends one Failure and skips the scan. A type other than the five listed makes the
        // frame return false without any result being sent.
        genericDocumentRecognizer.acceptedDocumentTypes.forEach {
            when(it) {
                // ID card front, ID card back and passport need IdCardScanning, while both
                // driver's license sides need FeatureDriverLicenseRecognition.
                RootDocumentType.DeIdCardFront -> if(!sapManager.isFeatureEnabled(SdkFeature.IdCardScanning)){
                    handleResult(CameraResult.Failure(LicenseException(sapManager.licenseStatus.licenseStatusMessage)))
                    return false
                }
                RootDocumentType.DeIdCardBack -> if(!sapManager.isFeatureEnabled(SdkFeature.IdCardScanning)){
                    handleResult(CameraResult.Failure(LicenseException(sapManager.licenseStatus.licenseStatusMessage)))
                    return false
                }
                RootDocumentType.DeDriverLicenseFront -> if (!sapManager.isFeatureEnabled(SdkFeature.FeatureDriverLicenseRecognition)){
                    handleResult(CameraResult.Failure(LicenseException(sapManager.licenseStatus.licenseStatusMessage)))
                    return false
                }
                RootDocumentType.DePassport -> if(!sapManager.isFeatureEnabled(SdkFeature.IdCardScanning)){
                    handleResult(CameraResult.Failure(LicenseException(sapManager.licenseStatus.licenseStatusMessage)))
                    return false
                }
                RootDocumentType.DeDriverLicenseBack -> if (!sapManager.isFeatureEnabled(SdkFeature.FeatureDriverLicenseRecognition)){
                    handleResult(CameraResult.Failure(LicenseException(sapManager.licenseStatus.licenseStatusMessage)))
                    return false
                }
                else -> return false
            }

        }

        // Without a finder rect, null goes to scan.
        val adjustedFinderRect = previewFrame.finderRect?.let {
            adjustFinderRect(
                    previewFrame.width,
                    previewFrame.height,
                    listOf(90, 270).contains(previewFrame.frameOrientation),
                    it
            )
        }


        val genericDocumentResult = genericDocumentRecognizer.scan(
                previewFrame.frame,
                previewFrame.width,
                previewFrame.height,
                previewFrame.frameOrientation,
                adjustedFinderRect,
                shouldRecognize
        )

        // A null result reaches no handler and the frame still returns true.
        if (genericDocumentResult != null) {

            return handleResult(CameraResult.Success(genericDocumentResult))
        }

        return true
    }
}
