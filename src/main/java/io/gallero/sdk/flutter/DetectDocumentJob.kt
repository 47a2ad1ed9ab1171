/*
 * Runs document detection for a method call. The page map from the call is converted with Gson and
 * passed to the page processor. The resulting image is serialized to JSON, and its page URIs are
 * inserted in the caller-set scope. The JSON, or any throwable raised on the way, is then
 * delivered to the channel result on the main dispatcher.
 */
package io.gallero.sdk.flutter

import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal class DetectDocumentJob(
    private val call: MethodCall,
    private val plugin: PageProcessorPlugin,
    private val result: MethodChannel.Result
) {

    // Scope in which the page URIs are inserted; set by the caller before invoking.
    lateinit var scope: CoroutineScope

    suspend operator fun invoke() {
        try {
            // A missing page argument becomes an empty map before conversion.
            val page =
                (call.argument<HashMap<String, Any>>("page") ?: hashMapOf()).toPage(plugin.gson)
            val documentImage =
                plugin.pageProcessor.detectDocument(page)
            val json = documentImage.toJson(plugin.gson)
            insertPageUris(plugin.galleroSDK,
                scope,
                documentImage.pageId,
                json
            )
            withContext(Dispatchers.Main) {
                DetectDocumentSuccessHandler(result, json).invoke()
            }
        } catch (e: Throwable) {
            withContext(Dispatchers.Main) {
                DetectDocumentErrorHandler(result, e).invoke()
            }
        }
    }
}
