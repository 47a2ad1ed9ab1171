/*
 * Sends a scan result JSON object back to Flutter as its serialized string.
 */
package io.gallero.sdk.flutter

import com.google.gson.JsonObject
import io.flutter.plugin.common.MethodChannel

fun DefaultScannerSuccessCoroutine(result: MethodChannel.Result, json: JsonObject) {
    result.success(json.toString())
}
