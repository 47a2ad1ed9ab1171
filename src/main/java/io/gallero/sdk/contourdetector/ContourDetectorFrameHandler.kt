package io.gallero.sdk.contourdetector

import android.content.Context
import android.graphics.Matrix
import android.graphics.PointF
import android.graphics.Rect
import android.graphics.RectF
import android.view.View
import app.camera.CameraResult
import app.camera.FrameHandler
import app.listener.SdkFeature
import di.sap.AppContextHolder
import io.gallero.sap.SapManager
import io.gallero.sdk.AspectRatio
import io.gallero.sdk.LicenseException
import io.gallero.sdk.core.contourdetector.ContourDetector
import io.gallero.sdk.core.contourdetector.DetectionResult
import io.gallero.sdk.core.contourdetector.DetectionStatus
import io.gallero.sdk.ui.camera.IGalleroCameraView
import io.gallero.sdk.util.log.Logger
import java.util.Collections
import logging.AppLogger
import res.R
import util.AppComponent

/**
 * Frame handler enabling a Gallero SDK ContourDetector instance to be used with the Gallero camera component.
 */
class ContourDetectorFrameHandler(context: Context, private val contourDetector: ContourDetector) : FrameHandler() {

    /**
     * Interface that can be implemented to handle detection results.
     */
    fun interface ResultHandler : app.camera.ResultHandler<DetectedFrame, LicenseException> {

        /**
         * Handle an detection result.
         *
         * @param result the result to handle
         */
        override fun handle(result: CameraResult<DetectedFrame, LicenseException>): Boolean
    }

    /**
     * Abstract base class for contour detector result handlers.
     */
    abstract class ContourDetectorResultHandler : ResultHandler

    private val sapManager: SapManager = AppContextHolder.getSapManager()
    /**
     * The LinkedHashSet keeps handlers in insertion order and ignores duplicate adds. All access
     * is guarded by locking on this set.
     */
    private val resultHandlers: MutableSet<ResultHandler> = LinkedHashSet()
    private val logger: Logger = AppLogger.logger

    // maximum margin in pixels between the finder and the resulting page polygon to allow
    private val sizeMargin: Int = context.resources.getDimensionPixelSize(R.dimen.sizeMargin)

    // maximum distance in pixels by which the resulting page polygon may extend beyond the finder
    private val centerMargin: Int = context.resources.getDimensionPixelSize(R.dimen.centerMargin)
    private var requiredAspectRatios: List<AspectRatio> = emptyList()

    /**
     * Set the required page aspectRatios
     *
     * @param requiredAspectRatios the required page aspectRatios
     */
    fun setRequiredAspectRatios(requiredAspectRatios: List<AspectRatio>?) {
        // Null is stored as an empty list, which disables aspect-ratio rotation and the too-small
        // check.
        this.requiredAspectRatios = requiredAspectRatios ?: emptyList()
    }

    /**
     * Set the accepted size score for page detection. Acceptable values must be between 0 and 100.
     *
     * @param score the accepted size score
     */
    fun setAcceptedSizeScore(score: Double) {
        // Values outside 0..100 throw IllegalArgumentException. The bounds themselves are
        // accepted.
        require(!(score < 0.0 || score > 100.0)) { "Invalid acceptedSizeScore value." }
        contourDetector.setAcceptedSizeScore(score)
    }

    /**
     * If this flag is to true than OK_BUT_BAD_ASPECT_RATIO status will be converted to OK status
     */
    var ignoreBadAspectRatio = false

    /**
     * Set the accepted angle score for page detection. Acceptable values must be between 0 and 100.
     *
     * @param score the accepted angle score
     */
    fun setAcceptedAngleScore(score: Double) {
        require(!(score < 0.0 || score > 100.0)) { "Invalid acceptedAngleScore value." }
        contourDetector.setAcceptedAngleScore(score)
    }

    /**
     * Add a result handler to the contour detector frame handler.
     *
     * @param handler the handler to add
     */
    fun addResultHandler(handler: ResultHandler) {
        synchronized(resultHandlers) { resultHandlers.add(handler) }
    }

    /**
     * Remove a result handler from the contour detector frame handler.
     * @param handler the handler to remove
     */
    fun removeResultHandler(handler: ResultHandler) {
        synchronized(resultHandlers) { resultHandlers.remove(handler) }
    }

    /**
     * Remove all result handlers from the contour detector frame handler.
     */
    fun clearResultHandlers() {
        synchronized(resultHandlers) { resultHandlers.clear() }
    }

    /**
     * Serializes frames, so the detector settings applied per frame cannot interleave between two
     * frames.
     */
    @Synchronized
    override fun handleFrame(previewFrame: Frame): Boolean {
        logger.flush()
        // Without the EdgeDetection license, handlers get a Failure and no detection runs.
        if (!sapManager.isFeatureEnabled(SdkFeature.EdgeDetection)) {
            notifyHandlers(CameraResult.Failure(LicenseException(sapManager.licenseStatus.licenseStatusMessage ?: "")))
            return false
        }
        // Both the aspect ratios and the rect of interest must be pushed to the detector before
        // detect, because they depend on this frame's orientation.
        rotateAspectRatios(previewFrame.frameOrientation)
        applyRectOfInterest(previewFrame.frameOrientation, previewFrame.visibleRect)
        val result: DetectionResult? =
            contourDetector.detect(previewFrame.frame, previewFrame.width, previewFrame.height)
        var rawDetectionStatus: DetectionStatus =
            result?.status ?: DetectionStatus.ERROR_NOTHING_DETECTED
        // This conversion happens before adjustStatus, so a forgiven aspect ratio can still become
        // OFF_CENTER or TOO_SMALL.
        if (ignoreBadAspectRatio && rawDetectionStatus == DetectionStatus.OK_BUT_BAD_ASPECT_RATIO) {
            rawDetectionStatus = DetectionStatus.OK
        }
        // A null result or null polygon becomes an empty list, so handlers never receive null.
        val polygon: List<PointF> =
            if (result != null) result.polygonF ?: emptyList() else emptyList()
        val finalStatus: DetectionStatus = adjustStatus(previewFrame, rawDetectionStatus, polygon)
        val detectedFrame: DetectedFrame = DetectedFrame(
            finalStatus,
            polygon,
            previewFrame.frameOrientation,
            previewFrame.width,
            previewFrame.height,
            if (result != null) result.detectionScore else 0.0,
            previewFrame.finderRect, requiredAspectRatios
        )
        return notifyHandlers(CameraResult.Success(detectedFrame))
    }

    private fun adjustStatus(
        previewFrame: Frame, rawDetectionStatus: DetectionStatus,
        polygon: List<PointF>
    ): DetectionStatus {
        var finalStatus: DetectionStatus = rawDetectionStatus
        val finderRect: Rect? = previewFrame.finderRect
        // Statuses are only refined when a non-empty finder exists and the detector found a page.
        // Error statuses pass through unchanged.
        if (finderRect != null && !finderRect.isEmpty && (rawDetectionStatus == DetectionStatus.OK
                    || rawDetectionStatus == DetectionStatus.OK_BUT_BAD_ASPECT_RATIO
                    || rawDetectionStatus == DetectionStatus.OK_BUT_TOO_SMALL
                    || rawDetectionStatus == DetectionStatus.OK_BUT_BAD_ANGLES)
        ) {
            val polygonF: List<PointF> =
                AppComponent.rotatePolygon(polygon, previewFrame.frameOrientation)
            // Orientations of 0 and 180 keep the frame's width and height. Orientations of 90 and
            // 270 swap them, so the polygon scales against the upright size the finder is measured
            // in.
            val horizontalFrame: Boolean = previewFrame.frameOrientation % 180 == 0
            val rotatedWidth: Int = if (horizontalFrame) previewFrame.width else previewFrame.height
            val rotatedHeight: Int = if (horizontalFrame) previewFrame.height else previewFrame.width
            // Takes the bounding box from polygon points 0 and 2 as opposite corners, scaled from
            // 0..1 to pixels of the rotated frame. With a 1000x800 frame at 90 degrees,
            // rotatedWidth is 800, so x=0.5 maps to 400. A polygon with fewer than three points
            // would throw here. The OK-family statuses checked above are expected to carry a full
            // polygon.
            val polygonRect: Rect = Rect(
                (polygonF.get(0).x * rotatedWidth).toInt(), (polygonF.get(0).y * rotatedHeight).toInt(),
                (polygonF.get(2).x * rotatedWidth).toInt(), (polygonF.get(2).y * rotatedHeight).toInt()
            )
            // The off-center check runs first and wins. A polygon that spills past the finder is
            // reported as OK_OFF_CENTER even if it is also too small on another side.
            if (isOffCenter(finderRect, polygonRect)) {
                finalStatus = DetectionStatus.OK_OFF_CENTER
            } else if (requiredAspectRatios.isNotEmpty() && isTooSmall(finderRect, polygonRect)) {
                finalStatus = DetectionStatus.OK_BUT_TOO_SMALL
            }
        }
        return finalStatus
    }

    /**
     * Does the polygon Rect extend beyond the finder Rect?
     * @return true if the polygon Rect exceeds the finder Rect by more than centerMargin on any side
     */
    private fun isOffCenter(finderRect: Rect, polygonRect: Rect): Boolean {
        // The polygon counts as off center when it overshoots the finder by more than centerMargin
        // on any side. For example, finder.left 100, polygon.left 80 and centerMargin 10 gives 20
        // > 10, which is true.
        return (finderRect.left - polygonRect.left) > centerMargin || (finderRect.top - polygonRect.top) > centerMargin || (polygonRect.bottom - finderRect.bottom) > centerMargin || (polygonRect.right - finderRect.right) > centerMargin
    }

    /**
     * Does the polygon Rect fill the finder Rect?
     * @return true if the polygon Rect lies more than sizeMargin inside the finder Rect on any side
     */
    private fun isTooSmall(finderRect: Rect, polygonRect: Rect): Boolean {
        // The polygon counts as too small when it lies more than sizeMargin inside the finder on
        // any side. For example, finder.right 900, polygon.right 850 and sizeMargin 30 gives 50 >
        // 30, which is true.
        return (polygonRect.left - finderRect.left) > sizeMargin || (polygonRect.top - finderRect.top) > sizeMargin || (finderRect.bottom - polygonRect.bottom) > sizeMargin || (finderRect.right - polygonRect.right) > sizeMargin
    }

    private fun applyRectOfInterest(orientation: Int, visibleRect: RectF?) {
        if (visibleRect == null) {
            return
        }
        // The caller's rect is copied so that mapRect does not mutate the caller's visibleRect.
        val copy: RectF = RectF(visibleRect)
        val m: Matrix = Matrix()
        // rotate the visible rect by the frame orientation before passing it to the detector
        m.setRotate(orientation.toFloat(), 0.5f, 0.5f)
        m.mapRect(copy)
        contourDetector.setRectOfInterest(copy)
    }

    /**
     * Ratios are given in upright page terms. On a 90 or 270 degree frame, width and height are
     * swapped, so 3:4 becomes 4:3 for the detector. With an empty list, the detector's previous
     * setting is left untouched.
     */
    private fun rotateAspectRatios(frameRotation: Int) {
        if (requiredAspectRatios.isNotEmpty()) {
            val aspectRatios: MutableList<AspectRatio> = ArrayList(requiredAspectRatios.size)
            for (aspectRatio: AspectRatio in requiredAspectRatios) {
                aspectRatios.add(
                    if ((frameRotation % 180 == 0)
                    ) AspectRatio(aspectRatio.width, aspectRatio.height)
                    else AspectRatio(aspectRatio.height, aspectRatio.width)
                )
            }
            contourDetector.setRequiredAspectRatios(aspectRatios)
        }
    }

    private fun notifyHandlers(result: CameraResult<DetectedFrame, LicenseException>): Boolean {
        return processResult {
            // Handlers are called while holding the set's lock. Every handler runs even after one
            // returns true, and the frame counts as handled if any handler handles it.
            synchronized(resultHandlers) {
                var handled = false
                for (handler in resultHandlers) {
                    handled = handled or handler.handle(result)
                }
                handled
            }
        }
    }

    /**
     * Encapsulates a frame that contains the detected polygon and meta data.
     */
    class DetectedFrame {
        /**
         * The detection status.
         */
        val detectionStatus: DetectionStatus
        /**
         * The orientation of the frame from which the edges were detected.
         */
        val frameOrientation: Int
        /**
         * The frame width.
         */
        val frameWidth: Int
        /**
         * The frame height.
         */
        val frameHeight: Int
        /**
         * The detected polygon.
         */
        val polygon: List<PointF>
        /**
         * The detection score.
         */
        val detectionScore: Double
        /**
         * The finder rectangle that was used for this detection (if requested)
         */
        val finderRect: Rect?
        /**
         * The aspect ratios required for the detected frame.
         */
        val requiredPageAspectRatios: List<AspectRatio>?

        /**
         * Construct a detected frame.
         *
         * @param detectionStatus the detection status
         * @param polygon the polygon that was detected
         * @param frameOrientation the frame orientation
         * @param frameWidth the frame width
         * @param frameHeight the frame height
         */
        constructor(
            detectionStatus: DetectionStatus,
            polygon: List<PointF>?,
            frameOrientation: Int,
            frameWidth: Int,
            frameHeight: Int
        ) {
            this.detectionStatus = detectionStatus
            this.frameOrientation = frameOrientation
            this.frameWidth = frameWidth
            this.frameHeight = frameHeight
            this.polygon = Collections.unmodifiableList(polygon)
            this.detectionScore = 0.0
            this.finderRect = null
            this.requiredPageAspectRatios = null
        }

        /**
         * Construct a detected frame.
         *
         * @param detectionStatus the detection status
         * @param polygon the polygon that was detected
         * @param frameOrientation the frame orientation
         * @param frameWidth the frame width
         * @param frameHeight the frame height
         * @param detectionScore the detection score
         * @param finderRect the finder rect
         * @param requiredPageAspectRatios the aspect ratios required for the detected frame
         */
        constructor(
            detectionStatus: DetectionStatus,
            polygon: List<PointF>?,
            frameOrientation: Int,
            frameWidth: Int,
            frameHeight: Int,
            detectionScore: Double,
            finderRect: Rect?,
            requiredPageAspectRatios: List<AspectRatio>?
        ) {
            this.detectionStatus = detectionStatus
            this.frameOrientation = frameOrientation
            this.frameWidth = frameWidth
            this.frameHeight = frameHeight
            this.polygon = Collections.unmodifiableList(polygon)
            this.detectionScore = detectionScore
            this.finderRect = finderRect
            this.requiredPageAspectRatios = requiredPageAspectRatios
        }
    }

    companion object {
        /**
         * Attach a newly created or already existing frame handler to a given Gallero Camera View.
         *
         * @param cameraView a Gallero camera view
         * @param detector the detector instance that shall be used
         * @return the created or already existing (i.e. added previously) FrameHandler instance
         */
        @JvmStatic
        fun attach(cameraView: IGalleroCameraView, detector: ContourDetector): ContourDetectorFrameHandler {
            var handler: ContourDetectorFrameHandler? =
                cameraView.getAttachedFrameHandler(ContourDetectorFrameHandler::class.java)


            // Reuses the already attached handler, so its detector is kept and the detector
            // argument is ignored.
            if (handler == null) {
                handler = ContourDetectorFrameHandler((cameraView as View).getContext(), detector)
            }

            // The handler is re-added even when it was already attached.
            cameraView.addFrameHandler(handler)

            return handler
        }
    }
}
