package io.gallero.sdk.ui

import android.view.View
import io.gallero.sdk.AspectRatio

/**
 * Disabling the finder also disables autosnapping. In the inset setters, a null argument leaves
 * that side unchanged. Stroke width is given in density-independent pixels, so the drawn width
 * scales with screen density. Colors are ARGB ints.
 */
interface IFinderViewController {

    /**
     * Defines if the finder overlay should be drawn in the camera view.
     * If set to false, then also autoSnapping won't work.
     */
    fun setFinderEnabled(enabled: Boolean)

    /**
     * Finder should be displaying in the given aspect ratio.
     */
    fun setRequiredAspectRatios(ratios: List<AspectRatio>)

    /**
     * Defines if the enabled autosnap progress indication should be shown.
     */
    fun setAutoSnapProgressEnabled(enabled: Boolean)

    /**
     * Defines the color of the outer stroke of the ring displayed around the shutter button.
     */
    fun setAutoSnappingProgressStrokeColor(color: Int)

    /**
     * Defines the width of the outer stroke of the ring displayed around the shutter button.
     */
    fun setAutoSnappingProgressStrokeWidth(strokeWidth: Int)


    /**
     * Defines the color of the finder overlay..
     *
     * This can be any ARGB value.
     */
    fun setOverlayColor(color: Int)

    /**
     * Defines the stroke color of the finder overlay.
     * This can be any ARGB value.
     */
    fun setStrokeColor(color: Int)

    /**
     * Defines the stroke width of the finder overlay.
     * Specified in density independent pixels, which means that the width will dynamically adjust
     * to the screen density.
     */
    fun setStrokeWidth(width: Int)

    /**
     * Sets the insets of the safe area; `null` values are left unset.
     */
    fun setSafeAreaInset(
        left: Int? = null,
        top: Int? = null,
        right: Int? = null,
        bottom: Int? = null
    )

    /**
     * Sets the insets of the finder; `null` values are left unset.
     */
    fun setFinderInset(
        left: Int? = null,
        top: Int? = null,
        right: Int? = null,
        bottom: Int? = null
    )

    /**
     * Sets the minimal padding around the finder.
     */
    fun setFinderMinPadding(minPadding:Int)

    /**
     *  Adds a view above the top edge of the camera preview.
     */
    fun addTopPlaceholder(view: View)
    /**
     *  Adds a view above the bottom edge of the camera preview.
     */
    fun addBottomPlaceholder(view: View)
    /**
     *  Adds a view to the inner bounds of the camera preview.
     */
    fun addFinderPlaceholder(view: View)
}
