/*
 * Writes the printed sentence to a temporary JPEG and checks two paths. First, TldrRecognizer
 * reads it into page text, words and lines with their boxes. Second, TldrPdfRenderer turns it into
 * a one-page PDF whose text layer PDFBox can extract.
 */
package io.gallero.ocr

import io.gallero.ocr.model.OcrResultBlock.OcrResultBlockType
import io.gallero.ocr.pdf.TldrPdfRenderer
import io.gallero.pdf.model.PdfConfig
import org.apache.pdfbox.Loader
import org.apache.pdfbox.text.PDFTextStripper
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.io.File

@RunWith(RobolectricTestRunner::class)
class TldrRecognizerTest {

    @get:Rule
    val folder = TemporaryFolder()

    private val sentence = PrintedSentence.TEXT

    /**
     * The left operand of to is evaluated first, so reading jpeg sets brownSpan before brownSpan
     * is taken.
     */
    private fun printedSentence(): Pair<File, IntRange> =
        folder.newFile("sentence.jpg").also { it.writeBytes(PrintedSentence.jpeg) } to PrintedSentence.brownSpan

    @Test
    fun aPrintedSentenceIsReadWordByWordWithItsBoxes() {
        val (jpeg, brownSpan) = printedSentence()

        val page = TldrRecognizer().recognizeJPEG(jpeg.readBytes(), 0)

        assertEquals(sentence, page.text)
        assertEquals(sentence.split(" "), page.words.map { it.text })
        assertTrue(page.words.all { it.blockType == OcrResultBlockType.WORD && it.confidenceValue > 50f })
        // Index 2 of the split sentence is "brown".
        val brown = page.words[2]
        // The pixel box edges must lie within 8 pixels of the measured span, which allows for the
        // gap between advance width and ink and for JPEG blur.
        assertEquals(brownSpan.first.toFloat(), brown.boundingBoxWithImageSize.left.toFloat(), 8f)
        assertEquals(brownSpan.last.toFloat(), brown.boundingBoxWithImageSize.right.toFloat(), 8f)
        // boundingBox is the pixel box divided by the image width: a left edge at 260 pixels gives
        // 260 / 1300 = 0.2.
        assertEquals(brown.boundingBoxWithImageSize.left / 1300f, brown.boundingBox.left, 0.001f)
        assertEquals(listOf(sentence), page.lines.map { it.text })
    }

    @Test
    fun theSearchablePdfCarriesTheRecognisedWordsAsText() {
        val (jpeg, _) = printedSentence()
        val pdf = File(folder.root, "searchable.pdf")

        val renderer = TldrPdfRenderer()
        renderer.beginRender(pdf.path, PdfConfig.defaultConfig())
        val page = renderer.addPageImagePath(jpeg.path)
        renderer.endRender()

        assertEquals(sentence, page.text)
        Loader.loadPDF(pdf).use { document ->
            assertEquals(1, document.numberOfPages)
            // trim drops the line separators that the stripper adds around the page text.
            assertEquals(sentence, PDFTextStripper().getText(document).trim())
        }
    }
}
