/*
 * Answers a Flutter method call successfully with the plain string CANCELED rather than with an
 * error.
 */
package io.gallero.sdk.flutter

import io.flutter.plugin.common.MethodChannel

fun dispatchCanceledJob(callback: MethodChannel.Result) {
    callback.success("CANCELED")
}
