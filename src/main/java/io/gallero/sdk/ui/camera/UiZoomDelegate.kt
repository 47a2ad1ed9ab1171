/*
 * Lets UI elements set the zoom of a camera view.
 */
package io.gallero.sdk.ui.camera

/**
 * A camera view that can be zoomed from the UI (for example by a zoom finder overlay).
 */
interface UiZoomDelegate {
    fun setUiZoomLevel(zoomLevel: Float)
}
