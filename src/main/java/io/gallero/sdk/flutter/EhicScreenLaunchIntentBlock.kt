/*
 * Launches an intent through the plugin and suspends until its possibly null result arrives.
 */
package io.gallero.sdk.flutter

import android.app.Activity
import android.content.Intent

suspend fun ehicScreenLaunchIntentBlock(plugin: GalleroSdkUiPlugin, activity: Activity, intent: Intent): ActivityResult? {
    return plugin.launchIntent(activity, intent).await()
}
