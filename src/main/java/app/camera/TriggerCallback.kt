package app.camera

/**
 * Callback for triggering actions in [CameraViewController].
 */
fun interface TriggerCallback {
    /**
     * Called when triggerable action is triggered.
     */
    fun onTriggered()
}
