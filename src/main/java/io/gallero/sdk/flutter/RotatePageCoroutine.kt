/*
 * Decodes one page from the call, rotates it through the plugin's page processor and fills in its
 * image URIs. It then returns the page JSON to Flutter on the main thread, or reports any failure
 * as a channel error.
 */
package io.gallero.sdk.flutter

import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class RotatePageCoroutine(
    private val call: MethodCall,
    private val plugin: PageProcessorPlugin,
    private val result: MethodChannel.Result
) {

    suspend operator fun invoke(scope: CoroutineScope) {
        try {
            // An absent page falls back to an empty map and an absent count to 1, so a call
            // carrying only a page rotates it once.
            val jsonMap = call.argument<HashMap<String, Any?>?>("page") ?: hashMapOf()
            val times = call.argument<Int?>("rotationsCount") ?: 1

            val page = jsonMap.toPage(plugin.gson)
            val rotatedPage = plugin.pageProcessor.rotate(page, times)
            val json = rotatedPage.toJson(plugin.gson)
            // Uses the rotated page's id so the inserted URIs belong to the rotated result.
            insertPageUris(plugin.galleroSDK, scope, rotatedPage.pageId, json)

            withContext(Dispatchers.Main) { result.success(json.toString()) }
        } catch (e: Throwable) {
            withContext(Dispatchers.Main) {
                result.error(e.javaClass.simpleName, e.message, null)
            }
        }
    }
}
