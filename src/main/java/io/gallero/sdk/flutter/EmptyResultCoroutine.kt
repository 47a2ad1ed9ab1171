/*
 * Fails a Flutter call with code ERROR and message "Empty camera result".
 */
package io.gallero.sdk.flutter

import io.flutter.plugin.common.MethodChannel

fun EmptyResultCoroutine(result: MethodChannel.Result) {
    result.error("ERROR", "Empty camera result", null)
}
