/*
 * check throws IllegalStateException when the calling thread's looper, which may be none at all,
 * is not the main looper.
 */
package threading

import android.os.Looper

/**
 * Thread checks.
 */
object ThreadUtils {

    /**
     * Throws when not called on the main (UI) thread.
     */
    @JvmStatic
    fun assertMainThread() {
        check(Looper.myLooper() == Looper.getMainLooper()) { "Must be called on the main thread." }
    }
}
