/*
 * Sends the given JSON object to Dart as its string form.
 */
package io.gallero.sdk.flutter

import com.google.gson.JsonObject
import io.flutter.plugin.common.MethodChannel

fun licensePlateSuccessBlock(
    callback: MethodChannel.Result,
    json: JsonObject
) {
    callback.success(json.toString())
}
