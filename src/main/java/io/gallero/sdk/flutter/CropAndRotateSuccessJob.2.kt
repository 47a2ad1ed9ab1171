package io.gallero.sdk.flutter

import channel.MethodChannel
import com.google.gson.JsonElement

internal class CropAndRotateSuccessJob(
    private val result: MethodChannel.Result,
    private val json: JsonElement
) {
    fun invoke() {
        // The JSON goes back to the caller as a serialized string, not a map.
        result.success(json.toString())
    }
}
