/*
 * Single-method contract; how cancel() ends the screen is up to each implementation.
 */
package io.gallero.sdk.ui.view.base

/**
 * A screen that can be closed with the canceled result.
 */
interface Cancelable {
    fun cancel()
}
