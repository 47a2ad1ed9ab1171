/*
 * Sends the recognizer's result JSON to Dart as its serialized string.
 */
package io.gallero.sdk.flutter

import com.google.gson.JsonObject
import io.flutter.plugin.common.MethodChannel

fun genericDocumentSuccessBlock(callback: MethodChannel.Result, json: JsonObject) {
    callback.success(json.toString())
}
