package io.gallero.sdk.exceptions.imageprocessing

/** The image processor cannot run the requested operations with its configuration. */
class ImageProcessorInitialisationException(message: String) : RuntimeException(message)
