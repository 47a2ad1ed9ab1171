/*
 * Exposes initialize, which calls the native initModel routine with no arguments.
 */
package io.gallero.sdk.core.processor

object ImageProcessorConfiguration {
    fun initialize() {
        initModel()
    }

    private external fun initModel()
}
