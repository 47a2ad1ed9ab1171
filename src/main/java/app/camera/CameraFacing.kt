package app.camera

/**
 * Facing of the camera.
 */
enum class CameraFacing {
    /**
     * Camera facing the opposite direction to the screen.
     */
    BACK,
    /**
     * Camera facing the same direction as the screen.
     */
    FRONT
}
