/*
 * Returns a batch barcode result to Flutter as JSON text, serialized by the plugin's shared Gson.
 */
package io.gallero.sdk.flutter

import com.google.gson.JsonObject
import io.flutter.plugin.common.MethodChannel

internal suspend fun BatchBarcodeScannerSuccess(callback: MethodChannel.Result, result: JsonObject) {
    callback.success(GalleroSdkUiPlugin.gson.toJson(result))
}
