package io.gallero.pdf

import io.gallero.pdf.model.PageDirection
import io.gallero.pdf.model.PageSize
import io.gallero.pdf.model.PdfAttributes
import io.gallero.pdf.model.PdfConfig
import org.apache.pdfbox.Loader
import org.apache.pdfbox.pdmodel.common.PDRectangle
import org.apache.pdfbox.pdmodel.graphics.image.PDImageXObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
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

    private fun jpeg(name: String, width: Int, height: Int, color: Color): File = folder.newFile(name).also {
        val image = BufferedImage(width, height, BufferedImage.TYPE_INT_RGB)
        image.createGraphics().apply { this.color = color; fillRect(0, 0, width, height); dispose() }
        ImageIO.write(image, "jpg", it)
    }

    @Test
    fun twoImagesGiveTwoPagesOfTheConfiguredSizeAndDirection() {
        val portrait = jpeg("portrait.jpg", 300, 400, Color.RED)
        val landscape = jpeg("landscape.jpg", 400, 300, Color.BLUE)
        val target = File(folder.root, "out.pdf")
        val attributes = PdfAttributes("Ann", "Gallero", "Two pages", "Test", "pdf")

        val renderer = PdfRenderer()
        renderer.beginRender(target.path, PdfConfig(attributes, PageSize.A4, PageDirection.AUTO))
        renderer.addPageImagePath(portrait.path)
        renderer.addPageImagePath(landscape.path)
        val bytes = renderer.endRender()!!

        assertTrue(target.readBytes().contentEquals(bytes))
        Loader.loadPDF(target).use { pdf ->
            assertEquals(2, pdf.numberOfPages)
            assertEquals("Two pages", pdf.documentInformation.title)
            val first = pdf.getPage(0).mediaBox
            assertEquals(PDRectangle.A4.width, first.width, 0.5f)
            assertEquals(PDRectangle.A4.height, first.height, 0.5f)
            val second = pdf.getPage(1).mediaBox
            assertEquals(PDRectangle.A4.height, second.width, 0.5f)
            assertEquals(PDRectangle.A4.width, second.height, 0.5f)
            listOf(300 to 400 to Color.RED, 400 to 300 to Color.BLUE).forEachIndexed { i, (size, color) ->
                val resources = pdf.getPage(i).resources
                val image = resources.xObjectNames.map { resources.getXObject(it) }.single() as PDImageXObject
                assertEquals(size, image.width to image.height)
                val centre = Color(image.image.getRGB(image.width / 2, image.height / 2))
                assertTrue("page ${i + 1} shows its image", centre.red > 200 == (color == Color.RED) && centre.blue > 200 == (color == Color.BLUE))
            }
        }
    }

    @Test
    fun defaultConfigMakesEachPageTheSizeOfItsImageAndKeepsThePdfInMemory() {
        val renderer = PdfRenderer()
        renderer.beginRender(PdfConfig.defaultConfig())
        renderer.addPageJPEG(jpeg("a.jpg", 120, 80, Color.GREEN).readBytes(), 90)
        val bytes = renderer.endRender()!!

        Loader.loadPDF(bytes).use { pdf ->
            assertEquals(1, pdf.numberOfPages)
            // Turned by the orientation: 80 x 120 points.
            assertEquals(80f, pdf.getPage(0).mediaBox.width, 0.01f)
            assertEquals(120f, pdf.getPage(0).mediaBox.height, 0.01f)
        }
    }
}
