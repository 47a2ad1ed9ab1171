package app.camera

import android.graphics.PointF

/**
 * [PictureCallback] convenience implementation providing single
 * callback method and [CaptureInfo] object instead of raw parameters.
 */
abstract class SimplePictureCallback : PictureCallback {

    abstract fun onPictureTaken(image: ByteArray, captureInfo: CaptureInfo)

    override fun onPictureTakenInternal(
        image: ByteArray,
        imageOrientation: Int,
        finderRect: List<PointF>,
        capturedAutomatically: Boolean
    ) {
        // finderRect is dropped here; CaptureInfo carries only orientation and the auto capture
        // flag.
        onPictureTaken(
            image = image,
            captureInfo = CaptureInfo(
                imageOrientation = imageOrientation,
                isCapturedAutomatically = capturedAutomatically
            )
        )
    }

    companion object CaptureDefaults {

        /**
         * A picture callback that does nothing.
         */
        @JvmField
        val NULL: SimplePictureCallback = object : SimplePictureCallback() {
            override fun onPictureTaken(image: ByteArray, captureInfo: CaptureInfo) {
                // NOP
            }
        }
    }
}
