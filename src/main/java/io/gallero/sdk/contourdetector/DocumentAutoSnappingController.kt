package io.gallero.sdk.contourdetector

import android.content.Context
import android.graphics.PointF
import android.view.View
import app.camera.CameraResult
import app.camera.PictureCallback
import autosnapping.BaseAutoSnappingController
import io.gallero.sdk.LicenseException
import io.gallero.sdk.contourdetector.ContourDetectorFrameHandler.DetectedFrame
import io.gallero.sdk.contourdetector.ContourDetectorFrameHandler.ResultHandler
import io.gallero.sdk.core.contourdetector.ContourDetector
import io.gallero.sdk.ui.camera.IGalleroCameraView

class DocumentAutoSnappingController private constructor(
    private val cameraView: IGalleroCameraView,
    private val frameHandler: ContourDetectorFrameHandler,
    private val needDetachFromView: Boolean = false,
    private val ownsFrameHandler: Boolean = needDetachFromView
) : BaseAutoSnappingController(cameraView), PictureCallback {

    private val resultHandler: ResultHandler =
        object : ResultHandler {
            override fun handle(result: CameraResult<DetectedFrame, LicenseException>): Boolean {
                return onDetectionResult(result)
            }
        }

    init {
        frameHandler.addResultHandler(resultHandler)
        cameraView.addPictureCallback(this)
    }

    /**
     * The public constructor never detaches the frame handler or the picture callback from the
     * view. The caller keeps ownership of them.
     */
    constructor(
        cameraView: IGalleroCameraView,
        contourDetectorFrameHandler: ContourDetectorFrameHandler
    ) : this(cameraView, contourDetectorFrameHandler, false)

    override fun detach() {
        frameHandler.removeResultHandler(resultHandler)
        // The view registrations are undone only for controllers created through attach, which
        // registered the handler themselves. The result handler is always removed.
        if (needDetachFromView) {
            if (ownsFrameHandler) cameraView.removeFrameHandler(frameHandler)
            cameraView.removePictureCallback(this)
        }
    }

    /**
     * Any taken picture, not only an auto-snapped one, reports that auto snapping has finished.
     */
    override fun onPictureTakenInternal(
        image: ByteArray,
        orientation: Int,
        finderRect: List<PointF>,
        originalImageFileSaved: Boolean
    ) {
        stateListener.onAutoSnappingFinished()
    }

    /**
     * Failures such as license errors are ignored. Snapping is tried only while the controller is
     * enabled and resumed.
     */
    private fun onDetectionResult(result: CameraResult<DetectedFrame, LicenseException>): Boolean {
        if (isEnabled() && result is CameraResult.Success) {
            val detectedFrame = result.value as DetectedFrame
            if (isResumed.get()) {
                trySnap(BaseAutoSnappingController.DetectionData(detectedFrame.detectionStatus, detectedFrame.polygon))
            }
        }
        // Always returns false, so this handler never marks a frame as handled.
        return false
    }

    companion object {

        /**
         * Attach a newly created or already existing frame handler to a given Gallero Camera View.
         * This will create and use a new DocumentAutoSnappingController instance.
         *
         * @param cameraView a Gallero camera view
         * @param contourDetector the ContourDetector instance that shall be used
         * @return a new DocumentAutoSnappingController instance
         */
        @JvmStatic
        fun attach(
            cameraView: IGalleroCameraView,
            contourDetector: ContourDetector
        ): DocumentAutoSnappingController {
            // An existing ContourDetectorFrameHandler is reused, so the passed contourDetector is
            // unused in that case.
            var contourDetectorFrameHandler: ContourDetectorFrameHandler? =
                cameraView.getAttachedFrameHandler(ContourDetectorFrameHandler::class.java)


            if (contourDetectorFrameHandler == null) {
                val context: Context = (cameraView as View).getContext()
                contourDetectorFrameHandler =
                    ContourDetectorFrameHandler(context, contourDetector)
                cameraView.addFrameHandler(contourDetectorFrameHandler)

                // Passing true means detach also removes the frame handler this method attached.
                return DocumentAutoSnappingController(cameraView, contourDetectorFrameHandler, true)
            }

            // A frame handler attached earlier by someone else stays attached after detach.
            return DocumentAutoSnappingController(cameraView, contourDetectorFrameHandler, true, false)
        }

        /**
         * Attach a given frame handler to a given Gallero Camera View.
         * This will create and use a new DocumentAutoSnappingController instance.
         *
         * @param cameraView an instance of Gallero CameraView
         * @param frameHandler the ContourDetectorFrameHandler instance that shall be used
         * @return a new DocumentAutoSnappingController instance
         */
        @JvmStatic
        fun attach(
            cameraView: IGalleroCameraView,
            frameHandler: ContourDetectorFrameHandler
        ): DocumentAutoSnappingController {
            cameraView.addFrameHandler(frameHandler)

            return DocumentAutoSnappingController(cameraView, frameHandler, true)
        }

    }
}
