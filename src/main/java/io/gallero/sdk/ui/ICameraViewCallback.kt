package io.gallero.sdk.ui

import app.camera.CaptureInfo

/**
 * A listener for callbacks from live scanner when camera is open and a picture has been taken.
 */
interface ICameraViewCallback {

    /**
     * This method will be called when a camera is started and opened.
     */
    fun onCameraOpen()

    /**
     * This method will be called with the image data when a picture has been taken.
     */
    fun onPictureTaken(
        data: ByteArray,
        captureInfo: CaptureInfo,
    )
}
