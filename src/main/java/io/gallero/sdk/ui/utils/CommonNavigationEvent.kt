/*
 * Two navigation events that carry no arguments, usable anywhere an Event is expected.
 */
package io.gallero.sdk.ui.utils

sealed class CommonNavigationEvent : Event {
    object Cancel : CommonNavigationEvent()
    object InvalidLicense : CommonNavigationEvent()
}
