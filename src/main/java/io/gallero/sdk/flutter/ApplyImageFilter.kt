/*
 * Applies a named image filter to a page sent over the Flutter method channel and replies with the
 * resulting page as a JSON string, or with the thrown error's class name and message.
 */
package io.gallero.sdk.flutter

import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel
import io.gallero.sdk.process.ImageFilterType
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun CoroutineScope.applyImageFilter(call: MethodCall, result: MethodChannel.Result, plugin: PageProcessorPlugin) = try {
    val page = call.argument<HashMap<String, Any>>("page") ?: hashMapOf()
    val filterType = call.argument<String>("filter") ?: ""

    // ImageFilterType.valueOf throws IllegalArgumentException for a name that matches no constant,
    // including the empty default, and the catch reports that as the error.
    val resultPage = plugin.pageProcessor.applyFilter(
        page.toPage(plugin.gson),
        ImageFilterType.valueOf(filterType)
    )

    val jsonPage = resultPage.toJson(plugin.gson)
    insertPageUris(plugin.galleroSDK, this, resultPage.pageId, jsonPage)

    withContext(Dispatchers.Main) {
        result.success(jsonPage.toString())
    }
} catch (throwable: Throwable) {
    withContext(Dispatchers.Main) {
        result.error(throwable::class.java.simpleName, throwable.message, null)
    }
}
