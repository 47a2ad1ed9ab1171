package io.gallero.sdk.ui.camera

import android.animation.AnimatorSet
import android.animation.LayoutTransition
import android.animation.ValueAnimator
import android.content.Context
import android.graphics.PointF
import android.util.AttributeSet

import app.camera.CameraResult

import util.AppComponent

import androidx.core.graphics.Insets

import io.gallero.sdk.AspectRatio
import io.gallero.sdk.contourdetector.ContourDetectorFrameHandler
import io.gallero.sdk.core.contourdetector.DetectionStatus

import kotlin.math.abs

/**
 * Finder overlay that resizes its finder padding so the finder matches the closest required aspect
 * ratio of each detected document.
 */
open class AdaptiveFinderOverlayView : FinderOverlayView {
    @JvmField
    var paddingAnimator = AnimatorSet()

    /**
     * Passed to the contour detector; both branches return false, and failed frames leave the
     * current padding untouched.
     */
    @JvmField
    val resultHandler = ContourDetectorFrameHandler.ResultHandler { cameraResult ->
        return@ResultHandler when (cameraResult) {
            is CameraResult.Success<*> -> {
                // Unchecked cast: a Success here must carry a DetectedFrame, otherwise this throws
                // ClassCastException.
                val detectedFrame = cameraResult.value as ContourDetectorFrameHandler.DetectedFrame
                // A null list of required aspect ratios becomes empty, so the ratios already set
                // on the view are kept.
                this.handleDetectionResult(
                    requiredAspectRatios = detectedFrame.requiredPageAspectRatios ?: emptyList(),
                    detectionStatus = detectedFrame.detectionStatus,
                    frameWidth = detectedFrame.frameWidth,
                    frameHeight = detectedFrame.frameHeight,
                    frameOrientation = detectedFrame.frameOrientation,
                    polygon = detectedFrame.polygon
                )
                false
            }
            is CameraResult.Failure<*> -> {
                // Do nothing, keep old padding values and try with the next frame
                false
            }
        }
    }

    /**
     * Only the CHANGING transition is enabled, so child layout changes are animated while padding
     * moves.
     */
    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        layoutTransition = LayoutTransition()
        layoutTransition.enableTransitionType(LayoutTransition.CHANGING)
    }

    fun getContourDetectorFrameHandler() = resultHandler

    fun handleDetectionResult(
        requiredAspectRatios: List<AspectRatio>,
        detectionStatus: DetectionStatus,
        frameWidth: Int,
        frameHeight: Int,
        frameOrientation: Int,
        polygon: List<PointF>
    ) {
        // A fixed finder size set in pixels always wins; adaptive sizing is skipped entirely.
        if (fixedFinderWidthInPx > 0 && fixedFinderHeightInPx > 0) return

        // An empty list is ignored rather than clearing the stored ratios.
        if (requiredAspectRatios.isNotEmpty()) {
            setRequiredAspectRatiosInternal(requiredAspectRatios)
        }

        val aspectRatios = this.requiredAspectRatios

        // Check if there are required aspect ratios
        if (aspectRatios.isNullOrEmpty()) return
        // Check if animation is in progress
        if (paddingAnimator.isRunning) return
        // Check if detection result is good
        if (polygon.isNullOrEmpty()) return
        // Every status that still has a usable polygon counts as good, even those flagged for
        // angle, ratio, size or centering.
        val goodResults = arrayOf(
            DetectionStatus.OK,
            DetectionStatus.OK_BUT_BAD_ANGLES,
            DetectionStatus.OK_BUT_BAD_ASPECT_RATIO,
            DetectionStatus.OK_BUT_TOO_SMALL,
            DetectionStatus.OK_OFF_CENTER
        )
        if (detectionStatus !in goodResults) return

        // Get width and height of preview
        val previewSize = calculatePreviewFrameSize()
        val previewWidth = previewSize.component1()
        val previewHeight = previewSize.component2()

        // Calculate how much of the camera preview is hidden on each edge
        val hiddenVerticalPx = (measuredHeight - previewHeight) / 2
        // Half the difference between view and preview size; this is negative when the preview is
        // larger than the view, for example in fill mode.
        val hiddenHorizontalPx = (measuredWidth - previewWidth) / 2

        // Calculate width and height of the actual visible usable preview area
        val finderPaddings = calculateTotalPaddings(hiddenHorizontalPx, hiddenVerticalPx)
        // Space left after the finder paddings, which is the area the finder may occupy.
        val availableWidth = previewWidth - finderPaddings.component1()
        val availableHeight = previewHeight - finderPaddings.component2()

        // Ratio of the available area, used when no closest aspect ratio is found
        val fallbackRatio = availableWidth.toDouble() / availableHeight.toDouble()
        // Status is good so there should be a polygon to work with
        val polygonRatio = AppComponent.calculateAspectRatio(polygon, frameWidth, frameHeight, frameOrientation)
        // Get all aspect ratios and treat the one with smallest difference as the closest ratio to the polygon
        val closestAspectRatio = aspectRatios.fold(initial = null) { closest: AspectRatio?, next: AspectRatio ->
            return@fold when (closest) {
                // The first ratio starts the fold; on a tie the earlier ratio is kept.
                null -> next
                else -> {
                    val ratio = polygonRatio.toDouble()
                    // Ratios are compared as width divided by height, so 0.7 against 210/297
                    // (about 0.707) differs by about 0.007.
                    val closestDiff = abs(ratio - (closest.width / closest.height))
                    val nextDiff = abs(ratio - (next.width / next.height))
                    when {
                        closestDiff > nextDiff -> next
                        else -> closest
                    }
                }
            }
        }
        // Adjust target width and height according to ratio and available height
        val targetRatio = closestAspectRatio?.let { it.width / it.height } ?: fallbackRatio
        // The height argument comes before the width argument here, which is the reverse of the
        // order used elsewhere.
        val finderTargetSize = calculateTargetSize(targetRatio, availableHeight, availableWidth)
        val finderTargetWidth = finderTargetSize.component1()
        val finderTargetHeight = finderTargetSize.component2()

        // Top padding will be finder margin plus the adjusted height leftover between target height and available height
        // plus the larger value of either remaining safe area or the size of the hidden preview that existed before
        val topPadding = maxOf(safeAreaInsets.top, hiddenVerticalPx) +
            (finderInsets.top + ((availableHeight - finderTargetHeight) / 2))

        // Same for bottom padding
        val bottomPadding = maxOf(safeAreaInsets.bottom, hiddenVerticalPx) +
            (finderInsets.bottom + ((availableHeight - finderTargetHeight) / 2))
        // Do the same with width
        val leftPadding = maxOf(safeAreaInsets.left, hiddenHorizontalPx) +
            (finderInsets.left + ((availableWidth - finderTargetWidth) / 2))
        // Each edge takes the larger of the safe area and the hidden preview, plus its finder
        // inset and half the leftover space. For example, 100 leftover pixels adds 50 on each
        // side.
        val rightPadding = maxOf(safeAreaInsets.right, hiddenHorizontalPx) +
            (finderInsets.right + ((availableWidth - finderTargetWidth) / 2))

        val calculatedInset = Insets.of(leftPadding, topPadding, rightPadding, bottomPadding)
        // Posted so the animation starts on the UI thread, since the detection callback may run on
        // another thread.
        post {
            animatePaddingTo(calculatedInset)
        }
    }

    /**
     * Animates all four overlay paddings to the given insets over 200 ms. Nothing happens when the
     * insets already match.
     */
    fun animatePaddingTo(inset: Insets) {
        if (overlayRightPadding == inset.right &&
            overlayLeftPadding == inset.left &&
            overlayTopPadding == inset.top &&
            overlayBottomPadding == inset.bottom)
            return

        val animatorRight = ValueAnimator.ofInt(overlayRightPadding, inset.right)
        animatorRight.addUpdateListener { valueAnimator ->
            overlayRightPadding = valueAnimator.animatedValue as Int
        }
        val animatorLeft = ValueAnimator.ofInt(overlayLeftPadding, inset.left)
        animatorLeft.addUpdateListener { valueAnimator ->
            overlayLeftPadding = valueAnimator.animatedValue as Int
        }
        val animatorTop = ValueAnimator.ofInt(overlayTopPadding, inset.top)
        animatorTop.addUpdateListener { valueAnimator ->
            overlayTopPadding = valueAnimator.animatedValue as Int
        }
        val animatorBottom = ValueAnimator.ofInt(overlayBottomPadding, inset.bottom)
        // Only the bottom animator redraws; all four share one duration in the same set, so one
        // redraw per frame covers every edge.
        animatorBottom.addUpdateListener { valueAnimator ->
            overlayBottomPadding = valueAnimator.animatedValue as Int
            initPaintAndRect()
            invalidate()
            resizeContentViews()
        }
        // end() then cancel() stops any earlier animation before the animator is replaced.
        paddingAnimator.end()
        paddingAnimator.cancel()
        paddingAnimator = AnimatorSet().apply {
            playTogether(animatorRight, animatorLeft, animatorTop, animatorBottom)
            duration = 200L
        }
        paddingAnimator.start()
    }
}
