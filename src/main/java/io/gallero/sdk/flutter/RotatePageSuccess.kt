/*
 * Sends a prepared JSON object to Flutter as its string form through the channel result.
 */
package io.gallero.sdk.flutter

import com.google.gson.JsonObject
import io.flutter.plugin.common.MethodChannel

class RotatePageSuccess(
    private val result: MethodChannel.Result,
    private val json: JsonObject
) {

    suspend operator fun invoke() {
        result.success(json.toString())
    }
}
