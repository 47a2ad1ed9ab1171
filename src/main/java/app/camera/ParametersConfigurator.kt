package app.camera

/**
 * Interface for a hook to change camera parameters right before a camera hook is open for configuration.
 */
fun interface ParametersConfigurator {
    /**
     * Called before the [CameraParameters] are passed to the underlying hardware.
     *
     * @param screenWidth target screen/viewport width
     * @param screenHeight target screen/viewport height
     * @param fillMode fill mode used for the [CameraView]
     */
    fun setCameraParameters(screenWidth: Int, screenHeight: Int, fillMode: FillMode)
}
