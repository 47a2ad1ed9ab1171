package app.camera

/**
 * Listener that is triggered when the camera is opened for further configuration.
 */
fun interface CameraOpenListener {
    /**
     * Called when the camera is hooked to the camera view.
     * Allows for further configuration or tweaking of the camera.
     */
    fun onCameraOpened()

    companion object NoOpHolder {
        private object NoOpActions {
            fun doNothing() {
            }

            fun noOpAction() {
                doNothing()
            }
        }

        /**
         * No operation [CameraOpenListener] instance that can be used as no-op placeholder itself, or
         * to perform equality check on passed listeners.
         *
         * NOTE: The listener is just an empty lambda under the hood.
         */
        @JvmField
        val noOpListener = CameraOpenListener { NoOpActions.noOpAction() }
    }
}
