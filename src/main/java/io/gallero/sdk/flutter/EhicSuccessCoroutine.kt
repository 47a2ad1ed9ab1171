/*
 * Replies successfully to a Flutter call with the JSON object as text.
 */
package io.gallero.sdk.flutter

import com.google.gson.JsonObject
import io.flutter.plugin.common.MethodChannel

fun EhicSuccessCoroutine(result: MethodChannel.Result, json: JsonObject) {
    result.success(json.toString())
}
