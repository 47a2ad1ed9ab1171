package io.gallero.sdk.exceptions.tiff

/**
 * Thrown when TIFF writer options name a filter that is not a binarization filter.
 */
class UnsupportedFilterException(message: String) : RuntimeException(message)
