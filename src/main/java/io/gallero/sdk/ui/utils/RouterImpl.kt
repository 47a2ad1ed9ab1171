/*
 * Sends navigation events through a single MutableSharedFlow that collectors read as navEvents.
 */
package io.gallero.sdk.ui.utils

import kotlinx.coroutines.flow.MutableSharedFlow

class RouterImpl : Router {
    override
    /**
     * Default settings give no replay and no buffer, so emit suspends until every current
     * collector takes the event, and an event sent while nobody collects is lost.
     */
    val navEvents = MutableSharedFlow<Event>()

    override suspend fun <T : Event> navigate(event: T) {
        navEvents.emit(event)
    }
}
