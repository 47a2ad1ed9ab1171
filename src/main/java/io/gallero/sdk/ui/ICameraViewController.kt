package io.gallero.sdk.ui

import androidx.lifecycle.LifecycleOwner

/**
 * takePicture delivers its result only through an ICameraViewCallback that was set on the live
 * camera view beforehand.
 */
interface ICameraViewController {

    /**
     * Method to set view lifecycle.
     */
    fun setLifecycleOwner(owner: LifecycleOwner)

    /**
     * Takes a picture. The result is delivered through a ICameraViewCallback which
     * must be set previously on the live image camera view.
     */
    fun takePicture(doAutoFocus: Boolean)

    /**
     * Starts/restarts the camera preview.
     */
    fun startPreview()

    /**
     * Starts/restarts the camera preview.
     */
    fun restartPreview()

    /**
     * Stops the camera preview.
     */
    fun stopPreview()

    /**
     * Enables or disables the flash.
     */
    fun useFlash(enable: Boolean)

    /**
     * Starts a new an infinity continuous focus.
     */
    fun continuousFocus()
}
