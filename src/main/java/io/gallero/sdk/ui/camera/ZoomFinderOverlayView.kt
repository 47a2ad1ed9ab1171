/*
 * Sizes a finder area inside the camera preview from a zoom level and a required aspect ratio, and
 * passes the zoom level on to sibling UiZoomDelegate views. Setting zoomLevel clamps it and posts
 * calculateFinderViewSize. That method turns calculateInsets into overlay paddings, pushes the
 * zoom to every delegate, then resizes, re-prepares painting and invalidates. Delegates are
 * gathered from the parent's children on attach and all dropped on detach.
 */
package io.gallero.sdk.ui.camera

import android.content.Context
import android.util.AttributeSet
import android.view.ViewGroup
import androidx.core.graphics.Insets
import rounding.roundDp
import androidx.core.math.MathUtils
import kotlin.math.max
import kotlin.math.min

class ZoomFinderOverlayView(context: Context, attr: AttributeSet?) : FinderOverlayView(context, attr) {

    companion object {
        /**
         * The width-to-height ratio used when requiredAspectRatiosInternal has no first entry.
         */
        private const val DEFAULT_ASPECT_RATIO = 6.0
        /**
         * Pixel height substituted when the fixed finder height or the preview height is not
         * positive.
         */
        private const val DEFAULT_HEIGHT = 100
    }

    /**
     * Because this is a set, adding the same delegate again does not create a duplicate, so each
     * one gets a single update per change.
     */
    private val delegates: MutableSet<UiZoomDelegate> = mutableSetOf()

    var zoomModeEnabled: Boolean = false


    var zoomLevel: Float = 1f
        set(value) {
            // For example, 0.5 becomes 1 and 250 becomes 100.
            val out = MathUtils.clamp(value,  /* from = */1f,  /* to = */100f)
            // The recalculation is posted, so it runs on the UI thread after field is assigned
            // below, and it reads the clamped value.
            post { calculateFinderViewSize() }
            field = out
        }

    fun addCameraZoomDelegate(delegate: UiZoomDelegate) {
        delegates.add(delegate)
        // A new delegate gets the current level at once instead of waiting for the next change.
        delegate.setUiZoomLevel(zoomLevel)
    }

    fun removeCameraZoomDelegate(delegate: UiZoomDelegate) {
        delegates.remove(delegate)
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        (parent as ViewGroup).apply {
            val childCount = this.childCount
            for (i in 0 until childCount) {
                this.getChildAt(i).apply {
                    if (this is UiZoomDelegate) {
                        addCameraZoomDelegate(this)
                    }
                }
            }
        }
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        // All delegates are removed, including ones added by addCameraZoomDelegate. On the next
        // attach, only direct children of the parent are added back automatically.
        delegates.clear()
    }

    override fun calculateFinderViewSize() {
        val insets = calculateInsets()

        // Paddings are set before resizeContentViews and initPaintAndRect run, so both of those
        // see the new values.
        setOverlayTopPadding(insets.top)
        setOverlayBottomPadding(insets.bottom)
        setOverlayLeftPadding(insets.left)
        setOverlayRightPadding(insets.right)

        updateDelegateZoomLevels(zoomLevel)
        resizeContentViews()
        initPaintAndRect()
        invalidate()
    }

    fun updateDelegateZoomLevels(zoomLevel: Float) {
        delegates.forEach {
            it.setUiZoomLevel(zoomLevel)
        }
    }

    override fun calculateInsets(): Insets {

        var left = 0
        var right = 0
        var top = 0
        var bottom = 0

        val (previewFrameWidth, previewFrameHeight) = calculatePreviewFrameSize()
        // Each value is half the space the preview frame leaves inside this view. For example, a
        // 1000 px tall view with an 800 px frame gives 100.
        val verticalContentInset = (measuredHeight - previewFrameHeight) / 2
        val horizontalContentInset = (measuredWidth - previewFrameWidth) / 2
        val requiredHorizontalInsets = sumInsets.let { it.left + it.right }
        val requiredVerticalInsets = sumInsets.let { it.top + it.bottom }
        val availableHeight = (previewFrameHeight - requiredVerticalInsets)
        val availableWidth = (previewFrameWidth - requiredHorizontalInsets)
        // For example, a fixed height of 0 and a preview height of 800 give min(100, 800) = 100.
        val minOfHeights = min(fixedFinderHeightInPx.takeIf { it > 0 } ?: DEFAULT_HEIGHT,
            previewFrameHeight.takeIf { it > 0 } ?: DEFAULT_HEIGHT)
        // This is integer division, so a width of 650 over 100 gives 6, not 6.5.
        val aspectRatio = (fixedFinderWidthInPx / minOfHeights)
        val requiredRatio = requiredAspectRatiosInternal?.getOrNull(0)?.let {
            it.width.toDouble() / it.height
        } ?: DEFAULT_ASPECT_RATIO

        // The ratios are compared after truncation. When they match, for example 6 against the
        // default 6.0, all four insets stay 0.
        if (aspectRatio != requiredRatio.toInt()) {

            // adapt the maximum "height" of our finder
            var heightOfFinder = (minOfHeights * zoomLevel).toInt()

            // adapt the maximum "width" of our finder
            var widthOfFinder = (heightOfFinder * requiredRatio).toInt()
            // Example: minOfHeights 100 at zoom 2 gives a height of 200 and a width of 1200. If
            // the preview is only 1000 wide, the finder is refitted to availableWidth, with its
            // height taken from availableWidth divided by the ratio.
            if (previewFrameWidth < widthOfFinder) {
                heightOfFinder = (availableWidth / requiredRatio).roundDp()
                widthOfFinder = availableWidth
            }

            // This is negative when the zoomed height exceeds availableHeight, which then reduces
            // the top and bottom insets.
            val freeVerticalSpace = availableHeight - heightOfFinder

            // Each edge adds the finder inset, half of the free space, and the larger of the
            // safe-area inset and the preview's margin inside this view. The even split is what
            // centres the finder.
            top = finderInsets.top +
                    (freeVerticalSpace / 2) +
                    (max(safeAreaInsets.top, verticalContentInset))

            bottom = finderInsets.bottom +
                    (freeVerticalSpace / 2) +
                    (max(safeAreaInsets.bottom, verticalContentInset))

            val freeHorizontalSpace = availableWidth - widthOfFinder
            left = finderInsets.left +
                    (freeHorizontalSpace / 2) +
                    (max(safeAreaInsets.left, horizontalContentInset))

            right = finderInsets.right +
                    (freeHorizontalSpace / 2) +
                    (max(safeAreaInsets.right, horizontalContentInset))
        }

        // Insets.of takes its values in the order left, top, right, bottom.
        return Insets.of(left, top, right, bottom)
    }
}
