/*
 * Answers the method channel with the OCR result JSONObject as a string; invoking it requires a
 * coroutine.
 */
package io.gallero.sdk.flutter

import io.flutter.plugin.common.MethodChannel
import org.json.JSONObject

internal class PerformOcrSuccessHandler(
    private val result: MethodChannel.Result,
    private val json: JSONObject
) {

    suspend operator fun invoke() {
        result.success(json.toString())
    }
}
