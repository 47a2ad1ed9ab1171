package app.gallero.ui

import io.gallero.sdk.AspectRatio
import io.gallero.sdk.ui.IAutoSnappingViewController

/**
 * Gallero auto-snapping controller plus threshold, delay and aspect ratio setters.
 */
interface AutoSnappingController : IAutoSnappingViewController {

    fun setDetectionThreshold(threshold: Double)
    fun setSnapDelay(delay: Double)
    fun setIgnoreBadAspectRatio(ignore: Boolean)
    fun setRequiredAspectRatios(aspectRatios: List<AspectRatio>)
}
