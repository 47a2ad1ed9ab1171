/*
 * Reports a configuration parse failure to the Flutter caller as error code ParseConfigException
 * with an empty message.
 */
package io.gallero.sdk.flutter

import io.flutter.plugin.common.MethodChannel

fun croppingConfigErrorJob(callback: MethodChannel.Result) {
    callback.error("ParseConfigException", "", null)
}
