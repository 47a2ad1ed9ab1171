/*
 * Tells the Flutter caller through notImplemented that the cropping method has no handler.
 */
package io.gallero.sdk.flutter

import io.flutter.plugin.common.MethodChannel

fun proceedCroppingNotImplementedJob(callback: MethodChannel.Result) {
    callback.notImplemented()
}
