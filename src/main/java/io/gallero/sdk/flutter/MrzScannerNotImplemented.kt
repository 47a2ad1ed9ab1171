/*
 * Answers an MRZ scanner call from Flutter with notImplemented.
 */
package io.gallero.sdk.flutter

import io.flutter.plugin.common.MethodChannel

internal suspend fun MrzScannerNotImplemented(callback: MethodChannel.Result) {
    callback.notImplemented()
}
