/*
 * Serializes a barcode result with the plugin's shared Gson and returns the JSON string to
 * Flutter.
 */
package io.gallero.sdk.flutter

import com.google.gson.JsonObject
import io.flutter.plugin.common.MethodChannel

internal suspend fun BarcodeScannerSuccess(callback: MethodChannel.Result, result: JsonObject) {
    callback.success(GalleroSdkUiPlugin.gson.toJson(result))
}
