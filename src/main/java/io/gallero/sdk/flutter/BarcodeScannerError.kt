/*
 * Reports a failure to the Flutter caller, using the exception's simple class name as the error
 * code.
 */
package io.gallero.sdk.flutter

import io.flutter.plugin.common.MethodChannel

internal suspend fun BarcodeScannerError(callback: MethodChannel.Result, exception: Throwable) {
    // For example, an IllegalStateException is reported with the code "IllegalStateException"; the
    // message is null when the exception has none, and details are always null.
    callback.error(
        exception.javaClass.simpleName, exception.message, null
    )
}
