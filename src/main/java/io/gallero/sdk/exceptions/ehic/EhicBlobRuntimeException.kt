package io.gallero.sdk.exceptions.ehic

/**
 * Thrown when the health insurance card scanner is built and its OCR data can't be found.
 */
class EhicBlobRuntimeException(message: String) : RuntimeException(message)
