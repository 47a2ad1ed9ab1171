/*
 * Composer input made of stored pages. Its size follows the list, so an empty list gives 0.
 */
package io.gallero.sdk.docprocessing.compose

import io.gallero.pdf.model.PdfConfig
import io.gallero.sdk.persistence.Page

data class PagesInput(
    val pages: List<Page>,
    override val pdfConfig: PdfConfig? = null
) : PdfRendererInput() {
    override val size: Int
        get() = pages.size
}
