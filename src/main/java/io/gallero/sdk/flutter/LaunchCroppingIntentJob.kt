/*
 * Starts the cropping intent through the plugin, then suspends until the awaited activity result
 * is available.
 */
package io.gallero.sdk.flutter

import android.app.Activity
import android.content.Intent

suspend fun launchCroppingIntentJob(plugin: GalleroSdkUiPlugin, activity: Activity, intent: Intent): ActivityResult {
    return plugin.launchIntent(activity, intent).await()
}
