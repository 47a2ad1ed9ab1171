package disposable

import android.os.Handler
import android.os.Looper

/**
 * Base implementation of a disposable that owns a native object.
 *
 * Keeps track of underlying native object using the [nativeHandle]
 *
 * [ctor] and [dtor] must be implemented to manage the native object's lifecycle.
 */
abstract class NativeDisposable(private val disposeTimeoutMs: Long = DEFAULT_DISPOSE_TIMEOUT_MS) {

    /**
     * Holds 0 while no native object exists; runDisposing creates one lazily and dispose resets it
     * to 0.
     */
    protected var nativeHandle: NativeAddressHandle = 0L

    /**
     * Disposes the native object. [dtor] gets called here.
     */
    @Synchronized
    protected fun dispose() {
        // Calling dispose twice or before any ctor is a no-op, so the finalizer and the delayed
        // runnable can both fire without a double dtor.
        nativeHandle.takeIf { it != NULL_HANDLE }?.let {
            dtor(it)
            // Reset after dtor so the next runDisposing builds a fresh native object instead of
            // reusing a freed one.
            nativeHandle = NULL_HANDLE
        }
    }

    protected open fun configureNative(handle: NativeAddressHandle) {
        // default impl
    }

    protected abstract fun ctor(): NativeAddressHandle

    protected abstract fun dtor(address: NativeAddressHandle)

    protected companion object {
        private const val NULL_HANDLE: NativeAddressHandle = 0L

        /**
         * Need for periodical cleaning. Default value is 5 sec.
         */
        const val DEFAULT_DISPOSE_TIMEOUT_MS = 5000L
    }

    private val handler by lazy(MainHandlerProvider)
    private val disposeRunnable: Runnable by lazy { Runnable { dispose() } }

    // destructor called from the garbage collector
    protected fun finalize() {
        dispose()
    }

    /**
     * Creates native instance and configures it. After instance creating sets auto dispose
     *
     * @param recognizeFunc function that do some work using given native instance
     * @see [NativeDisposable.handler]
     * @see [NativeDisposable.disposeRunnable]
     * @see [NativeDisposable.configureNative]
     */
    @Synchronized
    protected fun <T> runDisposing(recognizeFunc: (NativeAddressHandle) -> T): T {
        // Cancels the pending dispose so the native object cannot be freed while recognizeFunc is
        // using it.
        handler.removeCallbacks(disposeRunnable)
        if (nativeHandle == NULL_HANDLE) {
            // A new native object gets configureNative before first use, including after an idle
            // dispose.
            nativeHandle = ctor()
            configureNative(nativeHandle)
        }
        val result: T = recognizeFunc(nativeHandle)
        // Each call restarts the idle timer; with the 5000 ms default the native object is freed 5
        // s after the last call. If recognizeFunc throws, no dispose is rescheduled.
        handler.postDelayed(disposeRunnable, disposeTimeoutMs)
        return result
    }

    private object MainHandlerProvider : () -> Handler {

        /**
         * The handler posts to the main looper, so the delayed dispose runs on the main thread and
         * waits on this object's lock.
         */
        override fun invoke(): Handler = Handler(Looper.getMainLooper())
    }


}
