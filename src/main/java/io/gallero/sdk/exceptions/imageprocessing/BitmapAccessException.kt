package io.gallero.sdk.exceptions.imageprocessing

/** An image could not be decoded or processed. */
class BitmapAccessException(message: String) : Exception(message)
