/*
 * Answers the Dart call with a ParseConfigException error for unreadable configuration.
 */
package io.gallero.sdk.flutter

import io.flutter.plugin.common.MethodChannel

fun ehicScreenParseErrorBlock(
    callback: MethodChannel.Result,
) {
    callback.error("ParseConfigException", "", null)
}
