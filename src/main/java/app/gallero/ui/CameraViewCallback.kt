package app.gallero.ui

import io.gallero.sdk.ui.ICameraViewCallback

/**
 * App-level alias of the Gallero camera view callback; adds no members.
 */
interface CameraViewCallback : ICameraViewCallback
