/*
 * Two-value lock choice, kept separate from the camera screen's own enum.
 */
package io.gallero.sdk.ui.view.base.configuration

/**
 * Orientation a non-camera screen (e.g. cropping) is locked to.
 */
enum class OrientationMode {
    PORTRAIT,
    LANDSCAPE
}
