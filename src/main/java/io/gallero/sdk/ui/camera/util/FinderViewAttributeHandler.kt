/*
 * Exposes the id of the finder view over a camera view.
 */
package io.gallero.sdk.ui.camera.util

/**
 * A camera view that knows the id of the finder view laid over it.
 */
interface FinderViewAttributeHandler {
    fun getFinderViewId(): Int
}
