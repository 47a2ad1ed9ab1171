/*
 * Contract for a view model that tracks camera permission and publishes grant changes as a shared
 * flow.
 */
package io.gallero.sdk.ui.view.base

import kotlinx.coroutines.flow.SharedFlow

interface IPermissionViewModel {
    val cameraPermissionGranted: SharedFlow<Boolean>
    fun cameraPermissionChanged(): Unit
    fun checkPermission(): Unit
    fun onActivateCameraPermission(): Unit
}
