/*
 * Turns the scanner activity's outcome into the reply for a pending Flutter call. A null activity
 * result answers notImplemented, a non-OK code is reported as canceled, and a missing page array
 * as an empty result. Otherwise each page is converted to JSON and handed to insertPageUris with
 * its pageId. The list is then sent as the string form of {"pages":[...]}.
 */
package io.gallero.sdk.flutter

import android.app.Activity
import com.google.gson.JsonArray
import com.google.gson.JsonObject
import io.flutter.plugin.common.MethodChannel
import io.gallero.sdk.persistence.Page
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun DefaultScannerResultCoroutine(
    plugin: GalleroSdkUiPlugin,
    activityResult: ActivityResult?,
    pendingResult: MethodChannel.Result,
    scope: CoroutineScope
) {
    if (activityResult == null) {
        withContext(Dispatchers.Main) { DefaultScannerNotImplementedCoroutine(pendingResult) }
        return
    }

    if (activityResult.resultCode != Activity.RESULT_OK) {
        plugin.dispatchCanceled(pendingResult)
        return
    }

    // Each array element is cast to Page, so an element of another parcelable type throws
    // ClassCastException.
    val pages = activityResult.data?.getParcelableArrayExtra("rtuResult")?.map { it as Page }
    if (pages == null) {
        plugin.returnEmptyResult(pendingResult)
        return
    }

    val pageJsonObjects = pages.map { page ->
        page.toJson(GalleroSdkUiPlugin.gson).also { json ->
            insertPageUris(plugin.galleroSDK, scope, page.pageId, json)
        }
    }
    val json = JsonObject().apply {
        add("pages", JsonArray().apply {
            pageJsonObjects.forEach { add(it) }
        })
    }
    withContext(Dispatchers.Main) { DefaultScannerSuccessCoroutine(pendingResult, json) }
}
