package io.gallero.sdk.ui.coroutines

import kotlinx.coroutines.CoroutineDispatcher

/**
 * Dispatchers the view models run their work on (replaceable in tests).
 */
interface IDispatchersProvider {
    /** Dispatcher for file and storage work. */
    val io: CoroutineDispatcher

    /** Dispatcher for computation (image processing, detection). */
    val background: CoroutineDispatcher
}
