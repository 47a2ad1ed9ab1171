package io.gallero.sdk.ui.camera

import androidx.camera.core.ImageProxy
import io.gallero.sdk.exceptions.camera.CodecFailedException
import io.gallero.sdk.ui.camera.util.CameraImageUtils
import java.io.IOException
import java.util.concurrent.ExecutorService

/**
 * Internal JPEG converter.
 * Converts a camera image to JPEG bytes and reports the result on the given executor.
 */
internal class JPEGImageSaver(
        private val image: ImageProxy,
        private val executor: ExecutorService,
        val callback: OnImageProcessedCallback
) : Runnable {

    interface OnImageProcessedCallback {
        /**
         * Called when an image was successfully converted to JPEG
         *
         * @param bytes the JPEG image bytes
         * @param rotationDegrees the rotation of the camera image
         */
        fun onImageSaved(bytes: ByteArray, rotationDegrees: Int)

        /**
         * Called when some error occurred while converting the image
         *
         * @param saveError enum code, may be used for `switch` statements
         * @param message an optional human-readable message
         * @param cause an optional [Throwable]. If it's not null, may be used to identify message cause.
         */
        fun onError(saveError: SaveError, message: String?, cause: Throwable?)
    }

    enum class SaveError {
        FILE_IO_FAILED,
        ENCODE_FAILED,
        CROP_FAILED,
        UNKNOWN
    }

    /**
     * Conversion runs on the caller's thread; exactly one callback is posted, or none if the
     * executor is shut down. Exceptions other than IOException and CodecFailedException propagate
     * out of run.
     */
    override fun run() {

        var bytes: ByteArray? = null
        var rotationDegrees = 0
        var errorType: SaveError? = null
        var errorMessage: String? = null
        var errorCause: Throwable? = null
        try {

            // use closes the image even when conversion throws, so the camera can deliver further
            // frames; the image must not be read after this block.
            val imageBytes =
                    image.use {
                        rotationDegrees = it.imageInfo.rotationDegrees
                        CameraImageUtils.imageToJpegByteArray(it)
                    }
            bytes = imageBytes
        } catch (e: IOException) {
            errorType = SaveError.FILE_IO_FAILED
            errorMessage = "Failed to write or close the file"
            errorCause = e
        } catch (e: CodecFailedException) {
            errorCause = e
            // DECODE_FAILED is reported as CROP_FAILED; callers switching on SaveError never see a
            // decode code.
            when (e.failureType) {
                CodecFailedException.FailureType.ENCODE_FAILED -> {
                    errorType = SaveError.ENCODE_FAILED
                    errorMessage = "Failed to encode mImage"
                }
                CodecFailedException.FailureType.DECODE_FAILED -> {
                    errorType = SaveError.CROP_FAILED
                    errorMessage = "Failed to crop mImage"
                }
                else -> { // Any other failure type is reported as unknown
                    errorType = SaveError.UNKNOWN
                    errorMessage = "Failed to transcode mImage"
                }
            }
        }

        when {
            errorType != null ->
                notifyError(errorType, errorMessage, errorCause)
            // Reached only when no exception was caught, so success and error are never both
            // reported.
            bytes != null ->
                notifyImageSaved(bytes, rotationDegrees)
        }
    }

    private fun notifyImageSaved(bytes: ByteArray, rotationDegrees: Int) {
        // Once the executor is shut down the result is dropped silently and no callback runs,
        // neither success nor error.
        if (executor.isShutdown || executor.isTerminated) {
            return
        }
        // Callbacks run on the given executor, not on the thread that ran the conversion.
        executor.execute {
            callback.onImageSaved(bytes, rotationDegrees)
        }
    }

    private fun notifyError(saveError: SaveError, errorMessage: String?, errorCause: Throwable?) {
        // Same rule as for success: after shutdown the error is dropped and the callback is never
        // told.
        if (executor.isShutdown || executor.isTerminated) {
            return
        }
        executor.execute {
            callback.onError(saveError, errorMessage, errorCause)
        }
    }
}
