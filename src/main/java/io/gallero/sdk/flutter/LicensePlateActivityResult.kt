/*
 * Launches an intent through the plugin and suspends until its activity result arrives, which may
 * be null.
 */
package io.gallero.sdk.flutter

import android.app.Activity
import android.content.Intent

private suspend fun LicensePlateActivityResult(plugin: GalleroSdkUiPlugin, activity: Activity, intent: Intent): ActivityResult? =
    plugin.launchIntent(
        activity = activity,
        intent = intent
    ).await()
