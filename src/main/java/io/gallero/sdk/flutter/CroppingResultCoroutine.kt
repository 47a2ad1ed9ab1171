/*
 * Reads a cropping configuration from the method call, launches the cropping activity on the main
 * thread, and turns its outcome into a reply. A parse failure, a null activity result, a non-OK
 * result code and a missing page each end the method early with their own reply. Only a returned
 * Page is converted to JSON, passed to insertPageUris, and sent back under the key page.
 */
package io.gallero.sdk.flutter

import android.app.Activity
import com.google.gson.JsonObject
import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel
import io.gallero.sdk.persistence.Page
import io.gallero.sdk.ui.view.edit.CroppingActivity
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun proceedCroppingScreen(
    call: MethodCall,
    activity: Activity,
    result: MethodChannel.Result,
    plugin: GalleroSdkUiPlugin,
    scope: CoroutineScope
) {
    // Any Throwable from reading the configuration is caught, so malformed arguments become a
    // channel error rather than an exception.
    val configuration = try {
        readCroppingConfiguration(call, GalleroSdkUiPlugin.gson)
    } catch (throwable: Throwable) {
        withContext(Dispatchers.Main) { croppingConfigErrorJob(result) }
        return
    }

    val intent = CroppingActivity.newIntent(activity, configuration)

    val activityResult = withContext(Dispatchers.Main) {
        launchCroppingIntentJob(plugin, activity, intent)
    }

    if (activityResult == null) {
        withContext(Dispatchers.Main) { proceedCroppingNotImplementedJob(result) }
        return
    }

    if (activityResult.resultCode != Activity.RESULT_OK) {
        plugin.dispatchCanceled(result)
        return
    }

    // Absent intent data and an absent rtuResult extra both lead to the empty-result reply.
    val page = activityResult.data?.getParcelableExtra<Page>("rtuResult")
    if (page == null) {
        plugin.returnEmptyResult(result)
        return
    }

    val jsonObj = page.toJson(GalleroSdkUiPlugin.gson)
    insertPageUris(plugin.galleroSDK, scope, page.pageId, jsonObj)
    val res = JsonObject().apply {
        add("page", jsonObj)
    }
    withContext(Dispatchers.Main) { proceedCroppingResultJob(result, res) }
}
