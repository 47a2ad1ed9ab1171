package app.ocr

import android.graphics.Bitmap
import androidx.preference.PreferenceManager
import app.blob.BlobFactory
import app.blob.BlobManager
import app.document.Document
import app.document.OcrLanguage
import config.ocr.PreferenceStore
import io.gallero.ocr.PrintedSentence
import io.gallero.pdf.model.PageDirection
import io.gallero.pdf.model.PageSize
import io.gallero.pdf.model.PdfAttributes
import io.gallero.pdf.model.PdfConfig
import io.gallero.sap.SapManager
import io.gallero.sdk.core.contourdetector.ContourDetector
import io.gallero.sdk.process.ImageProcessor
import io.gallero.sdk.docprocessing.compose.InternalComposerCache
import io.gallero.sdk.docprocessing.compose.SimpleComposer
import io.gallero.sdk.exceptions.ocr.LanguageNotFoundException
import io.gallero.sdk.persistence.BlobStoreStrategy
import io.gallero.sdk.persistence.DocumentStoreStrategy
import io.gallero.sdk.persistence.InternalPageStorage
import io.gallero.sdk.persistence.Page
import io.gallero.sdk.persistence.PageFileStorage
import io.gallero.sdk.persistence.PageStorageProcessor
import io.gallero.sdk.persistence.PageStorageSettings
import io.gallero.sdk.persistence.fileio.DefaultFileIOProcessor
import ocr.OcrSettings
import ocr.PdfRenderer2
import ocr.SapFallbackOcr
import org.apache.pdfbox.Loader
import org.apache.pdfbox.pdmodel.common.PDRectangle
import org.apache.pdfbox.text.PDFTextStripper
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import java.io.File
import java.util.UUID

@RunWith(RobolectricTestRunner::class)
class DefaultOcrPdfServiceTest {

    private val app = RuntimeEnvironment.getApplication()
    private val preferences = PreferenceManager.getDefaultSharedPreferences(app)
    private val fileIO = DefaultFileIOProcessor(app)
    private val settings = PageStorageSettings.Builder().build()
    private val pageStorage = InternalPageStorage(app, settings)
    private val pageFileStorage = PageFileStorage(
        PageStorageProcessor(ContourDetector(ContourDetector.Type.EDGE_BASED), pageStorage, settings, ImageProcessor(ImageProcessor.Type.BASE), fileIO),
        pageStorage, fileIO
    )
    private val blobStore = BlobStoreStrategy(app, preferences)
    private val documentStore = DocumentStoreStrategy(app, preferences)
    private val simpleComposer = SimpleComposer(documentStore, pageFileStorage, fileIO)
    private val ocrSettings = OcrSettings(false)
    private val binarizer = object : PdfRenderer2.BitmapBinarizer {
        override fun binarize(bitmap: Bitmap, recycle: Boolean): Bitmap = bitmap
    }
    private val pdfRenderer = PdfRenderer2(documentStore, pageFileStorage, blobStore, binarizer, fileIO, InternalComposerCache(app))
    private val sapManager = SapManager()

    /** The service as the SDK module builds it, with Debian's English OCR data installed as its blob. */
    private fun service(): DefaultOcrPdfService {
        blobStore.ocrDataDirectory.mkdirs()
        File("/usr/share/tesseract-ocr").listFiles()!!.map { File(it, "tessdata/eng.traineddata") }.first { it.exists() }
            .copyTo(File(blobStore.ocrDataDirectory, "eng.traineddata"), overwrite = true)
        val blobManager = BlobManager(blobStore, app.assets, BlobFactory(blobStore, PreferenceStore(preferences), app.assets))
        return DefaultOcrPdfService(
            app, blobManager, sapManager, pdfRenderer, documentStore, simpleComposer, blobStore,
            pageFileStorage, fileIO, ocrSettings, binarizer
        )
    }

    private fun sentencePage(): Page = pageFileStorage.add(PrintedSentence.jpeg, PageStorageProcessor.Configuration())

    private fun newDocument() = Document().apply { id = UUID.randomUUID().toString(); name = "$id.pdf" }

    @Test
    fun withoutTheOcrFeatureTheServiceGivesNoText() {
        val service = service()
        val pages = listOf(sentencePage())

        val text = service.recognizeText(pages)
        val pdf = service.generatePdf(pages, PdfConfig.defaultConfig())

        assertEquals(emptyList<Any>(), text.pages)
        assertNull(pdf.pdfFile)
        assertTrue(service.availableLanguages.contains(OcrLanguage.ENG))
    }

    @Test
    fun eachEngineReadsTheWordsAndWritesASearchablePdf() {
        service()
        val config = PdfConfig(PdfAttributes.createEmpty(), PageSize.A4, PageDirection.PORTRAIT)
        for (engine in OcrPdfService.EngineMode.values()) {
            val input = DefaultOcrPdfService.PagesInput(listOf(sentencePage()), engine, config)
            // What SapFallbackOcr runs once the OCR and PDF features are granted; only Tesseract
            // needs a language set, the other engine may get none.
            val languages = if (engine == OcrPdfService.EngineMode.TESSERACT) setOf(OcrLanguage.ENG) else null
            val result = SapFallbackOcr(sapManager, pdfRenderer, languages, documentStore, simpleComposer, ocrSettings, newDocument(), input)
                .performTesseractOcr()

            val words = result.pages.single().words
            assertEquals("$engine", PrintedSentence.TEXT.split(" "), words.map { it.text })
            val brown = words[2].boundingBoxWithImageSize
            assertEquals(PrintedSentence.brownSpan.first.toFloat(), brown.left.toFloat(), 8f)
            Loader.loadPDF(result.pdfFile!!).use { pdf ->
                assertEquals(1, pdf.numberOfPages)
                assertTrue("$engine", PDFTextStripper().getText(pdf).contains(PrintedSentence.TEXT))
                if (engine == OcrPdfService.EngineMode.GALLERO_OCR) assertEquals(PDRectangle.A4.width, pdf.getPage(0).mediaBox.width, 0.5f)
            }
        }
    }

    @Test(expected = LanguageNotFoundException::class)
    fun aLanguageWithoutDataIsRefused() {
        val service = service()
        service.setOcrConfig(OcrPdfService.OcrConfig(OcrPdfService.EngineMode.TESSERACT, setOf(OcrLanguage.ENG, OcrLanguage.FRA)))

        service.recognizeText(listOf(sentencePage()))
    }
}
