/*
 * Builds the document pipeline by hand over Robolectric's application. Page storage and its
 * processor feed a page file storage. A composite draft extractor turns a page document into
 * drafts, and a default document processor composes each draft through the composer that the base
 * factory picks. Test pages are plain blue 60 x 80 bitmaps stored with a default configuration.
 * One test checks that a combined document gives one PDF whose file length equals the recorded
 * size, and that processing it again throws IOException. The other checks that a non-combined
 * document gives one draft per page, numbered from 1.
 */
package io.gallero.sdk.docprocessing

import android.graphics.Bitmap
import android.graphics.Color
import android.preference.PreferenceManager
import app.document.PageDocument
import io.gallero.sdk.core.contourdetector.ContourDetector
import io.gallero.sdk.docprocessing.compose.BaseComposerFactory
import io.gallero.sdk.docprocessing.compose.JpegComposer
import io.gallero.sdk.docprocessing.compose.SimpleComposer
import io.gallero.sdk.docprocessing.draft.CombinedDocumentDraftExtractor
import io.gallero.sdk.docprocessing.draft.CompositeDraftExtractor
import io.gallero.sdk.docprocessing.draft.MultipleDocumentsDraftExtractor
import io.gallero.sdk.persistence.DocumentStoreStrategy
import io.gallero.sdk.persistence.InternalPageStorage
import io.gallero.sdk.persistence.PageFileStorage
import io.gallero.sdk.persistence.PageStorageProcessor
import io.gallero.sdk.persistence.PageStorageSettings
import io.gallero.sdk.persistence.fileio.DefaultFileIOProcessor
import io.gallero.sdk.process.ImageProcessor
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import java.io.IOException

/**
 * Pages to documents: drafts from a page document, composed by the composer the factory picks.
 */
@RunWith(RobolectricTestRunner::class)
class DocumentProcessorTest {

    private val app = RuntimeEnvironment.getApplication()
    private val settings = PageStorageSettings.Builder().build()
    private val pageStorage = InternalPageStorage(app, settings)
    private val fileIO = DefaultFileIOProcessor(app)
    private val pageFileStorage = PageFileStorage(
        PageStorageProcessor(ContourDetector(ContourDetector.Type.EDGE_BASED), pageStorage, settings, ImageProcessor(ImageProcessor.Type.BASE), fileIO),
        pageStorage, fileIO)
    private val preferences = PreferenceManager.getDefaultSharedPreferences(app)
    private val documentStore = DocumentStoreStrategy(app, preferences)
    private val extractor = CompositeDraftExtractor(CombinedDocumentDraftExtractor(documentStore, preferences), MultipleDocumentsDraftExtractor(preferences))
    private val processor = DefaultDocumentProcessor(
        documentStore,
        BaseComposerFactory(SimpleComposer(documentStore, pageFileStorage, fileIO), JpegComposer(documentStore, pageFileStorage)),
        DocumentProcessorMonitor(documentStore))

    /**
     * Each call stores a new bitmap and returns what add gives, so two calls make two distinct
     * pages.
     */
    private fun page() = pageFileStorage.add(Bitmap.createBitmap(60, 80, Bitmap.Config.ARGB_8888).apply { eraseColor(Color.BLUE) }, PageStorageProcessor.Configuration())

    @Test
    fun combinedPagesBecomeOnePdfThatIsNotComposedTwice() {
        // single() fails unless the extractor answers exactly one draft for a combined document;
        // its name is the title with the .pdf extension.
        val draft = extractor.extract(PageDocument(listOf(page(), page()), "scan")).single()
        assertEquals("scan.pdf", draft.document.name)

        val result = processor.processDocument(draft)

        assertTrue(String(result.documentFile.readBytes().copyOf(5)).startsWith("%PDF"))
        assertEquals(result.documentFile.length(), result.document.size)
        // The same draft is sent a second time, and only an IOException lets the test pass. A
        // normal return reaches the AssertionError, which is not an IOException and so is not
        // swallowed by the catch.
        try {
            processor.processDocument(draft)
            throw AssertionError("an already composed document was composed again")
        } catch (expected: IOException) {
        }
    }

    @Test
    fun separatePagesBecomeOneDocumentEach() {
        val pages = listOf(page(), page())
        val drafts = extractor.extract(PageDocument(pages, "scan", isCombined = false))

        assertEquals(listOf("scan_1.pdf", "scan_2.pdf"), drafts.map { it.document.name })
        assertEquals(pages.map { listOf(it) }, drafts.map { it.pages })
    }
}
