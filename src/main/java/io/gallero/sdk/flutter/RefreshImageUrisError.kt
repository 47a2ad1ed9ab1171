/*
 * Reports a stored throwable to Flutter as a channel error coded by its class's simple name.
 */
package io.gallero.sdk.flutter

import io.flutter.plugin.common.MethodChannel

class RefreshImageUrisError(
    private val result: MethodChannel.Result,
    private val error: Throwable
) {

    suspend operator fun invoke() {
        result.error(error.javaClass.simpleName, error.message, null)
    }
}
