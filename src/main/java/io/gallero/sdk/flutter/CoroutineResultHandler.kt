/*
 * Turns startActivityForResult into a Deferred. launchIntent stores a CompletableDeferred under a
 * fresh request code. onActivityResult completes that Deferred and drops it when the same code
 * comes back, so callers only await the result.
 */
package io.gallero.sdk.flutter

import android.app.Activity
import android.content.Intent
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.Deferred

/**
 * Default implementation of [ICoroutineActivityResultHandler]: each launch gets its own request
 * code; a result with a code it did not hand out is left to other listeners.
 */
class CoroutineResultHandler : ICoroutineActivityResultHandler {

    private val pendingResults = mutableMapOf<Int, CompletableDeferred<ActivityResult>>()
    private var nextRequestCode = FIRST_REQUEST_CODE

    override fun launchIntent(activity: Activity, intent: Intent): Deferred<ActivityResult> {
        // Codes count up from FIRST_REQUEST_CODE, so each launch gets a code of its own.
        val requestCode = nextRequestCode++
        val deferred = CompletableDeferred<ActivityResult>()
        pendingResults[requestCode] = deferred
        activity.startActivityForResult(intent, requestCode)
        return deferred
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?): Boolean {
        // remove means each code completes only once. Returning false lets the host's other
        // listeners handle results that were not launched here.
        val deferred = pendingResults.remove(requestCode) ?: return false
        deferred.complete(ActivityResult(resultCode, data))
        return true
    }

    private companion object {
        const val FIRST_REQUEST_CODE = 0x5c00
    }
}
