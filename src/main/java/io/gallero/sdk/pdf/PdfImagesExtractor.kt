/*
 * Type has a single entry, so ANDROID_PDF_WRITER is the only engine that can be chosen.
 */
package io.gallero.sdk.pdf

/**
 * Takes the images out of a PDF file.
 */
interface PdfImagesExtractor {
    /**
     * Which engine renders the PDF pages; ANDROID_PDF_WRITER is Android's own PdfRenderer.
     */
    enum class Type {
        ANDROID_PDF_WRITER
    }
}
