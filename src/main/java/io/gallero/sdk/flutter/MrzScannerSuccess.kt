/*
 * Passes the MRZ result text to Flutter unchanged as the success value.
 */
package io.gallero.sdk.flutter

import io.flutter.plugin.common.MethodChannel

internal suspend fun MrzScannerSuccess(callback: MethodChannel.Result, data: String) {
    callback.success(data)
}
