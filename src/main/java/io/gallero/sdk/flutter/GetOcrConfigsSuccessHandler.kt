/*
 * Answers the method channel with the OCR configs JSON, serialized to a string.
 */
package io.gallero.sdk.flutter

import io.flutter.plugin.common.MethodChannel
import com.google.gson.JsonElement

internal class GetOcrConfigsSuccessHandler (
    private val result: MethodChannel.Result,
    private val json: JsonElement
) {

    fun invoke() {
        result.success(json.toString())
    }
}
