package app.gallero.ui

import io.gallero.sdk.ui.ICameraViewConfiguration

/**
 * App-level alias of the Gallero camera view configuration; adds no members.
 */
interface CameraViewConfiguration : ICameraViewConfiguration
