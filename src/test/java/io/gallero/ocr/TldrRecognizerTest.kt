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
import java.awt.Color
import java.awt.Font
import java.awt.RenderingHints
import java.awt.image.BufferedImage
import java.io.File
import javax.imageio.ImageIO

@RunWith(RobolectricTestRunner::class)
class TldrRecognizerTest {

    @get:Rule
    val folder = TemporaryFolder()

    private val sentence = "The quick brown fox jumps over the lazy dog"

    /** A JPEG holding the sentence printed in black on white, and where "brown" starts and ends. */
    private fun printedSentence(): Pair<File, IntRange> {
        val image = BufferedImage(1300, 160, BufferedImage.TYPE_INT_RGB)
        val g = image.createGraphics()
        g.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON)
        g.color = Color.WHITE
        g.fillRect(0, 0, image.width, image.height)
        g.color = Color.BLACK
        g.font = Font(Font.SERIF, Font.PLAIN, 48)
        g.drawString(sentence, 40, 95)
        val brownStart = 40 + g.fontMetrics.stringWidth("The quick ")
        val brownEnd = brownStart + g.fontMetrics.stringWidth("brown")
        g.dispose()
        return folder.newFile("sentence.jpg").also { ImageIO.write(image, "jpg", it) } to brownStart..brownEnd
    }

    @Test
    fun aPrintedSentenceIsReadWordByWordWithItsBoxes() {
        val (jpeg, brownSpan) = printedSentence()

        val page = TldrRecognizer().recognizeJPEG(jpeg.readBytes(), 0)

        assertEquals(sentence, page.text)
        assertEquals(sentence.split(" "), page.words.map { it.text })
        assertTrue(page.words.all { it.blockType == OcrResultBlockType.WORD && it.confidenceValue > 50f })
        val brown = page.words[2]
        assertEquals(brownSpan.first.toFloat(), brown.boundingBoxWithImageSize.left.toFloat(), 8f)
        assertEquals(brownSpan.last.toFloat(), brown.boundingBoxWithImageSize.right.toFloat(), 8f)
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
            assertEquals(sentence, PDFTextStripper().getText(document).trim())
        }
    }
}
