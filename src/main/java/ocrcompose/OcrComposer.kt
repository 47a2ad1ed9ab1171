/*
 * Chooses per call between OCR composition and plain composition, based on whether the OCR feature
 * is enabled. On the OCR path, the caller's input is rewrapped as the matching OCR service input.
 * A renderer job is then stepped page by page, and the detected text is collected as it goes. The
 * job is released in every case. Only after the whole loop finishes are the text and a DONE status
 * written onto the document.
 */
package ocrcompose

import app.blob.BlobManager
import app.document.Document
import app.document.OcrStatus
import app.listener.SdkFeature
import app.ocr.DefaultOcrPdfService
import app.ocr.OcrPdfService.EngineMode
import io.gallero.sap.SapManager
import io.gallero.sdk.docprocessing.compose.BitmapInput
import io.gallero.sdk.docprocessing.compose.Composer
import io.gallero.sdk.docprocessing.compose.PagesInput
import io.gallero.sdk.docprocessing.compose.PdfRendererInput
import io.gallero.sdk.docprocessing.compose.SimpleComposer
import io.gallero.sdk.docprocessing.compose.UrisInput
import ocr.OcrSettings
import ocr.PdfRenderer2

/**
 * Composes a document into a searchable PDF (pages with their recognised text) through
 * PdfRenderer2 with the installed OCR languages when the OCR feature is granted; otherwise
 * composes it as SimpleComposer does, without text.
 */
class OcrComposer(
    private val blobManager: BlobManager,
    private val pdfRenderer: PdfRenderer2,
    private val simpleComposer: SimpleComposer,
    private val sapManager: SapManager,
    private val ocrSettings: OcrSettings
) : Composer {

    override fun composeDocument(document: Document, input: PdfRendererInput) {
        // Checked on every call; without OCR, the document gets no ocrText and its ocrStatus is
        // left unchanged.
        if (!sapManager.isFeatureEnabled(SdkFeature.OCR)) {
            simpleComposer.composeDocument(document, input)
            return
        }
        // The when is used as a value, so it must cover every kind of PdfRendererInput; every
        // branch requests the Tesseract engine and keeps the input's pdfConfig.
        val ocrInput: DefaultOcrPdfService.OcrInput = when (input) {
            is PagesInput -> DefaultOcrPdfService.PagesInput(input.pages, EngineMode.TESSERACT, input.pdfConfig)
            is BitmapInput -> DefaultOcrPdfService.BitmapInput(input.bitmap, EngineMode.TESSERACT, input.pdfConfig)
            is UrisInput -> DefaultOcrPdfService.UrisInput(input.uris, input.inputEncrypted, EngineMode.TESSERACT, input.pdfConfig)
        }
        val job = pdfRenderer.createRenderer(document, ocrInput, blobManager.installedLanguages, ocrSettings)
        val text = StringBuilder()
        try {
            // Each call handles one page, and page texts are joined in page order with no
            // separator.
            while (job.recognizeNextPage()) {
                text.append(job.getDetectedText())
            }
        } finally {
            // Runs even when recognition throws; in that case ocrText and ocrStatus are never set.
            job.release()
        }
        // Reached only after every page has been recognised.
        document.ocrText = text.toString()
        document.ocrStatus = OcrStatus.DONE
    }
}
