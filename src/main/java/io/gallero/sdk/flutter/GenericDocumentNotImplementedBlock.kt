/*
 * Answers the Dart call as not implemented when the recognizer returned nothing.
 */
package io.gallero.sdk.flutter

import io.flutter.plugin.common.MethodChannel

fun genericDocumentNotImplementedBlock(callback: MethodChannel.Result) {
    callback.notImplemented()
}
