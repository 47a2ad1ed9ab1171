package io.gallero.sdk.exceptions.camera

/**
 * Thrown when the camera's parameters give no usable value (for example no preview sizes).
 */
class CameraParametersException(message: String) : RuntimeException(message)
