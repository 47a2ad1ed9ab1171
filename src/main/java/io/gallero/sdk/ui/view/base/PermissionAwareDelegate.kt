/*
 * Handles camera permission requests and opens the app details settings for one activity. init
 * must supply that activity before any other call, or the lateinit read throws.
 */
package io.gallero.sdk.ui.view.base

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.provider.Settings

import androidx.core.app.ActivityCompat

class PermissionAwareDelegate : PermissionAware {

    private lateinit var activity: Activity

    override fun init(activity: Activity) {
        this.activity = activity
    }

    override fun activateCameraPermission() {
        // This is true only after an earlier denial that was not permanent, so it asks again;
        // otherwise it opens settings.
        if (ActivityCompat.shouldShowRequestPermissionRationale(activity, Manifest.permission.CAMERA)) {
            requestCameraPermission()
            return
        }
        openPermissionSettings()
    }

    override fun tryAskCameraPermission() {
        // Rationale is false both before the first request and after a permanent refusal, and only
        // then does it request.
        if (!ActivityCompat.shouldShowRequestPermissionRationale(activity, Manifest.permission.CAMERA)) {
            requestCameraPermission()
        }
    }

    override fun openPermissionSettings() {
        // Builds a package-scheme URI that names this app for its details screen.
        val packageURI = Uri.fromParts(PACKAGE_SCHEME_NAME, activity.packageName, null)
        val intent = Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, packageURI)
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        activity.startActivity(intent)
    }

    private fun requestCameraPermission() {
        ActivityCompat.requestPermissions(activity, arrayOf<String>(Manifest.permission.CAMERA), PermissionAware.PERMISSIONS_REQUEST_CAMERA)
    }

    companion object {

        private const val PACKAGE_SCHEME_NAME = "package"
    }

}
