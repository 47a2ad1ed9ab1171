/*
 * Answers the method channel with a detected document's JSON as a string; DetectDocumentJob calls
 * it on the main thread.
 */
package io.gallero.sdk.flutter

import io.flutter.plugin.common.MethodChannel
import com.google.gson.JsonElement

internal class DetectDocumentSuccessHandler(
    private val result: MethodChannel.Result,
    private val json: JsonElement
) {

    fun invoke() {
        result.success(json.toString())
    }
}
