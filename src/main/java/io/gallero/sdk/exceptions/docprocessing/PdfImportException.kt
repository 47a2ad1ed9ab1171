package io.gallero.sdk.exceptions.docprocessing

/**
 * Thrown when the pages of a PDF file can't be read.
 */
class PdfImportException(message: String) : RuntimeException(message)
