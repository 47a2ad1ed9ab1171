/*
 * Callers launch a screen with launchIntent and await the returned Deferred. It completes only
 * when the activity forwards the result through Flutter's ActivityResultListener callback.
 */
package io.gallero.sdk.flutter

import android.app.Activity
import android.content.Intent
import io.flutter.plugin.common.PluginRegistry
import kotlinx.coroutines.Deferred

/**
 * Starts screens for a result and completes each one's [Deferred] when the activity hands the
 * result to [onActivityResult].
 */
interface ICoroutineActivityResultHandler : PluginRegistry.ActivityResultListener {

    fun launchIntent(activity: Activity, intent: Intent): Deferred<ActivityResult>
}
