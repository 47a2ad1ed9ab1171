/*
 * Answers the Dart call as not implemented when no screen result exists.
 */
package io.gallero.sdk.flutter

import io.flutter.plugin.common.MethodChannel

fun ehicScreenNotImplementedBlock(
    callback: MethodChannel.Result,
) {
    callback.notImplemented()
}
