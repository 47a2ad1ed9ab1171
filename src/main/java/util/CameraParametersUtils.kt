/*
 * Reads and adjusts a Camera.Parameters object for the old camera API. It picks picture sizes by
 * area or aspect ratio, switches focus only to modes the camera lists, and tests torch support.
 * Areas are multiplied as Long. A missing or empty size list throws CameraParametersException, and
 * null parameters mean no flash. findSizeForRatio sorts by descending area before minByOrNull,
 * which keeps the first of equal distances, so ties go to the larger size: for 4/3, 1280×960 wins
 * over 640×480.
 */
package util

import android.hardware.Camera
import io.gallero.sdk.exceptions.camera.CameraParametersException
import kotlin.math.abs

/**
 * Helpers for the Camera 1 parameters: sizes, focus modes and flash support.
 */
object CameraParametersUtils {

    /**
     * The largest supported picture size.
     */
    @JvmStatic
    fun getDefaultPictureSize(parameters: Camera.Parameters): Camera.Size =
        parameters.supportedPictureSizes?.maxByOrNull { it.width.toLong() * it.height }
            ?: throw CameraParametersException("Could not get a list of camera picture sizes. Camera parameters are invalid.")

    /**
     * The largest size whose width/height ratio is closest to the given one.
     */
    @JvmStatic
    fun findSizeForRatio(sizes: List<Camera.Size>, ratio: Double): Camera.Size =
        sizes.sortedByDescending { it.width.toLong() * it.height }
            .minByOrNull { abs(it.width.toDouble() / it.height - ratio) }
            ?: throw CameraParametersException("No camera size to choose from.")

    /**
     * Switches to single auto focus when the camera offers it.
     */
    @JvmStatic
    fun setAutoFocusMode(parameters: Camera.Parameters) {
        // A null mode list counts as no support, and the focus mode is left as it is.
        if (parameters.supportedFocusModes?.contains(Camera.Parameters.FOCUS_MODE_AUTO) == true) {
            parameters.focusMode = Camera.Parameters.FOCUS_MODE_AUTO
        }
    }

    /**
     * Goes back to continuous focus (picture, else video) when the camera offers it.
     */
    @JvmStatic
    fun resetFocusMode(parameters: Camera.Parameters) {
        val modes = parameters.supportedFocusModes ?: return
        when {
            // Continuous picture is tried first. When neither continuous mode is listed, the
            // current mode stays.
            modes.contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE) ->
                parameters.focusMode = Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE
            modes.contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_VIDEO) ->
                parameters.focusMode = Camera.Parameters.FOCUS_MODE_CONTINUOUS_VIDEO
        }
    }

    /**
     * Whether the camera can switch its torch on.
     */
    @JvmStatic
    fun supportsFlash(parameters: Camera.Parameters?): Boolean =
        parameters?.supportedFlashModes?.contains(Camera.Parameters.FLASH_MODE_TORCH) == true
}
