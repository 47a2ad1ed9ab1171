/*
 * Handles a crop-and-rotate method call as a suspend function. It reads the page map, the rotation
 * count and the polygon points from the call and converts them with Gson. It then asks the page
 * processor for a cropped page, serializes that page to JSON and inserts the page URIs in the
 * caller-set scope. It switches to Dispatchers.Main only to deliver the JSON or, for any throwable
 * along the way, a channel error.
 */
package io.gallero.sdk.flutter

import android.graphics.PointF
import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel
import com.google.gson.JsonArray
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import org.json.JSONObject

internal class CropAndRotatePageJob(
    private val call: MethodCall,
    private val plugin: PageProcessorPlugin,
    private val result: MethodChannel.Result
) {
    // Scope in which the page URIs are inserted; set by the caller before invoking.
    lateinit var scope: CoroutineScope

    suspend operator fun invoke() {
        try {
            val page =
                (call.argument<HashMap<String, Any>>("page") ?: hashMapOf()).toPage(plugin.gson)
            // A missing rotationsCount defaults to one rotation.
            val rotationsCount = call.argument<Int>("rotationsCount") ?: 1

            val polygonPoints =
                call.argument<List<*>>("polygon") ?: JsonArray()

            // A missing polygon gives an empty point list. Each entry must be a map, for example
            // with x and y keys, which is rewritten as a JSON string and parsed by Gson into a
            // PointF. A non-map entry throws ClassCastException, which is reported as a channel
            // error.
            val polygon = polygonPoints.map {
                plugin.gson.fromJson(
                    JSONObject(it as Map<*, *>).toString(),
                    PointF::class.java
                )
            }

            val croppedPage =
                plugin.pageProcessor.cropAndRotate(
                    page,
                    rotationsCount,
                    polygon.toList()
                )
            val json = croppedPage.toJson(plugin.gson)
            insertPageUris(plugin.galleroSDK,
                scope,
                croppedPage.pageId,
                json
            )

            // Channel results are delivered on the main thread.
            withContext(Dispatchers.Main) {
                CropAndRotateSuccessJob(result, json).invoke()
            }
        } catch (e: Throwable) {
            // Failures are also reported on the main thread, including the
            // UninitializedPropertyAccessException thrown when scope was never set.
            withContext(Dispatchers.Main) {
                CropAndRotatePageErrorHandler(result, e).invoke()
            }
        }
    }
}
