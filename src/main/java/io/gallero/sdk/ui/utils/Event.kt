package io.gallero.sdk.ui.utils

/**
 * Marker for the navigation events a view model sends through a [Router].
 */
interface Event
