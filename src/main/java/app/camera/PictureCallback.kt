package app.camera

import android.graphics.PointF

/**
 * Callback invoked when a picture is taken
 */
fun interface PictureCallback {
    /**
     * Called when picture is taken
     *
     * @param image Array of Bytes with the image
     * @param imageOrientation Image rotation in degrees
     * @param finderRect Contains the coordinates of the finder rect which has been defined by the
     * viewfinder.
     * @param capturedAutomatically Defines if the picture has been taken automatically.
     */
    fun onPictureTakenInternal(
        image: ByteArray,
        imageOrientation: Int,
        finderRect: List<PointF>,
        capturedAutomatically: Boolean
    )
}
