package io.gallero.sdk.flutter

import android.content.Intent

/**
 * What a screen launched by the plugin handed back: its result code and the data intent, if any.
 */
data class ActivityResult(val resultCode: Int, val data: Intent?)
