/*
 * Loads a ScanResult asynchronously on an executor; the same callback names the load to cancel.
 */
package sdk.loader

import android.content.Context
import result.ScanResult
import callback.ResultCallback
import java.util.concurrent.Executor

interface ResultLoader {
    fun loadAsync(context: Context, executor: Executor, callback: ResultCallback<ScanResult>)
    fun cancelLoad(callback: ResultCallback<ScanResult>)
}
