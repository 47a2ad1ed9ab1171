/*
 * Sends an already built JSON element back over the Flutter channel as text.
 */
package io.gallero.sdk.flutter

import com.google.gson.JsonElement
import io.flutter.plugin.common.MethodChannel

internal class CropAndRotateSuccessJob(
    private val result: MethodChannel.Result,
    private val json: JsonElement
) {
    fun invoke() {
        result.success(json.toString())
    }
}
