/*
 * Single-method contract; each implementing screen chooses how it closes with that result.
 */
package io.gallero.sdk.ui.view.base

/**
 * A screen that can be closed with the SDK-not-initialized result (502).
 */
interface Initializable {
    fun cancelWithNotInitialized()
}
