package io.gallero.sdk.exceptions.ocr

/**
 * Thrown when OCR needs language data and none is available.
 */
class OcrBlobException(message: String) : RuntimeException(message)
