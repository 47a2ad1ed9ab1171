package app.camera

/**
 * Filling mode of the camera preview.
 */
enum class FillMode {
    /**
     * Preview size will be set according to the provided screen size.
     */
    FIT_IN,
    /**
     * Preview size will be set to make the viewport filled with the preview.
     * Possibly some pieces of the preview will be out of the screen.
     */
    FILL_IN
}
