/*
 * Tells Dart, through the given callback, that the call isn't implemented.
 */
package io.gallero.sdk.flutter

import io.flutter.plugin.common.MethodChannel

fun licensePlateNotImplementedBlock(
    callback: MethodChannel.Result
) {
    callback.notImplemented()
}
