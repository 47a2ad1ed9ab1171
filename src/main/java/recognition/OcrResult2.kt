package recognition

import app.document.Document
import io.gallero.ocr.model.OcrPage
import java.io.File

/**
 * Result of an OCR run: the document record and PDF file when one was rendered, and one
 * recognized page per readable input image.
 */
data class OcrResult2(
    val document: Document?,
    val pdfFile: File?,
    val pages: List<OcrPage>
) {
    /** The text of all pages, one page after the other; null when nothing was recognised. */
    fun plainText(): String? = pages.joinToString("\n") { it.text }.takeIf { it.isNotBlank() }
}
