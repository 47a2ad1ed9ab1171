package io.gallero.sdk.flutter

import android.app.Activity
import io.flutter.plugin.common.MethodChannel
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Answers the Flutter call for a finished document recognizer screen; a null response means not
 * implemented.
 */
suspend fun proceedGenericDocumentRecognizer(
    activityResponse: ActivityResult?,
    plugin: GalleroSdkUiPlugin,
    callback: MethodChannel.Result
) {
    if (activityResponse == null) {
        return withContext(Dispatchers.Main) { genericDocumentNotImplementedBlock(callback) }
    }
    if (activityResponse.resultCode == Activity.RESULT_OK) {
        // A missing intent or extra passes null wrappers on to the extraction step.
        val resultWrappers = activityResponse.data
            ?.getParcelableArrayListExtra<RecognizerResultWrapper>("rtuResult")
        val json = extractGenericDocumentRecognizerResultFromResultWrappers(
            resultWrappers, plugin.galleroSDK, GalleroSdkUiPlugin.gson
        )
        withContext(Dispatchers.Main) { genericDocumentSuccessBlock(callback, json) }
    } else {
        // Every result code other than RESULT_OK is reported as canceled.
        plugin.dispatchCanceled(callback)
    }
}
