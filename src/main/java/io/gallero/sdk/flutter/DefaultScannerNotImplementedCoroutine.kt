/*
 * Answers a Flutter method call as not implemented on this platform.
 */
package io.gallero.sdk.flutter

import io.flutter.plugin.common.MethodChannel

fun DefaultScannerNotImplementedCoroutine(result: MethodChannel.Result) {
    result.notImplemented()
}
