package app.camera

import android.content.Context
import android.graphics.ImageFormat
import android.graphics.PointF
import android.hardware.Camera
import camerahost.BaseCameraHost
import camerahost.CameraHost
import util.CameraParametersUtils
import io.gallero.sdk.exceptions.camera.CameraParametersException
import io.gallero.sdk.util.log.Logger
import logging.AppLogger
import camerahost.PictureTransaction

/**
 * A basic implementation of a camera controller for a camera view.
 */
class CameraController(context: Context) : BaseCameraHost(context) {

    /**
     * Guarded by its own monitor so callbacks can be added, removed and dispatched from different
     * threads; being a set, a second add of the same callback has no effect.
     */
    private val pictureCallbacks: MutableSet<PictureCallback> = mutableSetOf()
    private val logger: Logger = AppLogger.logger

    /**
     * per default true. Auto focus events are passed on only while it is enabled.
     */
    var focusEnabled = true

    /**
     * Not read by this controller.
     */
    var shutterEnabled = true

    /**
     * Used to set a custom shutter callback.
     */
    var shutterCallback: Camera.ShutterCallback = Camera.ShutterCallback { }

    /**
     * Used to save a set coordinated of the rectangle of the finder
     */
    var finderRect: List<PointF> = listOf()

    /**
     * Set the camera facing to be front or back camera.
     */
    var cameraFacing: CameraFacing = CameraFacing.BACK

    /**
     * Set the preview fill mode that should be used to define the
     * camera preview size.
     */
    var previewFillMode: FillMode = FillMode.FILL_IN

    /**
     * When the picture is taken this property allows you to flag if it
     * was an auto capture. This information can be useful for
     * subsequent processing
     */
    var isAutoCaptured = false

    /**
     * The camera preview size.
     */
    var previewSize: Camera.Size? = null

    /**
     * The camera picture size.
     */
    var pictureSize: Camera.Size? = null

    /**
     * Called when the camera needs picture settings
     *
     * @return The
     * [Camera.Size] of the snapshot.
     */
    @Throws(CameraParametersException::class)
    override fun getPictureSize(xact: PictureTransaction?, parameters: Camera.Parameters): Camera.Size {
        logger.flush()

        // An explicitly set picture size is returned as is, without checking that the camera
        // supports it.
        val desiredSize = pictureSize
        // when no picture size is set by the pictureSize property we create one by default camera functions
        return desiredSize ?: CameraParametersUtils.getDefaultPictureSize(parameters)
    }

    @Throws(CameraParametersException::class)
    override fun getPreviewSize(
        displayOrientation: Int,
        viewportWidth: Int,
        viewportHeight: Int,
        parameters: Camera.Parameters
    ): Camera.Size {
        logger.flush()

        val desiredSize = previewSize
        // An explicitly set preview size wins; otherwise one is chosen to match the aspect ratio
        // of the picture size.
        return desiredSize ?: findPreviewSize(displayOrientation, viewportWidth, viewportHeight, parameters)
    }

    /**
     * Picks a supported preview size matching the aspect ratio of the picture size.
     */
    @Throws(CameraParametersException::class)
    private fun findPreviewSize(
        displayOrientation: Int,
        viewportWidth: Int,
        viewportHeight: Int,
        parameters: Camera.Parameters
    ): Camera.Size {
        logger.flush()

        // A custom pictureSize is used when set, otherwise the default picture size, so the
        // preview ratio follows the captured picture.
        val pictureSize = this.pictureSize ?: CameraParametersUtils.getDefaultPictureSize(parameters)

        val sizes = parameters.supportedPreviewSizes
        // An empty or missing list means no preview size can be chosen, so this fails rather than
        // returning a guess.
        return if (sizes == null || sizes.isEmpty()) {
            throw CameraParametersException("Could not get a list of camera preview sizes. Camera parameters are invalid.")
        } else {
            // Ratio of the picture size, e.g. 4000x3000 gives 1.333, so the preview keeps
            // the same framing as the final picture.
            val desiredRatio = pictureSize.width.toDouble() / pictureSize.height
            CameraParametersUtils.findSizeForRatio(sizes, desiredRatio)
        }
    }

    override fun useFrontFacingCamera(): Boolean {
        return when (cameraFacing) {
            CameraFacing.BACK -> false
            CameraFacing.FRONT -> true
        }
    }

    override fun useFillInPreview(): Boolean {
        return when (previewFillMode) {
            FillMode.FIT_IN -> false
            FillMode.FILL_IN -> true
        }
    }

    override fun getStreamingFeature(): CameraHost.StreamingFeature {
        // Only still pictures are requested from the camera host, no streaming.
        return CameraHost.StreamingFeature.STILL_ONLY
    }

    /**
     * While focus is disabled, auto focus results are dropped and the base host never sees them.
     */
    override fun onAutoFocus(success: Boolean, camera: Camera) {
        if (focusEnabled) {
            super.onAutoFocus(success, camera)
        }
    }

    override fun provideShutterCallback(): Camera.ShutterCallback {
        return shutterCallback
    }

    override fun adjustPreviewParameters(parameters: Camera.Parameters): Camera.Parameters {
        logger.flush()

        // The base adjustments run first so the preview format set below is not overwritten by
        // them.
        super.adjustPreviewParameters(parameters)

        // Preview frames are delivered in NV21 format.
        parameters.previewFormat = ImageFormat.NV21
        return parameters
    }

    /**
     * Add a [PictureCallback] to be called
     * when a new picture is taken.
     *
     *
     * PictureData callbacks are not limited, meaning that you can add as many camera pictures callbacks as needed.
     *
     *
     *
     * This method can be called from any thread.
     *
     *
     *
     * If the specified parameter is already registered for this event, it will not be
     * registered twice.
     *
     *
     *
     *  * use [removePictureCallback] to unregister previously added
     * parameter
     *
     *
     * @param pictureCallback A [PictureCallback] to be handled when
     * a new picture is taken.
     */
    fun addPictureCallback(pictureCallback: PictureCallback) {
        logger.flush()

        synchronized(pictureCallbacks) {
            pictureCallbacks.add(pictureCallback)
        }
    }

    /**
     * Remove a [PictureCallback] previously added via
     * [addPictureCallback].
     *
     *
     *
     * This method can be called from any thread.
     *
     *
     *
     *  * No action is performed if the specified callback was not previously registered
     *  * if the callback is removed while the event is being fired, this will have no effect on that event: i.e. until the current event is fired,
     * the removed callback might still be called
     *
     *
     * @param pictureCallback The callback to unregister.
     */
    fun removePictureCallback(pictureCallback: PictureCallback) {
        logger.flush()

        synchronized(pictureCallbacks) {
            pictureCallbacks.remove(pictureCallback)
        }
    }

    /**
     * Dispatches a taken picture to all registered picture callbacks.
     */
    override fun onPictureTaken(xact: PictureTransaction, image: ByteArray, imageOrientation: Int) {
        logger.flush()

        // Callbacks run while the lock is held, so a callback that blocks delays add and remove
        // calls on other threads.
        synchronized(pictureCallbacks) {
            for (callback in pictureCallbacks.toList()) {
                // Every callback gets the same image array, so a callback that changes it affects
                // those called after it.
                callback.onPictureTakenInternal(image, imageOrientation, finderRect, isAutoCaptured)
            }
        }
    }

}
