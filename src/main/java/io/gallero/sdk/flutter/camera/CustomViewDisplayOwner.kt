/*
 * The state moves only between CREATED and RESUMED. LifecycleRegistry dispatches ON_START and
 * ON_RESUME, or ON_PAUSE and ON_STOP, in between, so observers see a normal start and stop.
 */
package io.gallero.sdk.flutter.camera

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LifecycleRegistry

/**
 * The lifecycle of a camera platform view's content: it is resumed while Flutter shows the view
 * and listens ([startListening]), and goes back to created when it stops ([stopListening]), which
 * stops the camera bound to it.
 */
class CustomViewDisplayOwner : LifecycleOwner {

    /**
     * It starts at CREATED, so nothing bound to it runs before startListening.
     */
    private val registry = LifecycleRegistry(this).apply { currentState = Lifecycle.State.CREATED }

    override val lifecycle: Lifecycle
        get() = registry

    fun startListening() {
        registry.currentState = Lifecycle.State.RESUMED
    }

    fun stopListening() {
        registry.currentState = Lifecycle.State.CREATED
    }
}
