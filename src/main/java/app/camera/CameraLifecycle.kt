package app.camera

/**
 * Abstraction that allows [ActivityLifecycle] to handle lifecycle events of the camera.
 */
interface CameraLifecycle {

    /**
     * Called to mirror the onResume lifecycle event of an activity.
     */
    fun onResume()

    /**
     * Called to mirror the onPause lifecycle event of an activity.
     */
    fun onPause()
}
