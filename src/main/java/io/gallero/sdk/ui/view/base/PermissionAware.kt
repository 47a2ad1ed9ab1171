/*
 * Contract for activity-bound camera permission requests and opening the app's settings.
 */
package io.gallero.sdk.ui.view.base

import android.app.Activity

interface PermissionAware {
    fun init(activity: Activity)
    fun activateCameraPermission()
    fun tryAskCameraPermission()
    fun openPermissionSettings()

    companion object {

        // Request code passed to requestPermissions, used to match the permission result.
        const val PERMISSIONS_REQUEST_CAMERA = 2726
    }
}
