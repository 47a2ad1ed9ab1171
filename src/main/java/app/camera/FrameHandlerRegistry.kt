package app.camera

/**
 * Registry for [FrameHandler]s that can be attached to the camera.
 *
 * It is intended to be used in [CameraView].
 *
 */
interface FrameHandlerRegistry {

    /**
     * Add a [FrameHandler] to the view.
     *
     */
    fun addFrameHandler(frameHandler: FrameHandler)

    /**
     * Remove a [FrameHandler] from the view.
     *
     */
    fun removeFrameHandler(frameHandler: FrameHandler)

    /**
     * Returns an attached frame handler of a specific class from the view.
     *
     * @return A handler previously attached to the view.
     */
    fun <T : FrameHandler> getAttachedFrameHandler(clazz: Class<T>): T?
}
