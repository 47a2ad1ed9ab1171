package io.gallero.sdk.exceptions.ocr

/**
 * Thrown when a recogniser is built and the OCR trained data it needs can't be found.
 */
class OcrBlobRuntimeException(message: String) : RuntimeException(message)
