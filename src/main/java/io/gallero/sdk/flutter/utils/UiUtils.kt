/*
 * Converts between dp and px using the display density, and adds a throttleFirst operator that
 * lets one value through and then drops the rest for a fixed period.
 */
package io.gallero.sdk.flutter.utils

import android.content.Context

import kotlinx.coroutines.Job
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.onCompletion

internal fun convertDpToPx(context: Context, dp: Float): Float {
    // For example, 10 dp at density 2.0 gives 20 px.
    return dp * context.resources.displayMetrics.density;
}

internal fun convertPxToDp(context: Context, px: Float): Float {
    return px / context.resources.displayMetrics.density;
}

// Emits a value, then drops further values until periodMillis has elapsed.
internal fun <T> Flow<T>.throttleFirst(periodMillis: Long): Flow<T> {
    // Starts as an already completed job, so the first value passes at once.
    var job: Job = Job().apply { complete() }
    // Cancels any pending delay when upstream ends, so coroutineScope need not wait out the last
    // period.
    return onCompletion { job.cancel() }.run {
        flow {
            coroutineScope {
                collect { value ->
                    if (!job.isActive) {
                        emit(value)
                        job = launch { delay(periodMillis) }
                    }
                }
            }
        }
    }
}
