/*
 * Builds a solid-colour JPEG in a temporary file and renders it through PdfRenderer with the
 * default config and no output path. It then loads the returned bytes with PDFBox to check the
 * page count and the size of the page.
 */
package io.gallero.pdf

import io.gallero.pdf.model.PdfConfig
import org.apache.pdfbox.Loader
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.awt.Color
import java.awt.image.BufferedImage
import java.io.File
import javax.imageio.ImageIO

@RunWith(RobolectricTestRunner::class)
class PdfRendererTest {

    @get:Rule
    val folder = TemporaryFolder()

    /**
     * Returns the file from newFile after the image has been written into it; each call needs a
     * new name, because TemporaryFolder.newFile fails on a name that already exists.
     */
    private fun jpeg(name: String, width: Int, height: Int, color: Color): File = folder.newFile(name).also {
        val image = BufferedImage(width, height, BufferedImage.TYPE_INT_RGB)
        image.createGraphics().apply { this.color = color; fillRect(0, 0, width, height); dispose() }
        ImageIO.write(image, "jpg", it)
    }

    @Test
    fun defaultConfigMakesEachPageTheSizeOfItsImageAndKeepsThePdfInMemory() {
        val renderer = PdfRenderer()
        renderer.beginRender(PdfConfig.defaultConfig())
        renderer.addPageJPEG(jpeg("a.jpg", 120, 80, Color.GREEN).readBytes(), 90)
        // With no output path, the PDF comes back from endRender; !! fails the test if it returns
        // null.
        val bytes = renderer.endRender()!!

        Loader.loadPDF(bytes).use { pdf ->
            assertEquals(1, pdf.numberOfPages)
            // Turned by the orientation: 80 x 120 points.
            assertEquals(80f, pdf.getPage(0).mediaBox.width, 0.01f)
            assertEquals(120f, pdf.getPage(0).mediaBox.height, 0.01f)
        }
    }
}
