/*
 * Rebuilds each page sent from Flutter as Gson JSON and lets insertPageUris add the page's image
 * URIs into it. It then replies with all pages under a "pages" array, and failures go back as
 * channel errors on the main thread.
 */
package io.gallero.sdk.flutter

import com.google.gson.JsonArray
import com.google.gson.JsonObject
import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class RefreshImageUrisCoroutine(
    private val call: MethodCall,
    private val plugin: PageProcessorPlugin,
    private val result: MethodChannel.Result
) {

    suspend operator fun invoke(scope: CoroutineScope) {
        try {
            // A missing "pages" argument throws here and is reported through the catch below.
            val pages = call.argument<List<HashMap<String, Any?>>?>("pages")!!
            val array = JsonArray()
            pages.forEach { jsonMap ->
                val page = jsonMap.toPage(plugin.gson)
                val json = page.toJson(plugin.gson)
                // Called before the add, so anything it writes into json is part of the reply.
                insertPageUris(plugin.galleroSDK, scope, page.pageId, json)
                array.add(json)
            }
            val json = JsonObject()
            json.add("pages", array)

            withContext(Dispatchers.Main) { result.success(json.toString()) }
        } catch (e: Throwable) {
            withContext(Dispatchers.Main) {
                result.error(e.javaClass.simpleName, e.message, null)
            }
        }
    }
}
