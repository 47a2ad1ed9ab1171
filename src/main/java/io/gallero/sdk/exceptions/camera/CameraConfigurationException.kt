package io.gallero.sdk.exceptions.camera

/**
 * Thrown when the camera is given a configuration value it cannot use.
 */
class CameraConfigurationException(message: String) : RuntimeException(message)
