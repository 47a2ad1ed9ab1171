/*
 * Fails the Flutter call with the error code ParseConfigException and an empty message.
 */
package io.gallero.sdk.flutter

import io.flutter.plugin.common.MethodChannel

private suspend fun LicensePlateConfigError(callback: MethodChannel.Result) {
    callback.error(
        "ParseConfigException", "", null
    )
}
