/*
 * Adapts the SDK Logger interface to android.util.Log, with one log level per method. Nothing is
 * buffered, so flush has no work to do.
 */
package logging

import android.content.Context
import android.util.Log
import io.gallero.sdk.util.log.Logger

/**
 * Writes every call to Android's log (logcat) under the caller's tag; exceptions go under the
 * application's package name. Chosen by GalleroSDKInitializer when logging is switched on.
 */
class AndroidLogger(context: Context) : Logger {

    /**
     * Read once at construction, so the context itself is not kept.
     */
    private val exceptionTag: String = context.packageName

    override fun logVerbose(tag: String, message: String) {
        Log.v(tag, message)
    }

    override fun logDebug(tag: String, message: String) {
        Log.d(tag, message)
    }

    override fun logInformation(tag: String, message: String) {
        Log.i(tag, message)
    }

    override fun logWarning(tag: String, message: String) {
        Log.w(tag, message)
    }

    override fun flush() {
    }

    override fun logException(throwable: Throwable) {
        // A throwable with no message is logged with its class name as the message, and the stack
        // trace is passed along as well.
        Log.e(exceptionTag, throwable.message ?: throwable.javaClass.name, throwable)
    }
}
