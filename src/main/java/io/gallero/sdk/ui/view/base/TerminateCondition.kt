/*
 * Single-method check; a true result means the screen should end during creation.
 */
package io.gallero.sdk.ui.view.base

/**
 * Decides whether a screen ends while it is being created (for example when the SDK is not
 * initialized).
 */
interface TerminateCondition {
    fun terminateOnCreate(): Boolean
}
