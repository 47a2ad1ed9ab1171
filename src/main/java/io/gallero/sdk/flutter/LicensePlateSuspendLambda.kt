/*
 * Runs the license plate scanner for a Flutter method call. It parses the configuration, starts
 * the scanner activity through the plugin, and then answers the callback once based on the
 * outcome. Every path returns right after replying. The launch and the direct replies run on the
 * main dispatcher, while parsing runs in the caller's context.
 */
package io.gallero.sdk.flutter

import android.app.Activity
import com.google.gson.JsonObject
import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel
import io.gallero.sdk.ui.view.licenseplate.LicensePlateScannerActivity
import io.gallero.sdk.ui.view.licenseplate.entity.LicensePlateScannerResult
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal suspend fun proceedLicensePlateScanner(
    call: MethodCall, activity: Activity, callback: MethodChannel.Result, plugin: GalleroSdkUiPlugin
) {
    // Any Throwable thrown while reading the configuration becomes ParseConfigException with an
    // empty message.
    val configuration = try {
        call.readLicensePlateScannerConfiguration()
    } catch (e: Throwable) {
        withContext(Dispatchers.Main) {
            callback.error(
                "ParseConfigException", "", null
            )
        }
        return
    }
    val intent = LicensePlateScannerActivity.newIntent(activity, configuration)
    val result = withContext(Dispatchers.Main) {
        plugin.launchIntent(activity, intent).await()
    }
    // A null activity result is reported as notImplemented, not as an error.
    if (result == null) {
        withContext(Dispatchers.Main) {
            callback.notImplemented()
        }
        return
    }
    // Any result code other than RESULT_OK, including RESULT_CANCELED, takes the cancel path.
    if (result.resultCode != Activity.RESULT_OK) {
        plugin.dispatchCanceled(callback)
        return
    }
    // Missing result data and a missing "rtuResult" extra both yield null.
    val rtuResult: LicensePlateScannerResult? =
        result.data?.getParcelableExtra("rtuResult")

    if (rtuResult == null) {
        plugin.returnEmptyResult(callback)
        return
    }

    (GalleroSdkUiPlugin.gson.toJsonTree(rtuResult) as JsonObject).let {
        // The result is turned into a JSON tree and then serialized to a string for Flutter.
        withContext(Dispatchers.Main) {
            callback.success(GalleroSdkUiPlugin.gson.toJson(it))
        }
    }
}
