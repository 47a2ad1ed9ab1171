/*
 * Runs the generic document recognizer screen and turns its outcome into one Dart reply.
 * proceedGenericDocumentScreen parses the configuration, launches the screen on the main
 * dispatcher and awaits its result. It then hands that result to proceedGenericDocumentRecognizer.
 * That function maps null to not implemented and RESULT_OK to the extracted JSON. Every other code
 * goes to dispatchCanceled.
 */
package io.gallero.sdk.flutter

import android.app.Activity
import android.graphics.Bitmap
import com.google.gson.Gson
import com.google.gson.JsonArray
import com.google.gson.JsonNull
import com.google.gson.JsonObject
import com.google.gson.JsonSerializer
import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel
import io.gallero.genericdocument.entity.GenericDocument
import io.gallero.sdk.GalleroSDK
import io.gallero.sdk.ui.result.ResultWrapper
import io.gallero.sdk.ui.view.genericdocument.GenericDocumentRecognizerActivity
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun proceedGenericDocumentRecognizer(
    activityResponse: ActivityResult?,
    plugin: GalleroSdkUiPlugin,
    callback: MethodChannel.Result
) {
    // A null response means no screen result exists, so the call is answered as not implemented.
    if (activityResponse == null) {
        return withContext(Dispatchers.Main) { genericDocumentNotImplementedBlock(callback) }
    }
    if (activityResponse.resultCode == Activity.RESULT_OK) {
        // A missing data intent or extra leaves this null, which extraction turns into
        // {"documents": []}.
        val resultWrappers = activityResponse.data
            ?.getParcelableArrayListExtra<ResultWrapper<GenericDocument>>("rtuResult")
        val json = extractGenericDocumentRecognizerResultFromResultWrappers(
            resultWrappers, plugin.galleroSDK, GalleroSdkUiPlugin.gson
        )
        withContext(Dispatchers.Main) { genericDocumentSuccessBlock(callback, json) }
    } else {
        plugin.dispatchCanceled(callback)
    }
}

/**
 * Shows the ID document recognizer and answers the Dart call once: the parse error, or what
 * [proceedGenericDocumentRecognizer] answers for the screen's result.
 */
suspend fun proceedGenericDocumentScreen(call: MethodCall, plugin: GalleroSdkUiPlugin, activity: Activity, callback: MethodChannel.Result) {
    val configuration = try {
        call.readGenericDocumentRecognizerConfiguration()
    } catch (_: Throwable) {
        return withContext(Dispatchers.Main) { genericDocumentParseErrorBlock(callback) }
    }
    val activityResponse: ActivityResult? = withContext(Dispatchers.Main) {
        plugin.launchIntent(activity, GenericDocumentRecognizerActivity.newIntent(activity, configuration)).await()
    }
    proceedGenericDocumentRecognizer(activityResponse, plugin, callback)
}

/**
 * The documents the screen stored in the SDK's result repository, taken out of it (each is erased
 * once read) as `{"documents": [...]}`; field images stay out of the JSON.
 */
fun extractGenericDocumentRecognizerResultFromResultWrappers(
    resultWrappers: ArrayList<ResultWrapper<GenericDocument>>?,
    galleroSDK: GalleroSDK,
    gson: Gson
): JsonObject {
    // A derived Gson keeps the shared instance unchanged while Bitmap values, including
    // subclasses, serialize as JSON null here.
    val documentGson = gson.newBuilder()
        .registerTypeHierarchyAdapter(Bitmap::class.java, JsonSerializer<Bitmap> { _, _, _ -> JsonNull.INSTANCE })
        .create()
    val repository = galleroSDK.getResultRepository(GenericDocument::class.java)
    val documents = JsonArray()
    // Each wrapper adds one entry in list order, so two wrappers give a two-element array. A null
    // repository result becomes a JSON null entry.
    resultWrappers?.forEach { documents.add(documentGson.toJsonTree(repository.getResultAndErase(it.resultId))) }
    return JsonObject().apply { add("documents", documents) }
}
