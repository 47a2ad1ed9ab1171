package io.gallero.sdk.ui

import app.camera.CameraFacing
import app.camera.FillMode
import app.camera.ZoomRange
import io.gallero.sdk.ui.view.base.configuration.CameraOrientationMode

/**
 * Zoom, snapping size/quality and focus settings for the camera view. delayAfterFocusCompleteMs is
 * the pause, in milliseconds, between a successful focus and taking the picture.
 * setForceMaxSnappingQuality also uses maximum JPEG quality.
 */
interface ICameraViewConfiguration {

    /**
     * Defines which camera is used on devices with multiple cameras.
     */
    fun setCameraModule(cameraModule: CameraFacing)

    /**
     * Set the physical zoom value for camera.
     */
    fun setPhysicalZoomRatio(zoomRatio: Float)

    /**
     * Restricts the camera zoom to the given range.
     *
     * @param zoom allowed zoom range
     */
    fun setPhysicalZoomRange(zoom: ZoomRange)

    /**
     * Defines if the shutter sound should be enabled on devices where this is possible.
     */
    fun setShutterSound(enabled: Boolean)

    /**
     * Defines if the auto-focus should be triggered on touch events.
     */
    fun setAutoFocusOnTouch(enabled: Boolean)

    /**
     * Sets camera orientation mode.
     */
    fun setCameraOrientationMode(cameraOrientationMode: CameraOrientationMode)

    /**
     * Sets internal camera preview mode.
     */
    fun setCameraPreviewMode(fillMode: FillMode)

    /**
     * Forces the camera to take documents with the highest possible image size.
     */
    fun setForceMaxSnappingSize(enabled: Boolean)

    /**
     * Forces the camera to take documents with highest possible image resolution.
     * Maximum JPEG quality will be used.
     */
    fun setForceMaxSnappingQuality(enabled: Boolean)

    /**
     * Locks the camera to the physical lens with the least possible focus distance.
     */
    fun lockMinFocusDistance(lock: Boolean)

    /**
     * Defines the interval time between the successful focus and the actual picture taking process.
     */
    var delayAfterFocusCompleteMs: Long
}
