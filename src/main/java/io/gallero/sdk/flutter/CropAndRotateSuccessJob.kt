package io.gallero.sdk.flutter

import com.google.gson.m_2
import io.flutter.plugin.common.MethodChannel

/**
 * Passes the JSON to Flutter as text; the caller decodes it.
 */
fun CropAndRotateSuccessJob(result: MethodChannel.Result, json: m_2) {
    result.success(json.toString())
}
