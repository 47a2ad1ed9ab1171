/*
 * Two-value lock choice for camera screens, with no logic attached.
 */
package io.gallero.sdk.ui.view.base.configuration

/**
 * Orientation the camera screen is locked to.
 */
enum class CameraOrientationMode {
    PORTRAIT,
    LANDSCAPE
}
