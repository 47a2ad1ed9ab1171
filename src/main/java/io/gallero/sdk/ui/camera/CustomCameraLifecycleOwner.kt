/*
 * Exposes a lifecycle that callers drive by hand: startCamera, stopCamera and destroyCamera each
 * push one event into the one registry that the lifecycle getter returns.
 */
package io.gallero.sdk.ui.camera

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LifecycleRegistry

class CustomCameraLifecycleOwner : LifecycleOwner {
    @JvmField
    val lifecycleRegistry = LifecycleRegistry(this)
    override val lifecycle: Lifecycle get() {
        return lifecycleRegistry
    }

    /**
     * The registry moves through its states in order, so observers see ON_CREATE before ON_START.
     */
    fun startCamera() {
        lifecycleRegistry.handleLifecycleEvent(Lifecycle.Event.ON_START)
    }

    fun stopCamera() {
        lifecycleRegistry.handleLifecycleEvent(Lifecycle.Event.ON_STOP)
    }

    fun destroyCamera() {
        lifecycleRegistry.handleLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    }
}
