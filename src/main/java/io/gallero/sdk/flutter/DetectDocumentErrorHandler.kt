/*
 * Sends a document-detection failure back over the method channel as an error, coded by the
 * exception's simple class name.
 */
package io.gallero.sdk.flutter

import io.flutter.plugin.common.MethodChannel

internal class DetectDocumentErrorHandler(
    private val result: MethodChannel.Result,
    private val exception: Throwable
) {

    fun invoke() {
        result.error(exception.javaClass.simpleName, exception.message, null)
    }
}
