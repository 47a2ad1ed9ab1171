/*
 * Implements OcrPdfService by building an OcrEngine per request and running it through OcrRunner.
 * generatePdf always uses SapFallbackOcr with a fresh pending Document record, while recognizeText
 * picks TesseractOcr or TldrOcr from the configured engine mode. Both first check that the
 * configured languages have data installed, and that check is skipped for GALLERO_OCR. The config
 * is held in a mutable field, so setOcrConfig must be called before a request for it to take
 * effect.
 */
package app.ocr

import android.content.Context
import android.graphics.Bitmap
import android.net.Uri
import app.blob.BlobManager
import app.document.Document
import app.document.OcrLanguage as Language
import app.document.OcrStatus
import app.ocr.OcrPdfService.EngineMode
import app.ocr.OcrPdfService.OcrConfig
import io.gallero.pdf.model.PdfConfig
import io.gallero.sap.SapManager
import io.gallero.sdk.docprocessing.compose.SimpleComposer
import io.gallero.sdk.exceptions.ocr.LanguageNotFoundException
import io.gallero.sdk.persistence.BlobStoreStrategy
import io.gallero.sdk.persistence.DocumentStoreStrategy
import io.gallero.sdk.persistence.Page
import io.gallero.sdk.persistence.PageFileStorage
import io.gallero.sdk.persistence.fileio.FileIOProcessor
import recognition.OcrEngine
import recognition.OcrResult2
import recognition.OcrRunner
import ocr.OcrSettings
import ocr.PdfRenderer2
import ocr.SapFallbackOcr
import ocr.TesseractOcr
import ocr.TldrOcr
import java.io.File
import java.util.UUID

class DefaultOcrPdfService(
    private val context: Context,

    private val blobManager: BlobManager,
    private val sapManager: SapManager,
    private val pdfRenderer: PdfRenderer2,
    private val documentStoreStrategy: DocumentStoreStrategy,
    private val simpleComposer: SimpleComposer,
    private val blobStoreStrategy: BlobStoreStrategy,
    private val pageFileStorage: PageFileStorage,
    private val fileIOProcessor: FileIOProcessor,
    private val ocrSettings: OcrSettings,
    private val bitmapBinarizer: PdfRenderer2.BitmapBinarizer
) : OcrPdfService {
    /**
     * Defaults to GALLERO_OCR with no languages, so the language check passes until another config
     * is set.
     */
    private var ocrConfig: OcrConfig = OcrConfig()

    override val blobsDirectory: File
        get() = blobManager.ocrDataDirectory

    override fun generatePdf(pages: List<Page>, pdfConfig: PdfConfig): OcrResult2 {
        // Runs before any engine is built, so a missing language ends the call with
        // LanguageNotFoundException.
        checkLanguagesAvailable()

        // This input carries the configured engine mode and the PDF settings.
        val input: OcrInput = PagesInput(pages, ocrConfig.engineMode, pdfConfig)

        val engine: OcrEngine = SapFallbackOcr(
            sapManager,
            pdfRenderer,
            ocrConfig.languages,
            documentStoreStrategy,
            simpleComposer,
            ocrSettings,
            createDocumentRecord(),
            input
        )

        return OcrRunner(engine).run()
    }

    override fun setOcrConfig(ocrConfig: OcrConfig) {
        this.ocrConfig = ocrConfig
    }

    override fun recognizeText(pages: List<Page>): OcrResult2 {
        // Built with defaults, so this input's engineMode is GALLERO_OCR whatever the config says.
        // The recognizer choice in createRecognizer reads ocrConfig instead.
        val input: OcrInput = PagesInput(pages)
        checkLanguagesAvailable()

        return createRecognizer(input, ocrConfig.languages).run()
    }

    override val availableLanguages: Set<Language>
        get() = blobManager.installedLanguages

    private fun createRecognizer(
        recognizerInput: OcrInput,
        languages: Set<Language>
    ): OcrRunner {
        // Covers both EngineMode values. Only the Tesseract branch receives the language set and
        // the blob store, while TldrOcr gets neither.
        val recognizer: OcrEngine = when (ocrConfig.engineMode) {
            EngineMode.TESSERACT -> {
                TesseractOcr(
                    sapManager,
                    languages,
                    blobStoreStrategy,
                    pageFileStorage,
                    fileIOProcessor,
                    ocrSettings,
                    bitmapBinarizer,
                    recognizerInput
                )
            }

            EngineMode.GALLERO_OCR -> {
                TldrOcr(
                    sapManager,
                    pageFileStorage,
                    fileIOProcessor,
                    ocrSettings,
                    bitmapBinarizer,
                    recognizerInput
                )
            }
        }

        return OcrRunner(recognizer)
    }

    private fun checkLanguagesAvailable() {
        if (ocrConfig.engineMode == EngineMode.GALLERO_OCR) {
            return
        }

        // A set difference: with languages {A, B} configured and only {A} installed, this is {B}
        // and the call throws. Installed languages that are not configured are ignored, and
        // availableLanguages rescans the directory on each call.
        val notPresentedLangs: Collection<Language> =
            ocrConfig.languages - availableLanguages

        if (notPresentedLangs.isNotEmpty()) {
            throw LanguageNotFoundException(
                notPresentedLangs.toString() +
                        " Provided set of languages was not presented on device"
            )
        }
    }

    /**
     * The name is the random id followed by .pdf, and the status starts as PENDING.
     */
    private fun createDocumentRecord(): Document {
        val doc = Document()
        doc.id = UUID.randomUUID().toString()
        doc.name = doc.id + ".pdf"
        doc.ocrStatus = OcrStatus.PENDING
        return doc
    }

    /**
     * The common shape of an engine's input, giving page count, engine mode and optional PDF
     * settings.
     */
    sealed class OcrInput {
        abstract val pageCount: Int
        abstract val engineMode: EngineMode
        abstract val pdfConfig: PdfConfig?
    }

    data class BitmapInput(
        val bitmap: Bitmap,
        override val engineMode: EngineMode = EngineMode.GALLERO_OCR,
        override val pdfConfig: PdfConfig? = null,
    ) : OcrInput() {
        /**
         * A single bitmap always counts as one page.
         */
        override val pageCount: Int = 1
    }

    /**
     * pageCount follows the list size and is computed on each read.
     */
    data class UrisInput(
        val uris: List<Uri>,
        val encryptedInput: Boolean = false,
        override val engineMode: EngineMode = EngineMode.GALLERO_OCR,
        override val pdfConfig: PdfConfig? = null,
    ) : OcrInput() {
        override val pageCount: Int
            get() = uris.size
    }

    data class PagesInput(
        val pages: List<Page>,
        override val engineMode: EngineMode = EngineMode.GALLERO_OCR,
        override val pdfConfig: PdfConfig? = null,
    ) : OcrInput() {
        override val pageCount: Int
            get() = pages.size
    }
}
