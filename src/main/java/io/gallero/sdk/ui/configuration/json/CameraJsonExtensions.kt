/*
 * Converts camera settings between SDK types and their JSON counterparts, in both directions.
 * Enums are mapped in exhaustive when expressions, while aspect ratio and zoom range copy their
 * two values field by field.
 */
package io.gallero.sdk.ui.configuration.json

import app.camera.CameraFacing
import app.camera.FillMode
import app.camera.ZoomRange
import io.gallero.sdk.AspectRatio
import io.gallero.sdk.ui.view.base.configuration.CameraOrientationMode

fun CameraOrientationMode.toJson(): JsonOrientationLockMode = when (this) {
    CameraOrientationMode.PORTRAIT -> JsonOrientationLockMode.PORTRAIT
    CameraOrientationMode.LANDSCAPE -> JsonOrientationLockMode.LANDSCAPE
}

/** NONE has no camera orientation: null means the screen is not locked. */
fun JsonOrientationLockMode.toSdk(): CameraOrientationMode? = when (this) {
    JsonOrientationLockMode.PORTRAIT -> CameraOrientationMode.PORTRAIT
    JsonOrientationLockMode.LANDSCAPE -> CameraOrientationMode.LANDSCAPE
    // Only this direction is lossy: toJson never produces NONE.
    JsonOrientationLockMode.NONE -> null
}

fun CameraFacing.toJson(): JsonCameraModule = when (this) {
    CameraFacing.FRONT -> JsonCameraModule.FRONT
    CameraFacing.BACK -> JsonCameraModule.BACK
}

fun JsonCameraModule.toSdk(): CameraFacing = when (this) {
    JsonCameraModule.FRONT -> CameraFacing.FRONT
    JsonCameraModule.BACK -> CameraFacing.BACK
}

fun FillMode.toJson(): JsonCameraPreviewMode = when (this) {
    FillMode.FIT_IN -> JsonCameraPreviewMode.FIT_IN
    FillMode.FILL_IN -> JsonCameraPreviewMode.FILL_IN
}

fun JsonCameraPreviewMode.toSdk(): FillMode = when (this) {
    JsonCameraPreviewMode.FIT_IN -> FillMode.FIT_IN
    JsonCameraPreviewMode.FILL_IN -> FillMode.FILL_IN
}

/**
 * Copies width and height as they are, in the same order.
 */
fun AspectRatio.toJson(): JsonAspectRatio = JsonAspectRatio(width, height)

fun JsonAspectRatio.toSdk(): AspectRatio = AspectRatio(width, height)

/**
 * Zoom ratios widen from Float to Double for JSON.
 */
fun ZoomRange.toJson(): JsonZoomRange = JsonZoomRange(minZoomRatio.toDouble(), maxZoomRatio.toDouble())

/** A missing bound takes the default of [ZoomRange]. */
fun JsonZoomRange.toSdk(): ZoomRange {
    val defaults = ZoomRange()
    // Each bound falls back on its own, so a JSON range with only maxZoom keeps the default
    // minimum.
    return ZoomRange(minZoom?.toFloat() ?: defaults.minZoomRatio, maxZoom?.toFloat() ?: defaults.maxZoomRatio)
}
