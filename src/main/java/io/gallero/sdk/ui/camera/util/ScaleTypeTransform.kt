/*
 * Computes rotation degrees, natural device orientation and the relative scale of a camera buffer
 * shown in a view. The fit and fill scales are the two ways of showing a buffer whose aspect ratio
 * differs from the view's: letterboxed or center-cropped.
 */
package io.gallero.sdk.ui.camera.util

import android.content.Context
import android.content.res.Configuration
import android.util.Size
import android.view.Surface
import android.view.View

/**
 * Geometry of a camera buffer shown in a view: rotations and the scale that fits or fills it.
 */
object ScaleTypeTransform {

    /** Degrees of a [Surface] rotation constant. */
    @JvmStatic
    fun rotationDegreesFromSurfaceRotation(rotation: Int): Int = when (rotation) {
        // Any other value throws IllegalArgumentException, which isNaturalPortrait passes on.
        Surface.ROTATION_0 -> 0
        Surface.ROTATION_90 -> 90
        Surface.ROTATION_180 -> 180
        Surface.ROTATION_270 -> 270
        else -> throw IllegalArgumentException("Unsupported surface rotation: $rotation")
    }

    /** True when the device's natural orientation (rotation 0) is portrait. */
    @JvmStatic
    fun isNaturalPortrait(context: Context, rotation: Int): Boolean {
        val portraitNow = context.resources.configuration.orientation == Configuration.ORIENTATION_PORTRAIT
        val degrees = rotationDegreesFromSurfaceRotation(rotation)
        // At 90 or 270 degrees the current orientation is the opposite of the natural one; for
        // example rotation 90 in landscape means natural portrait.
        return if (degrees == 0 || degrees == 180) portraitNow else !portraitNow
    }

    /**
     * Scale (x, y) relative to the view's size of a buffer shown whole inside [view]
     * (letterboxed): one side is 1, the other at most 1.
     */
    @JvmStatic
    fun getFitScaleWithBufferAspectRatio(view: View, bufferSize: Size): Pair<Float, Float> {
        val viewAspect = view.measuredWidth.toFloat() / view.measuredHeight
        val bufferAspect = bufferSize.width.toFloat() / bufferSize.height
        // The aspects above may divide by zero, which for floats gives Infinity or NaN without
        // throwing; the result is then ignored.
        if (view.measuredWidth == 0 || view.measuredHeight == 0) return 1f to 1f
        // Example: view 1080x1920 (0.5625) and buffer 1080x1440 (0.75) give (1, 0.75), so the
        // buffer shows 1080x1440 with bars above and below.
        return if (bufferAspect > viewAspect) 1f to viewAspect / bufferAspect
        else bufferAspect / viewAspect to 1f
    }

    /**
     * Scale (x, y) relative to the view's size of a buffer that covers [view] (center crop): one
     * side is 1, the other at least 1.
     */
    @JvmStatic
    fun getFillScaleWithBufferAspectRatio(view: View, bufferSize: Size): Pair<Float, Float> {
        val viewAspect = view.measuredWidth.toFloat() / view.measuredHeight
        val bufferAspect = bufferSize.width.toFloat() / bufferSize.height
        if (view.measuredWidth == 0 || view.measuredHeight == 0) return 1f to 1f
        // With the same sizes the result is (1.333, 1): the buffer shows 1440x1920 and 180 pixels
        // are cut off each side.
        return if (bufferAspect > viewAspect) bufferAspect / viewAspect to 1f
        else 1f to viewAspect / bufferAspect
    }
}
