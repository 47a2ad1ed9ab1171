/*
 * Wires the page storage, document store, composers, draft extractors and document processor as
 * the PDF renderer uses them, with pages added from in-memory JPEGs. One test builds
 * GalleroPDFRenderer with a new SapManager and expects null from both rendering entry points,
 * since the PDF feature is not granted. The other runs the steps the renderer runs once granted:
 * extract a draft from the pages, give it a PdfConfig and process it. It then opens the resulting
 * file with PDFBox to check the page count, title, page sizes and embedded images.
 */
package io.gallero.sdk.process

import android.net.Uri
import android.preference.PreferenceManager
import app.document.PageDocument
import io.gallero.pdf.model.PageDirection
import io.gallero.pdf.model.PageSize
import io.gallero.pdf.model.PdfAttributes
import io.gallero.pdf.model.PdfConfig
import io.gallero.sap.SapManager
import io.gallero.sdk.core.contourdetector.ContourDetector
import io.gallero.sdk.docprocessing.DefaultDocumentProcessor
import io.gallero.sdk.docprocessing.DocumentProcessorMonitor
import io.gallero.sdk.docprocessing.compose.BaseComposerFactory
import io.gallero.sdk.docprocessing.compose.JpegComposer
import io.gallero.sdk.docprocessing.compose.SimpleComposer
import io.gallero.sdk.docprocessing.draft.CombinedDocumentDraftExtractor
import io.gallero.sdk.docprocessing.draft.CompositeDraftExtractor
import io.gallero.sdk.docprocessing.draft.MultipleDocumentsDraftExtractor
import io.gallero.sdk.persistence.DocumentStoreStrategy
import io.gallero.sdk.persistence.DraftPageStorageProcessor
import io.gallero.sdk.persistence.InternalDraftPageStorage
import io.gallero.sdk.persistence.InternalPageStorage
import io.gallero.sdk.persistence.PageFileStorage
import io.gallero.sdk.persistence.PageStorageProcessor
import io.gallero.sdk.persistence.PageStorageSettings
import io.gallero.sdk.persistence.cleanup.Cleaner
import io.gallero.sdk.persistence.fileio.DefaultFileIOProcessor
import org.apache.pdfbox.Loader
import org.apache.pdfbox.pdmodel.common.PDRectangle
import org.apache.pdfbox.pdmodel.graphics.image.PDImageXObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import java.awt.Color
import java.awt.image.BufferedImage
import java.io.ByteArrayOutputStream
import java.io.File
import javax.imageio.ImageIO

@RunWith(RobolectricTestRunner::class)
class GalleroPDFRendererTest {

    private val app = RuntimeEnvironment.getApplication()
    private val settings = PageStorageSettings.Builder().build()
    private val pageStorage = InternalPageStorage(app, settings)
    private val fileIO = DefaultFileIOProcessor(app)
    private val contourDetector = ContourDetector(ContourDetector.Type.EDGE_BASED)
    private val imageProcessor = ImageProcessor(ImageProcessor.Type.BASE)
    private val pageStorageProcessor = PageStorageProcessor(contourDetector, pageStorage, settings, imageProcessor, fileIO)
    private val pageFileStorage = PageFileStorage(pageStorageProcessor, pageStorage, fileIO)
    private val preferences = PreferenceManager.getDefaultSharedPreferences(app)
    private val documentStore = DocumentStoreStrategy(app, preferences)
    private val simpleComposer = SimpleComposer(documentStore, pageFileStorage, fileIO)
    /**
     * With two pages, the first draft this composite extractor returns holds both, as the page
     * count of 2 in the second test shows.
     */
    private val draftExtractor = CompositeDraftExtractor(CombinedDocumentDraftExtractor(documentStore, preferences), MultipleDocumentsDraftExtractor(preferences))
    /**
     * The composer factory holds both the simple and the JPEG composer, each built over the same
     * document store and page storage.
     */
    private val documentProcessor = DefaultDocumentProcessor(
        documentStore, BaseComposerFactory(simpleComposer, JpegComposer(documentStore, pageFileStorage)), DocumentProcessorMonitor(documentStore)
    )

    /**
     * Draws one solid rectangle over the whole image and encodes it as JPEG bytes without touching
     * disk.
     */
    private fun jpeg(width: Int, height: Int, color: Color): ByteArray {
        val image = BufferedImage(width, height, BufferedImage.TYPE_INT_RGB)
        image.createGraphics().apply { this.color = color; fillRect(0, 0, width, height); dispose() }
        return ByteArrayOutputStream().also { ImageIO.write(image, "jpg", it) }.toByteArray()
    }

    /**
     * Each call stores a new page with a default configuration and returns it.
     */
    private fun page(width: Int, height: Int, color: Color) = pageFileStorage.add(jpeg(width, height, color), PageStorageProcessor.Configuration())

    @Test
    fun withoutThePdfFeatureNothingIsRendered() {
        // The cleaner takes both the main and a draft storage processor; here it is only passed on
        // to the renderer.
        val cleaner = Cleaner(documentStore, pageStorageProcessor, DraftPageStorageProcessor(
            contourDetector, InternalDraftPageStorage(app, settings), pageStorage, settings, imageProcessor, fileIO
        ))
        val renderer = GalleroPDFRenderer(app, fileIO, draftExtractor, documentStore, documentProcessor, simpleComposer, cleaner, SapManager())
        val page = page(30, 40, Color.RED)
        // The same page's original file, as a file URI, feeds the image-based entry point.
        val image = Uri.fromFile(File(pageFileStorage.getImageURI(page.pageId, PageFileStorage.PageFileType.ORIGINAL).path!!))

        // Both entry points return null rather than a document.
        assertNull(renderer.renderDocumentFromPages(listOf(page)))
        assertNull(renderer.renderDocumentFromImages(listOf(image)))
    }

    @Test
    fun twoPagesRenderToAPdfOfTheConfiguredSizeWithTheirImages() {
        val pages = listOf(page(300, 400, Color.RED), page(400, 300, Color.BLUE))
        // What renderDocumentFromPages runs once the PDF feature is granted.
        val draft = draftExtractor.extract(PageDocument(pages, "two"))[0]
        draft.pdfConfig = PdfConfig(PdfAttributes("Ann", "Gallero", "Two pages", "Test", "pdf"), PageSize.A4, PageDirection.AUTO)

        val file = documentProcessor.processDocument(draft).documentFile

        Loader.loadPDF(file).use { pdf ->
            assertEquals(2, pdf.numberOfPages)
            assertEquals("Two pages", pdf.documentInformation.title)
            // The 300 x 400 portrait image gets an upright A4 page (about 595 x 842 points in
            // PDFBox).
            assertEquals(PDRectangle.A4.width to PDRectangle.A4.height, pdf.getPage(0).mediaBox.let { it.width to it.height })
            // The 400 x 300 landscape image gets A4 turned sideways, with width and height
            // swapped, since the direction is AUTO.
            assertEquals(PDRectangle.A4.height to PDRectangle.A4.width, pdf.getPage(1).mediaBox.let { it.width to it.height })
            listOf(Triple(300, 400, Color.RED), Triple(400, 300, Color.BLUE)).forEachIndexed { i, (width, height, color) ->
                val resources = pdf.getPage(i).resources
                // Each page holds exactly one image XObject, kept at its source pixel size.
                val image = resources.xObjectNames.map { resources.getXObject(it) }.single() as PDImageXObject
                assertEquals(width to height, image.width to image.height)
                val centre = Color(image.image.getRGB(width / 2, height / 2))
                // Red must exceed 200 exactly when the page should be red, and blue exactly when
                // it should be blue. A swapped or missing image therefore fails.
                assertTrue("page ${i + 1} shows its image", centre.red > 200 == (color == Color.RED) && centre.blue > 200 == (color == Color.BLUE))
            }
        }
    }
}
