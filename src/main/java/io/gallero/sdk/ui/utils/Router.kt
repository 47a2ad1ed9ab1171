/*
 * Declares a navigation channel where callers navigate and observers collect navEvents.
 */
package io.gallero.sdk.ui.utils

import kotlinx.coroutines.flow.SharedFlow

interface Router {
    val navEvents: SharedFlow<Event>

    suspend fun <T : Event> navigate(event: T)
}
