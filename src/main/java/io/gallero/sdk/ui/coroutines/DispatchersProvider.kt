/*
 * Supplies the real coroutine dispatchers to the view models; tests can pass another
 * IDispatchersProvider instead.
 */
package io.gallero.sdk.ui.coroutines

import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Dispatchers

/**
 * The dispatchers of kotlinx.coroutines: [Dispatchers.IO] and [Dispatchers.Default].
 */
class DispatchersProvider : IDispatchersProvider {
    /**
     * The elastic pool meant for blocking calls.
     */
    override val io: CoroutineDispatcher = Dispatchers.IO
    override val background: CoroutineDispatcher = Dispatchers.Default
}
