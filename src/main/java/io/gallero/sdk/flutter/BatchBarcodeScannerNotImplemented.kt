/*
 * Answers a batch barcode scanner call from Flutter with notImplemented.
 */
package io.gallero.sdk.flutter

import io.flutter.plugin.common.MethodChannel

internal suspend fun BatchBarcodeScannerNotImplemented(callback: MethodChannel.Result) {
    callback.notImplemented()
}
