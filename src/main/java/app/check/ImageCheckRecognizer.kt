/*
 * Implements RecognitionStrategy with a local CheckRecognizer and, on success, an optional image
 * rendered by the ImageProcessor. Area recognition crops the rotated frame to the finder
 * rectangle, while full-frame recognition only rotates it. Both wrap the raw result and the
 * current accepted standards through CheckResultFactory, and a null raw result yields null.
 */
package app.check

import android.graphics.PointF
import android.graphics.Rect
import android.graphics.RectF
import check.CheckType as CheckStandard
import io.gallero.check.CheckRecognizer
import io.gallero.check.model.CheckRecognizerStatus
import io.gallero.sdk.process.CropOperation
import io.gallero.sdk.process.ImageProcessor
import io.gallero.sdk.process.RotateOperation
import io.gallero.sdk.check.entity.CheckRecognizerResult
import io.gallero.sdk.check.entity.CheckResultFactory

class ImageCheckRecognizer(val imageProcessor: ImageProcessor): RecognitionStrategy {

    private val checkRecognizer = CheckRecognizer()
    /**
     * Holds the caller's list itself rather than a copy, so later changes to that list affect
     * later results.
     */
    private var acceptedStandards = ArrayList<CheckStandard>()

    override fun recognize(
        nv21: ByteArray, width: Int, height: Int, orientation: Int,
        finderRect: Rect, returnImageOnSuccess: Boolean
    ): CheckRecognizerResult? {
        val checkResult =
            checkRecognizer.recognizeNv21InArea(nv21, width, height, orientation, finderRect)
        // the frame is rotated first, so the crop is applied to the rotated image
        val image =
            if (checkResult?.status == CheckRecognizerStatus.SUCCESS && returnImageOnSuccess) {
                // The crop takes corner points normalized to the rotated frame's size.
                val points =
                    computeFinderPoints(width, height, orientation, finderRect)
                imageProcessor.processNv21(
                    nv21, width, height,
                    listOf(RotateOperation(orientation), CropOperation(points))
                )
            } else {
                null
            }
        return checkResult?.let {
            CheckResultFactory.create(
                it,
                acceptedStandards,
                image
            )
        }
    }

    override fun recognizeFullFrame(
        nv21: ByteArray, width: Int, height: Int, orientation: Int,
        returnImageOnSuccess: Boolean
    ): CheckRecognizerResult? {
        val checkResult = checkRecognizer.recognizeNv21(nv21, width, height, orientation)
        val image =
            if (checkResult?.status == CheckRecognizerStatus.SUCCESS && returnImageOnSuccess) {
                // Only rotation is applied, so the returned image covers the whole frame.
                imageProcessor.processNv21(nv21, width, height, RotateOperation(orientation))
            } else {
                null
            }
        return checkResult?.let {
            CheckResultFactory.create(
                it,
                acceptedStandards,
                image
            )
        }
    }

    override fun setAcceptedStandards(acceptedCheckStandards: ArrayList<CheckStandard>) {
        acceptedStandards = acceptedCheckStandards
    }

    private fun computeFinderPoints(
        width: Int,
        height: Int,
        orientation: Int,
        finderRect: Rect
    ): ArrayList<PointF> {
        // A 90 or 270 degree rotation swaps the frame's axes, so the finder rectangle is taken as
        // lying in the rotated image. Any other orientation value keeps width and height.
        val actualWidth = if (orientation == 90 || orientation == 270) height else width
        val actualHeight = if (orientation == 90 || orientation == 270) width else height
        // For a 1920x1080 frame at 90 degrees the rotated size is 1080x1920, so a finder rect of
        // (108, 192, 972, 1728) becomes (0.1, 0.1, 0.9, 0.9).
        val normalizedRect =
            RectF(
                finderRect.left.toFloat() / actualWidth,
                finderRect.top.toFloat() / actualHeight,
                finderRect.right.toFloat() / actualWidth,
                finderRect.bottom.toFloat() / actualHeight
            )
        // Corners are listed top-left, top-right, bottom-left, bottom-right.
        return ArrayList<PointF>().apply {
            add(PointF(normalizedRect.left, normalizedRect.top))
            add(PointF(normalizedRect.right, normalizedRect.top))
            add(PointF(normalizedRect.left, normalizedRect.bottom))
            add(PointF(normalizedRect.right, normalizedRect.bottom))
        }
    }
}
