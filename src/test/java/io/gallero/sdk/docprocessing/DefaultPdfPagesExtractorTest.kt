/*
 * Wires a page file storage over internal page storage with default settings, an edge-based
 * detector and the base image processor, then runs DefaultPdfPagesExtractor on PDFs made by
 * PdfRenderer. For a two-page import it checks the pages, the progress calls, and the stored image
 * sizes and colours. It also checks that cancelling mid-import removes the pages already stored,
 * and that a file that is not a PDF, or does not exist, raises PdfImportException.
 */
package io.gallero.sdk.docprocessing

import android.graphics.BitmapFactory
import io.gallero.pdf.PdfRenderer
import io.gallero.pdf.model.PdfConfig
import io.gallero.sdk.core.contourdetector.ContourDetector
import io.gallero.sdk.process.ImageProcessor
import io.gallero.sdk.exceptions.OperationCancelledException
import io.gallero.sdk.exceptions.docprocessing.PdfImportException
import io.gallero.sdk.persistence.InternalPageStorage
import io.gallero.sdk.persistence.PageFileStorage
import io.gallero.sdk.persistence.PageStorageProcessor
import io.gallero.sdk.persistence.PageStorageSettings
import io.gallero.sdk.persistence.fileio.DefaultFileIOProcessor
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import java.awt.Color
import java.awt.image.BufferedImage
import java.io.ByteArrayOutputStream
import java.io.File
import javax.imageio.ImageIO

@RunWith(RobolectricTestRunner::class)
class DefaultPdfPagesExtractorTest {

    @get:Rule
    val folder = TemporaryFolder()

    private val app = RuntimeEnvironment.getApplication()
    private val fileIO = DefaultFileIOProcessor(app)
    private val settings = PageStorageSettings.Builder().build()
    private val pageStorage = InternalPageStorage(app, settings)
    /**
     * PageStorageProcessor and PageFileStorage share the same pageStorage and fileIO, so pages
     * stored through one are found through the other.
     */
    private val pageFileStorage = PageFileStorage(
        PageStorageProcessor(ContourDetector(ContourDetector.Type.EDGE_BASED), pageStorage, settings, ImageProcessor(ImageProcessor.Type.BASE), fileIO),
        pageStorage, fileIO
    )
    private val extractor = DefaultPdfPagesExtractor(pageFileStorage, fileIO)

    /**
     * Encodes a solid-colour image as JPEG bytes in memory.
     */
    private fun jpeg(width: Int, height: Int, color: Color): ByteArray {
        val image = BufferedImage(width, height, BufferedImage.TYPE_INT_RGB)
        image.createGraphics().apply { this.color = color; fillRect(0, 0, width, height); dispose() }
        return ByteArrayOutputStream().also { ImageIO.write(image, "jpg", it) }.toByteArray()
    }

    /** A PDF of a red 200 x 100 image and a blue 100 x 150 one, each page the size of its image. */
    private fun twoImagePdf(): File = File(folder.root, "two.pdf").also {
        PdfRenderer().apply {
            beginRender(it.path, PdfConfig.defaultConfig())
            addPageJPEG(jpeg(200, 100, Color.RED), 0)
            addPageJPEG(jpeg(100, 150, Color.BLUE), 0)
            endRender()
        }
    }

    @Test
    fun aPdfOfTwoImagesGivesTwoPages() {
        val progress = mutableListOf<Pair<Int, Int>>()

        // progressCallback receives the zero-based page index and the page count.
        val pageIds = extractor.pagesFromPdf(twoImagePdf(), progressCallback = { i, n -> progress.add(i to n) })

        assertEquals(2, pageIds.size)
        // Two pages give (0, 2) and then (1, 2), in that order.
        assertEquals(listOf(0 to 2, 1 to 2), progress)
        // Stored originals are twice the page size in points: the 200 x 100 page becomes 400 x 200
        // pixels, and the 100 x 150 page becomes 200 x 300.
        listOf(Triple(400, 200, Color.RED), Triple(200, 300, Color.BLUE)).forEachIndexed { i, (width, height, color) ->
            val file = File(pageFileStorage.getImageURI(pageIds[i], PageFileStorage.PageFileType.ORIGINAL).path!!)
            val bitmap = BitmapFactory.decodeFile(file.path)
            assertEquals(width to height, bitmap.width to bitmap.height)
            // Color(int) takes the low 24 bits of the ARGB pixel as RGB.
            val centre = Color(bitmap.getPixel(width / 2, height / 2))
            // Red above 200 must hold exactly on the red page, and blue above 200 exactly on the
            // blue one.
            assertTrue("page ${i + 1}", centre.red > 200 == (color == Color.RED) && centre.blue > 200 == (color == Color.BLUE))
        }
    }

    @Test
    fun aCancelledImportLeavesNoPages() {
        val before = pageFileStorage.getStoredPages().size
        var checks = 0
        try {
            // Cancelled once the first page is stored.
            extractor.pagesFromPdf(twoImagePdf(), cancelCallback = { checks++ > 0 })
            // The catch below does not handle this error, so an import that finishes fails the
            // test.
            throw AssertionError("not cancelled")
        } catch (e: OperationCancelledException) {
            // Any page stored before the cancel must be gone again.
            assertEquals(before, pageFileStorage.getStoredPages().size)
        }
    }

    @Test(expected = PdfImportException::class)
    fun aFileThatIsNoPdfCannotBeImported() {
        extractor.pagesFromPdf(folder.newFile("fake.pdf").apply { writeText("not a pdf") })
    }

    @Test(expected = PdfImportException::class)
    fun aMissingPdfCannotBeImported() {
        // A missing file raises the same PdfImportException as a malformed one.
        extractor.pagesFromPdf(File(folder.root, "missing.pdf"))
    }
}
