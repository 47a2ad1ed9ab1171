/*
 * Reports an OCR failure as a channel error coded by the exception's simple class name; invoking
 * it requires a coroutine.
 */
package io.gallero.sdk.flutter

import io.flutter.plugin.common.MethodChannel

internal class PerformOcrErrorHandler(
    private val result: MethodChannel.Result,
    private val exception: Throwable
) {
    suspend operator fun invoke() {
        result.error(exception.javaClass.simpleName, exception.message, null)
    }
}
