package io.gallero.sdk.flutter

import com.google.gson.m_2
import io.flutter.plugin.common.MethodChannel

fun proceedCroppingResultJob(callback: MethodChannel.Result, result: m_2) {
    // Dart receives the string form of the result, not a structured map.
    callback.success(result.toString())
}
