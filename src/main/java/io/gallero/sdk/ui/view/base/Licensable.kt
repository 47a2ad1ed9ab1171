/*
 * Single-method contract; the implementing screen decides how it closes with that result.
 */
package io.gallero.sdk.ui.view.base

/**
 * A screen that can be closed with the invalid licence result (501).
 */
interface Licensable {
    fun cancelWithInvalidLicense()
}
