package io.gallero.sdk.flutter

import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel

/**
 * A part of the SDK plugin that answers some of the channel's methods.
 */
interface ISdkSubplugin {

    /**
     * Answers [call] through [result] and returns true when the method is one of this subplugin's;
     * returns false without replying otherwise.
     */
    suspend fun onMethodCall(call: MethodCall, result: MethodChannel.Result): Boolean
}
