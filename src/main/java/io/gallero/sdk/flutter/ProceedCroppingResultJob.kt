/*
 * Returns a cropping result to Flutter as the JSON text of the given Gson element.
 */
package io.gallero.sdk.flutter

import com.google.gson.JsonElement
import io.flutter.plugin.common.MethodChannel

fun proceedCroppingResultJob(callback: MethodChannel.Result, result: JsonElement) {
    callback.success(result.toString())
}
