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
)
