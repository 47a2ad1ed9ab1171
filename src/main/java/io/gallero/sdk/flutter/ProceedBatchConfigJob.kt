/*
 * Fails the pending batch call with ParseConfigException and an empty message, like the cropping
 * config error.
 */
package io.gallero.sdk.flutter

import io.flutter.plugin.common.MethodChannel

fun proceedBatchConfigJob(callback: MethodChannel.Result) {
    callback.error("ParseConfigException", "", null)
}
