package io.gallero.sdk.exceptions.ocr

/**
 * Thrown when the OCR data of a requested language is not installed.
 */
class LanguageNotFoundException(message: String) : RuntimeException(message)
