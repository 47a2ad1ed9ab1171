package snapping

/**
 * Told by an auto-snapping controller that it is about to take a picture.
 */
interface SnappingCallback {
    /**
     * @return true when the callback takes over (the controller takes no picture), false to let the
     * controller take the picture.
     */
    fun onAutoSnapping(): Boolean
}
