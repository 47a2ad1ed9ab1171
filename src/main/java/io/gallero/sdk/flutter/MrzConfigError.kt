/*
 * Fails an MRZ call from Flutter with the code ParseConfigException and an empty message.
 */
package io.gallero.sdk.flutter

import io.flutter.plugin.common.MethodChannel

internal suspend fun MrzConfigError(callback: MethodChannel.Result) {
    callback.error(
        "ParseConfigException", "", null
    )
}
