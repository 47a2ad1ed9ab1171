/*
 * Reports a ParseConfigException to Dart when the recognizer configuration can't be parsed.
 */
package io.gallero.sdk.flutter

import io.flutter.plugin.common.MethodChannel

fun genericDocumentParseErrorBlock(callback: MethodChannel.Result) {
    callback.error("ParseConfigException", "", null)
}
