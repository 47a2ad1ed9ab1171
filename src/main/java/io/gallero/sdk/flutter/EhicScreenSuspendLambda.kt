/*
 * Runs the health insurance card scanner for one Dart method call and ends each path with one
 * answer on the callback. The configuration is parsed first, then the scanner intent is launched
 * and awaited on the main dispatcher. The result is mapped in order: null means not implemented, a
 * non-OK code means canceled, a missing "rtuResult" extra means an empty result, and anything else
 * is serialized with the shared Gson for EhicSuccessCoroutine.
 */
package io.gallero.sdk.flutter

import android.app.Activity
import com.google.gson.JsonObject
import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel
import io.gallero.hicscanner.model.HealthInsuranceCardRecognitionResult
import io.gallero.sdk.ui.view.hic.HealthInsuranceCardScannerActivity
import io.gallero.sdk.ui.view.hic.configuration.HealthInsuranceCardScannerConfiguration
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun proceedEhicScreen(
    call: MethodCall,
    plugin: GalleroSdkUiPlugin,
    activity: Activity,
    callback: MethodChannel.Result
) {
    // Any Throwable while reading the configuration becomes a parse error, and no screen is
    // opened.
    val config: HealthInsuranceCardScannerConfiguration = try {
        call.readEhicScannerConfiguration()
    } catch (_: Throwable) {
        return withContext(Dispatchers.Main) { ehicScreenParseErrorBlock(callback) }
    }
    val intent = HealthInsuranceCardScannerActivity.newIntent(activity, config)

    val activityResponse: ActivityResult? = withContext(Dispatchers.Main) {
        ehicScreenLaunchIntentBlock(plugin, activity, intent)
    }

    if (activityResponse == null) {
        return withContext(Dispatchers.Main) { ehicScreenNotImplementedBlock(callback) }
    }

    // Any code but RESULT_OK, including RESULT_CANCELED, is reported as canceled.
    if (activityResponse.resultCode != Activity.RESULT_OK) {
        plugin.dispatchCanceled(callback)
        return
    }
    val intentResponse = activityResponse.data
    // This is null both when the result carries no data intent and when the extra is absent.
    val rtuResult = intentResponse?.getParcelableExtra<HealthInsuranceCardRecognitionResult>("rtuResult")
    if (rtuResult == null) {
        plugin.returnEmptyResult(callback)
        return
    }
    // The cast needs the recognition result to serialize to a JSON object.
    val json = GalleroSdkUiPlugin.gson.toJsonTree(rtuResult) as JsonObject
    withContext(Dispatchers.Main) { EhicSuccessCoroutine(callback, json) }
}
