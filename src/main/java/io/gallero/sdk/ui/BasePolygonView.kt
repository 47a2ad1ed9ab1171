package io.gallero.sdk.ui

/**
 * Marks the polygon overlay views that the camera views lay out over the scaled preview.
 */
interface BasePolygonView
