/*
 * Single-method interface, so Kotlin and Java callers can pass a lambda.
 */
package app.camera

/**
 * Callback told when a take-picture request of the camera view has completed (or failed), so a
 * pending request can be cleared.
 */
fun interface TakePictureCallback {
    fun onTakePictureCompleted()
}
