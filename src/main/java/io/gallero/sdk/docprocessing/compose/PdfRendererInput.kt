/*
 * Sealed base for composer input, carrying a page count and an optional PDF configuration.
 */
package io.gallero.sdk.docprocessing.compose

import io.gallero.pdf.model.PdfConfig

sealed class PdfRendererInput {
    abstract val size: Int
    abstract val pdfConfig: PdfConfig?
}
