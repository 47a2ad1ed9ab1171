// Stands in for the native half of io.gallero.ocr.pdf.TldrPdfRenderer (the SDK's closed OCR PDF
// core, whose library can't be loaded on a JVM): a Robolectric shadow of its natives
// (robolectric.properties). Each page is read with Tesseract (PageRecognizer) and written with
// Apache PDFBox (PdfPageWriter), the words laid over the image as invisible text: a searchable PDF.
package nativeshadows

import android.graphics.Bitmap
import io.gallero.ocr.model.OcrPage
import io.gallero.ocr.pdf.TldrPdfRenderer
import io.gallero.pdf.model.PdfConfig
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import java.awt.image.BufferedImage

@Implements(TldrPdfRenderer::class)
class ShadowTldrPdfRenderer {

    private var writer: PdfPageWriter? = null

    @Implementation
    fun ctor(): Long = System.identityHashCode(this).toLong() or 1L

    @Implementation
    fun dtor(nativeImplPtr: Long) {
        writer = null
    }

    @Implementation
    fun beginRender(nativeImplPtr: Long, pdfFilePath: String?, pdfConfig: PdfConfig?) {
        writer = PdfPageWriter(pdfFilePath, pdfConfig ?: PdfConfig.defaultConfig())
    }

    @Implementation
    fun addPage(nativeImplPtr: Long, nv21: ByteArray?, width: Int, height: Int, orientation: Int): OcrPage =
        add(PageImages.rotate(PageImages.fromNv21(nv21 ?: throw IllegalArgumentException("No NV21 data"), width, height), orientation))

    @Implementation
    fun addPageJPEG(nativeImplPtr: Long, jpeg: ByteArray?, orientation: Int): OcrPage =
        add(PageImages.rotate(PageImages.fromEncoded(jpeg ?: throw IllegalArgumentException("No JPEG data")), orientation))

    @Implementation
    fun addPageImagePath(nativeImplPtr: Long, imagePath: String?): OcrPage =
        add(PageImages.fromFile(imagePath ?: throw IllegalArgumentException("No image path")))

    @Implementation
    fun addPageBitmap(nativeImplPtr: Long, bitmap: Bitmap?, orientation: Int): OcrPage =
        add(PageImages.rotate(PageImages.fromBitmap(bitmap ?: throw IllegalArgumentException("No bitmap")), orientation))

    @Implementation
    fun endRender(nativeImplPtr: Long): ByteArray {
        val bytes = started().finish()
        writer = null
        return bytes
    }

    private fun add(image: BufferedImage): OcrPage {
        val writer = started()
        return PageRecognizer.recognize(image).also { writer.addPage(image, it.words) }
    }

    private fun started() = writer ?: throw IllegalStateException("beginRender was not called")
}
