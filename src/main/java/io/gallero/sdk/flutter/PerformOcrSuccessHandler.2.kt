package io.gallero.sdk.flutter

import io.flutter.plugin.common.MethodChannel
import org.json.JSONObject

class PerformOcrSuccessHandler(
    private val result: MethodChannel.Result,
    private val json: JSONObject
) {

    /**
     * Replies with the JSON as given, on the caller's current dispatcher.
     */
    suspend operator fun invoke() {
        result.success(json)
    }
}
