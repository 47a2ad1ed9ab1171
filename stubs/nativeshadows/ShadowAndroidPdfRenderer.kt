// Stands in for the native half of Android's android.graphics.pdf.PdfRenderer (PDFium, which
// Robolectric doesn't run): Robolectric shadows (robolectric.properties) of the renderer and its
// pages that read the PDF with Apache PDFBox and draw a page into the caller's bitmap.
package nativeshadows

import android.graphics.Bitmap
import android.graphics.Matrix
import android.graphics.Rect
import android.graphics.pdf.PdfRenderer
import android.os.ParcelFileDescriptor
import org.apache.pdfbox.Loader
import org.apache.pdfbox.pdmodel.PDDocument
import org.apache.pdfbox.rendering.ImageType
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.annotation.RealObject
import org.robolectric.shadow.api.Shadow
import org.robolectric.util.ReflectionHelpers
import org.robolectric.util.ReflectionHelpers.ClassParameter
import java.io.FileInputStream
import java.io.IOException
import org.apache.pdfbox.rendering.PDFRenderer as PdfBoxRenderer

@Implements(PdfRenderer::class)
class ShadowAndroidPdfRenderer {

    @RealObject
    private lateinit var realRenderer: PdfRenderer

    internal var document: PDDocument? = null

    @Implementation
    fun __constructor__(input: ParcelFileDescriptor) {
        // Never closes the descriptor, while Android's renderer owns it and closes it on close.
        val bytes = FileInputStream(input.fileDescriptor).use { it.readBytes() }
        document = try {
            Loader.loadPDF(bytes)
        } catch (e: IOException) {
            throw IOException("file not in PDF format or corrupted", e)
        }
    }

    @Implementation
    fun getPageCount(): Int = opened().numberOfPages

    @Implementation
    fun openPage(index: Int): PdfRenderer.Page {
        // Lets a second page open while one is still open, while Android allows one open page and
        // throws IllegalStateException.
        if (index < 0 || index >= opened().numberOfPages) throw IllegalArgumentException("Invalid page index")
        return ReflectionHelpers.callConstructor(
            PdfRenderer.Page::class.java,
            ClassParameter.from(PdfRenderer::class.java, realRenderer),
            ClassParameter.from(Int::class.javaPrimitiveType, index)
        )
    }

    @Implementation
    fun close() {
        document?.close()
        document = null
    }

    internal fun opened(): PDDocument = document ?: throw IllegalStateException("Already closed")
}

@Implements(PdfRenderer.Page::class)
class ShadowAndroidPdfRendererPage {

    private lateinit var renderer: ShadowAndroidPdfRenderer
    private var index = 0

    @Implementation
    fun __constructor__(outer: PdfRenderer, index: Int) {
        renderer = Shadow.extract(outer)
        this.index = index
    }

    @Implementation
    fun getIndex(): Int = index

    /** The width in points (1/72 inch), as Android gives it. */
    @Implementation
    fun getWidth(): Int = renderer.opened().getPage(index).mediaBox.width.toInt()

    @Implementation
    fun getHeight(): Int = renderer.opened().getPage(index).mediaBox.height.toInt()

    /** Draws the whole page scaled to the bitmap (the clip and transform are not taken here). */
    @Implementation
    fun render(destination: Bitmap, destClip: Rect?, transform: Matrix?, renderMode: Int) {
        // Scales by width alone, so other aspect ratios are cropped or leave rows unpainted, while
        // Android without a transform stretches the page over the whole bitmap.
        val scale = destination.width.toFloat() / getWidth()
        val image = PdfBoxRenderer(renderer.opened()).renderImage(index, scale, ImageType.RGB)
        val width = minOf(image.width, destination.width)
        val height = minOf(image.height, destination.height)
        val pixels = image.getRGB(0, 0, width, height, null, 0, width).map { it or 0xff000000.toInt() }.toIntArray()
        destination.setPixels(pixels, 0, width, 0, 0, width, height)
    }

    @Implementation
    fun close() = Unit
}
