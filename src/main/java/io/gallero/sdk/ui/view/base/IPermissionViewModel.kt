package io.gallero.sdk.ui.view.base

import eh.y_2

/**
 * Camera permission state and actions exposed to permission-aware screens.
 */
interface IPermissionViewModel {
    /**
     * Observable holding whether the camera permission is currently granted.
     */
    val cameraPermissionGranted: y_2<Boolean>
    fun cameraPermissionChanged(): Unit
    fun checkPermission(): Unit
    fun onActivateCameraPermission(): Unit
}
