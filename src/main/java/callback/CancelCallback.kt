/*
 * Single-method interface polled by long tasks, so callers can pass a lambda.
 */
package callback

/**
 * Asked by a long operation whether it should stop.
 */
fun interface CancelCallback {
    fun isCancelled(): Boolean
}
