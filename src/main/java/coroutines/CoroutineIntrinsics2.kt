// Builds on the standard library's internal continuation classes.
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE", "UNCHECKED_CAST")

package coroutines

import kotlin.coroutines.Continuation
import kotlin.coroutines.CoroutineContext
import kotlin.coroutines.EmptyCoroutineContext
import kotlin.coroutines.jvm.internal.BaseContinuationImpl
import kotlin.coroutines.jvm.internal.ContinuationImpl
import kotlin.coroutines.jvm.internal.RestrictedContinuationImpl
import kotlin.coroutines.jvm.internal.probeCoroutineCreated

/**
 * Creates a suspend-lambda-with-receiver coroutine that is not yet started, and fetches the
 * interceptor-wrapped form of a continuation.
 */
object CoroutineIntrinsics2 {
    @JvmStatic
    fun <R, T> (suspend R.() -> T).createCoroutineUnintercepted(
        receiver: R,
        completion: Continuation<T>
    ): Continuation<Unit> {
        // Passes completion through the standard library's debug-probe hook; every path below
        // completes into the returned continuation.
        val probeCompletion = probeCoroutineCreated(completion)

        // Compiled suspend lambdas are state machines, so create yields a fresh instance bound to
        // receiver without running it.
        return if (this is BaseContinuationImpl) {
            this.create(receiver, probeCompletion)
        } else {
            val context = probeCompletion.context
            // RestrictedContinuationImpl only accepts an empty context, so any other context, such
            // as one with an interceptor, takes the ContinuationImpl-based class.
            if (context === EmptyCoroutineContext)
                UninterceptedCoroutine(probeCompletion, this, receiver)
            else InterceptedCoroutine(probeCompletion, context, this, receiver)
        }
    }

    /**
     * Hand-built state machine for a block that is not a BaseContinuationImpl.
     */
    private class UninterceptedCoroutine<R, T>(
        completion: Continuation<T>,
        private val block: suspend R.() -> T,
        private val receiver: R
    ): RestrictedContinuationImpl(completion as Continuation<Any?>) {
        /**
         * 0 means not started, 1 means the block ran and may be suspended, 2 means finished.
         */
        private var label = 0

        override fun invokeSuspend(result: Result<Any?>): Any? {
            when (this.label) {
                0 -> {
                    this.label = 1
                    // If the first resume carries an exception, it is thrown before the block
                    // runs.
                    result.getOrThrow()
                    // On the JVM a suspend function takes its continuation as an extra last
                    // argument; if the block suspends, it returns the suspended marker and the
                    // later resume lands in label 1.
                    return (block as Function2<R, Continuation<Any?>, Any?>).invoke(receiver, this)
                }
                1 -> {
                    label = 2
                    // The value the suspended block resumed with becomes the coroutine's result.
                    return result.getOrThrow()
                }
                else -> {
                    // Any resume after completion ends up here.
                    throw IllegalStateException("This coroutine had already completed".toString())
                }
            }
        }
    }

    /**
     * Same three-state machine on ContinuationImpl, which keeps the context so dispatching
     * interceptors apply.
     */
    private class InterceptedCoroutine<R, T>(
        completion: Continuation<T>,
        context: CoroutineContext,
        private val block: suspend R.() -> T,
        private val receiver: R
    ) : ContinuationImpl(completion as Continuation<Any?>, context) {
        private var label = 0

        override fun invokeSuspend(result: Result<Any?>): Any? {
            when (this.label) {
                0 -> {
                    this.label = 1
                    result.getOrThrow()
                    return (block as Function2<R, Continuation<Any?>, Any?>).invoke(receiver, this)
                }
                1 -> {
                    label = 2
                    return result.getOrThrow()
                }
                else -> throw IllegalStateException("This coroutine had already completed".toString())
            }
        }
    }

    /**
     * ContinuationImpl wraps itself with the context's interceptor and caches the result; other
     * continuations are returned unchanged.
     */
    @JvmStatic
    fun <T> Continuation<T>.intercepted(): Continuation<T> =
        ((this as? ContinuationImpl)?.intercepted() ?: this) as Continuation<T>

}
