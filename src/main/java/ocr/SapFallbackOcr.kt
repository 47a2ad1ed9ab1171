/*
 * Runs OCR through a page renderer when the SAP manager enables both the OCR and PDF-creation
 * features, then stores the joined text on the document. recognize checks the features and the
 * languages, and performTesseractOcr collects one OcrPage per rendered page. It then resolves the
 * stored document file. On an IOException, the document is instead composed from the same input
 * without text, and an empty result is returned. The document passed in is changed in place: it
 * gets its status and text on success or is composed on failure.
 */
package ocr

import android.os.SystemClock
import app.document.Document
import app.document.OcrLanguage
import app.document.OcrStatus
import app.listener.SdkFeature
import app.ocr.DefaultOcrPdfService
import app.ocr.OcrPdfService
import io.gallero.ocr.model.OcrPage
import io.gallero.sap.SapManager
import io.gallero.sdk.docprocessing.compose.BitmapInput
import io.gallero.sdk.docprocessing.compose.PagesInput
import io.gallero.sdk.docprocessing.compose.PdfRendererInput
import io.gallero.sdk.docprocessing.compose.SimpleComposer
import io.gallero.sdk.docprocessing.compose.UrisInput
import io.gallero.sdk.exceptions.ocr.OcrBlobException
import io.gallero.sdk.persistence.DocumentStoreStrategy
import io.gallero.sdk.util.log.Logger
import java.io.IOException
import logging.AppLogger
import recognition.OcrEngine
import recognition.OcrResult2

class SapFallbackOcr(
        private val sapManager: SapManager,
        private val pdfRenderer: PdfRenderer2,
        private val languages: Set<OcrLanguage>?,
        private val documentStoreStrategy: DocumentStoreStrategy,
        private val simpleComposer: SimpleComposer,
        private val config: OcrSettings,
        private val document: Document,
        private val recognizerInput: DefaultOcrPdfService.OcrInput
) : OcrEngine {

    private val logger: Logger = AppLogger.logger

    override fun recognize(): OcrResult2 {
        var ocrResult = OcrResult2(null, null, emptyList())

        // Both features are required; if either is off, the empty result is returned at once and
        // no timing is logged.
        if (!sapManager.isFeatureEnabled(SdkFeature.OCR) || !sapManager.isFeatureEnabled(SdkFeature.PDFCreation)) return ocrResult

        val start = SystemClock.elapsedRealtime()

        try {
            // Tesseract mode with a null or empty language set stops before any rendering and
            // throws OcrBlobException; other engine modes go on even without languages.
            if (recognizerInput.engineMode == OcrPdfService.EngineMode.TESSERACT && (languages == null || languages.isEmpty())) {
                logger.logInformation("OCR", "OCR languages blobs are not available - abort OCR")
                throw OcrBlobException("OCR languages blobs are not available")
            }

            ocrResult = this.performTesseractOcr()

            // Page texts are joined with no separator, so pages "ab" and "cd" give "abcd".
            document.setResultText(ocrResult.pages.joinToString("") { it.text })
        } catch (e: IOException) {
            logger.logException(e)

            // The when maps each kind of recognizer input to the matching composer input, so the
            // fallback sees the same bitmap, pages or URIs that OCR was given.
            val input: PdfRendererInput = when (recognizerInput) {
                is DefaultOcrPdfService.BitmapInput -> BitmapInput(recognizerInput.bitmap)
                is DefaultOcrPdfService.PagesInput -> PagesInput(recognizerInput.pages)
                is DefaultOcrPdfService.UrisInput -> UrisInput(recognizerInput.uris, recognizerInput.encryptedInput)
            }

            // ocrResult is still the empty result here, so callers get no pages while the document
            // is still composed.
            simpleComposer.composeDocument(document, input)
        }

        logElapsed(start)

        return ocrResult
    }

    /**
     * A null language set, which only a mode other than Tesseract gets past recognize, is passed
     * on as an empty one.
     */
    fun performTesseractOcr(): OcrResult2 {
        logger.logInformation("OCR", "Starting OCR with languages: " + languages)
        // The renderer is released in the finally block even when a page fails, and nothing should
        // use it after this method returns.
        val it = pdfRenderer.createRenderer(document, recognizerInput, languages.orEmpty(), config)
        try {
            val pages = mutableListOf<OcrPage>()
            // recognizeNextPage moves to the next page and returns false after the last one; the
            // detected text and blocks are read from the page just recognized.
            while (it.recognizeNextPage()) {
                logger.logInformation("OCR", "Page rendered: " + it.getDetectedText())
                pages.add(OcrPage(it.getDetectedText(), it.getParagraphs(), it.getLines(), it.getWords()))
            }

            // The result carries the caller's document and its stored file, unlike the other
            // engines, which return a fresh Document.
            val documentFile = documentStoreStrategy.getDocumentFile(document.id, document.name)

            return OcrResult2(document, documentFile, pages)
        } finally {
            it.release()
        }
    }

    private fun logElapsed(start: Long) {
        val end = SystemClock.elapsedRealtime()
        // elapsedRealtime is monotonic, so the difference is wall time in milliseconds; 2500 ms
        // logs as 2.5 sec.
        val totalTimeSec = (end - start) / 1000f
        logger.logInformation("OCR", "Ocr total: " + totalTimeSec + " sec")
    }


    /**
     * Logs only when the document has a language assigned.
     */
    private fun Document.logDocumentLanguage() {
        language?.let { language ->
            logger.logInformation("OCR", "Document language assigned: " + language.ocrBlobLanguageTag)
        }
    }

    private fun Document.setResultText(text: String) {
        // The status is set to DONE only on the success path of recognize; the fallback path
        // leaves it untouched.
        ocrStatus = OcrStatus.DONE
        ocrText = text
        logDocumentLanguage()
    }

}
