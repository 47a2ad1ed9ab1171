/*
 * The entries carry no values, so only their names and order identify them.
 */
package io.gallero.sdk.persistence

/**
 * Where a page image came from.
 */
enum class PageImageSource {
    UNDEFINED,
    AUTOSNAPPING,
    MANUAL_SNAP,
    IMPORT,
    CAMERA_FRAME,
}
