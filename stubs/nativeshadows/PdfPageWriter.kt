// Part of the stand-ins for the SDK's native PDF core (see ShadowPdfRenderer, ShadowTldrPdfRenderer
// and the TessPdfRenderer stand-in): writes one PDF page per added image with Apache PDFBox. The
// page size and direction come from the PdfConfig; the image is drawn to fit the page, centred. The
// recognised words, when given, are laid over the image as invisible text, so the PDF is searchable.
package nativeshadows

import android.graphics.Rect
import io.gallero.ocr.model.OcrResultBlock
import io.gallero.pdf.model.PageDirection
import io.gallero.pdf.model.PageSize
import io.gallero.pdf.model.PdfConfig
import org.apache.pdfbox.pdmodel.PDDocument
import org.apache.pdfbox.pdmodel.PDPage
import org.apache.pdfbox.pdmodel.PDPageContentStream
import org.apache.pdfbox.pdmodel.common.PDRectangle
import org.apache.pdfbox.pdmodel.font.PDType1Font
import org.apache.pdfbox.pdmodel.font.Standard14Fonts
import org.apache.pdfbox.pdmodel.graphics.image.JPEGFactory
import org.apache.pdfbox.pdmodel.graphics.image.LosslessFactory
import org.apache.pdfbox.pdmodel.graphics.state.RenderingMode
import org.apache.pdfbox.util.Matrix
import java.awt.image.BufferedImage
import java.io.ByteArrayOutputStream
import java.io.File

class PdfPageWriter(private val pdfFilePath: String?, private val config: PdfConfig) {

    private val document = PDDocument().apply {
        documentInformation.apply {
            author = config.pdfAttributes.author
            creator = config.pdfAttributes.creator
            title = config.pdfAttributes.title
            subject = config.pdfAttributes.subject
            keywords = config.pdfAttributes.keywords
        }
    }
    private val font = PDType1Font(Standard14Fonts.FontName.HELVETICA)

    fun addPage(image: BufferedImage, words: List<OcrResultBlock> = emptyList()) {
        val page = PDPage(pageRectangle(image))
        document.addPage(page)
        val box = page.mediaBox
        val scale = minOf(box.width / image.width, box.height / image.height)
        val width = image.width * scale
        val height = image.height * scale
        val x = (box.width - width) / 2
        val y = (box.height - height) / 2
        val xObject = if (image.type == BufferedImage.TYPE_BYTE_BINARY) {
            LosslessFactory.createFromImage(document, image)
        } else {
            JPEGFactory.createFromImage(document, image, 0.9f)
        }
        PDPageContentStream(document, page).use { content ->
            content.drawImage(xObject, x, y, width, height)
            words.forEach { word -> addInvisibleWord(content, word, x, y + height, scale) }
        }
    }

    /** Writes the PDF to the path given at the start (if any) and returns its bytes. */
    fun finish(): ByteArray {
        val bytes = ByteArrayOutputStream().also { document.save(it) }.toByteArray()
        document.close()
        pdfFilePath?.let { File(it).writeBytes(bytes) }
        return bytes
    }

    private fun addInvisibleWord(content: PDPageContentStream, word: OcrResultBlock, left: Float, top: Float, scale: Float) {
        val text = word.text.trim().filter { font.encoding.contains(it.toString()) || it == ' ' }
        val box: Rect = word.boundingBoxWithImageSize
        if (text.isEmpty() || box.width() <= 0 || box.height() <= 0) return
        val fontSize = box.height() * scale
        val textWidth = font.getStringWidth(text) / 1000 * fontSize
        content.beginText()
        content.setRenderingMode(RenderingMode.NEITHER)
        content.setFont(font, fontSize)
        if (textWidth > 0) content.setHorizontalScaling(100 * box.width() * scale / textWidth)
        content.setTextMatrix(Matrix.getTranslateInstance(left + box.left * scale, top - box.bottom * scale))
        content.showText(text)
        content.endText()
    }

    private fun pageRectangle(image: BufferedImage): PDRectangle {
        val size = when (config.pageSize) {
            PageSize.LETTER -> PDRectangle.LETTER
            PageSize.LEGAL -> PDRectangle.LEGAL
            PageSize.A3 -> PDRectangle.A3
            PageSize.A4 -> PDRectangle.A4
            PageSize.A5 -> PDRectangle.A5
            PageSize.B4 -> millimetres(250f, 353f)
            PageSize.B5 -> millimetres(176f, 250f)
            PageSize.EXECUTIVE -> inches(7.25f, 10.5f)
            PageSize.US4x6 -> inches(4f, 6f)
            PageSize.US4x8 -> inches(4f, 8f)
            PageSize.US5x7 -> inches(5f, 7f)
            PageSize.COMM10 -> inches(4.125f, 9.5f)
            // The image's own size, one point a pixel.
            PageSize.CUSTOM -> PDRectangle(image.width.toFloat(), image.height.toFloat())
        }
        val landscape = when (config.pageDirection) {
            PageDirection.PORTRAIT -> false
            PageDirection.LANDSCAPE -> true
            PageDirection.AUTO -> image.width > image.height
        }
        val short = minOf(size.width, size.height)
        val long = maxOf(size.width, size.height)
        return if (landscape) PDRectangle(long, short) else PDRectangle(short, long)
    }

    private fun inches(width: Float, height: Float) = PDRectangle(width * 72, height * 72)

    private fun millimetres(width: Float, height: Float) = PDRectangle(width * 72 / 25.4f, height * 72 / 25.4f)
}
