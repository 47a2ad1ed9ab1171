/*
 * Answers a Flutter method call with a ParseConfigException error and an empty message.
 */
package io.gallero.sdk.flutter

import io.flutter.plugin.common.MethodChannel

fun CameraConfigParseErrorCoroutine(result: MethodChannel.Result) {
    result.error("ParseConfigException", "", null)
}
