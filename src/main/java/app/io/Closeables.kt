package app.io

/**
 * Utility methods for working with [AutoCloseable] objects.
 */
internal object Closeables {
    /**
     * Closes [closeable] if it is not null.
     *
     * When [accumulatedThrowable] is not null, a [Throwable] thrown while closing is added to it
     * as suppressed, otherwise that [Throwable] is rethrown.
     */
    @JvmStatic
    fun closeWithSuppressed(
        closeable: AutoCloseable?,
        accumulatedThrowable: Throwable?,
    ) {
        if (closeable == null) return
        // With no earlier failure, an exception from close propagates to the caller.
        if (accumulatedThrowable == null) {
            closeable.close()
        } else {
            // With an earlier failure, close errors are attached to it as suppressed, so the
            // original failure is what surfaces.
            try {
                closeable.close()
            } catch (closeException: Throwable) {
                accumulatedThrowable.addSuppressed(closeException)
            }
        }
    }
}
