package app.ocr

import app.document.OcrLanguage as Language
import io.gallero.pdf.model.PdfConfig
import io.gallero.sdk.persistence.Page
import recognition.OcrResult2
import java.io.File

/**
 * A service for OCR and PDF generation.
 */
interface OcrPdfService {
    /**
     * Folder holding OCR language data files.
     */
    val blobsDirectory: File

    /**
     * Generates a PDF document for the given pages.
     *
     * @throws LanguageNotFoundException if data for some language was not found.
     */
    fun generatePdf(
            pages: List<Page>,
            pdfConfig: PdfConfig
    ): OcrResult2

    fun setOcrConfig(config: OcrConfig)

    /**
     * Recognizes text on the given pages.
     *
     * @throws LanguageNotFoundException if data for some language was not found.
     */
    fun recognizeText(pages: List<Page>): OcrResult2

    /**
     * Languages whose data files are installed on the device.
     */
    val availableLanguages: Set<Language>

    /**
     * Defaults run the built-in engine with no languages, which needs no language data.
     */
    data class OcrConfig(
        val engineMode: EngineMode = EngineMode.GALLERO_OCR,
        val languages: Set<Language> = emptySet()
    )

    enum class EngineMode {
        TESSERACT, GALLERO_OCR
    }
}
