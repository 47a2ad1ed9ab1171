package io.gallero.sdk.ui

/**
 * A sensitivity of 0 turns off automatic triggering only. A manual shutter press still snaps.
 */
interface IAutoSnappingViewController : ILiveDetectionCameraController {
    /**
     * Sets the sensitivity of autosnapping.
     * When set to 0 the autosnap will never be triggered automatically;
     * User still can trigger autosnap manually by pressing on the shutter button
     */
    fun setAutoSnappingSensitivity(sensitivity: Float)

    /**
     * Property to toggle autoSnapping.
     */
    var autoSnappingEnabled: Boolean
}
