package io.gallero.sdk.ui

/**
 * Camera controller of a view that runs a live detector on the preview frames: the detection can
 * be paused and resumed without stopping the preview.
 */
interface ILiveDetectionCameraController : ICameraViewController {

    /**
     * Turns the processing of preview frames by the detector on or off.
     */
    fun setFrameProcessingEnabled(enabled: Boolean)

    /**
     * Whether preview frames are passed to the detector.
     */
    fun isFrameProcessingEnabled(): Boolean
}
