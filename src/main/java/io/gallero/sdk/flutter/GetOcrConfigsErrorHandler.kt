/*
 * Reports a failure to get OCR configs as a channel error, using the exception's simple class name
 * as the code.
 */
package io.gallero.sdk.flutter

import io.flutter.plugin.common.MethodChannel

internal class GetOcrConfigsErrorHandler (
    private val result: MethodChannel.Result,
    private val exception: Throwable
) {

    operator fun invoke() {
        result.error(exception.javaClass.simpleName, exception.message, null)
    }
}
