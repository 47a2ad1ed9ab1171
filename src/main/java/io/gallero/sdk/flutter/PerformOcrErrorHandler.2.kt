package io.gallero.sdk.flutter

import io.flutter.plugin.common.MethodChannel

class PerformOcrErrorHandler(
    private val result: MethodChannel.Result,
    private val error: Throwable
) {

    /**
     * Code is the exception's simple class name; details are always null.
     */
    suspend operator fun invoke() {
        result.error(error.javaClass.simpleName, error.message, null)
    }
}
