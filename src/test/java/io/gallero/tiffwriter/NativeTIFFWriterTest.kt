/*
 * Writes JPEG files into TIFFs with NativeTIFFWriter and reads them back through ImageIO's TIFF
 * reader to check page count, size, compression, resolution, a user-defined tag and binarisation.
 * Options are built as TiffWriterOptions and turned into writer parameters with toTiffParameters.
 * The writer has two overloads: one writes to a target file and returns a Boolean, the other
 * returns the TIFF bytes. Files live in a TemporaryFolder rule, which is removed after each test.
 */
package io.gallero.tiffwriter

import app.tiff.TiffCompression
import app.tiff.TiffWriterOptions
import app.tiff.UserDefinedField
import app.tiff.UserFieldType
import app.tiff.toTiffParameters
import io.gallero.sdk.exceptions.tiff.UnsupportedFilterException
import io.gallero.sdk.process.ImageFilterType
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.awt.Color
import java.awt.image.BufferedImage
import java.io.ByteArrayInputStream
import java.io.File
import javax.imageio.ImageIO
import javax.imageio.plugins.tiff.BaselineTIFFTagSet
import javax.imageio.plugins.tiff.TIFFDirectory
import javax.imageio.plugins.tiff.TIFFImageReadParam

@RunWith(RobolectricTestRunner::class)
class NativeTIFFWriterTest {

    @get:Rule
    val folder = TemporaryFolder()

    /**
     * Builds a 200 by 100 picture: a light background with a dark box covering x 20–100 and y
     * 20–60. The binarisation test samples (50,40) inside the box and (150,80) outside it.
     */
    private fun jpeg(name: String): File = folder.newFile(name).also {
        val image = BufferedImage(200, 100, BufferedImage.TYPE_INT_RGB)
        image.createGraphics().apply {
            color = Color(230, 220, 200); fillRect(0, 0, 200, 100)
            color = Color(40, 40, 90); fillRect(20, 20, 80, 40)
            dispose()
        }
        ImageIO.write(image, "jpg", it)
    }

    /** The TIFF's pages as (image, directory). */
    private fun readTiff(bytes: ByteArray): List<Pair<BufferedImage, TIFFDirectory>> {
        // next() throws if ImageIO has no TIFF reader registered.
        val reader = ImageIO.getImageReadersByFormatName("tiff").next()
        ImageIO.createImageInputStream(ByteArrayInputStream(bytes)).use { stream ->
            reader.input = stream
            // getNumImages(true) reads the whole stream, so multi-page files report every page.
            return (0 until reader.getNumImages(true)).map { i ->
                val page = reader.readAll(i, TIFFImageReadParam().apply { readUnknownTags = true })
                // createFromMetadata allows tags to be looked up by number with getTIFFField.
                page.renderedImage as BufferedImage to TIFFDirectory.createFromMetadata(page.metadata)
            }
        }
    }

    @Test
    fun twoPagesAreWrittenWithTheRequestedCompressionDpiAndFields() {
        // A user field under tag number 65000 holding a string.
        val field = UserDefinedField().apply { name = "Batch"; type = 65000; fieldType = UserFieldType.String; stringValue = "B-17" }
        // Positional arguments: no filter, 200 dpi, LZW compression, and the one user field.
        val options = TiffWriterOptions(null, 200, TiffCompression.COMPRESSION_LZW, listOf(field))
        val target = File(folder.root, "pages.tiff")

        assertTrue(NativeTIFFWriter().writeTIFFFromFiles(listOf(jpeg("1.jpg"), jpeg("2.jpg")), target, options.toTiffParameters()))

        val pages = readTiff(target.readBytes())
        assertEquals(2, pages.size)
        pages.forEach { (image, dir) ->
            assertEquals(200 to 100, image.width to image.height)
            assertEquals(BaselineTIFFTagSet.COMPRESSION_LZW, dir.getTIFFField(BaselineTIFFTagSet.TAG_COMPRESSION).getAsInt(0))
            // The X resolution equals the dpi given, measured in inches per the unit tag below.
            assertEquals(200.0, dir.getTIFFField(BaselineTIFFTagSet.TAG_X_RESOLUTION).getAsDouble(0), 0.001)
            assertEquals(BaselineTIFFTagSet.RESOLUTION_UNIT_INCH, dir.getTIFFField(BaselineTIFFTagSet.TAG_RESOLUTION_UNIT).getAsInt(0))
            assertEquals("B-17", dir.getTIFFField(65000).getAsString(0))
            // With no filter, the pages stay in three-component colour.
            assertEquals(3, image.colorModel.numComponents)
        }
    }

    @Test
    fun aBinarizationFilterGivesBlackAndWhitePages() {
        // Otsu binarisation with CCITT fax 4 compression at 300 dpi.
        val options = TiffWriterOptions(ImageFilterType.OTSU_BINARIZATION, 300, TiffCompression.COMPRESSION_CCITTFAX4, emptyList())

        val bytes = NativeTIFFWriter().writeTIFFFromFiles(listOf(jpeg("1.jpg")), options.toTiffParameters())

        val (image, dir) = readTiff(bytes).single()
        // One bit per pixel: the filter left only black and white.
        assertEquals(1, image.colorModel.pixelSize)
        // The COMPRESSION_CCITTFAX4 option is stored as the baseline T.6 compression value.
        assertEquals(BaselineTIFFTagSet.COMPRESSION_CCITT_T_6, dir.getTIFFField(BaselineTIFFTagSet.TAG_COMPRESSION).getAsInt(0))
        // The mask drops the alpha byte that getRGB includes. Inside the dark box the pixel is
        // black; outside it is white.
        assertEquals(0x000000, image.getRGB(50, 40) and 0xffffff)
        assertEquals(0xffffff, image.getRGB(150, 80) and 0xffffff)
    }

    @Test
    fun aMissingSourceFileWritesNothing() {
        val target = File(folder.root, "none.tiff")
        val options = TiffWriterOptions(null, 300, TiffCompression.COMPRESSION_NONE, emptyList())

        // A missing source makes the file overload return false and leaves no file behind.
        assertFalse(NativeTIFFWriter().writeTIFFFromFiles(listOf(File(folder.root, "missing.jpg")), target, options.toTiffParameters()))
        assertFalse(target.exists())
    }

    /**
     * The options constructor itself refuses a filter that does not binarize, before any writer
     * runs.
     */
    @Test(expected = UnsupportedFilterException::class)
    fun aFilterThatDoesNotBinarizeIsRefused() {
        TiffWriterOptions(ImageFilterType.GRAYSCALE, 300, TiffCompression.COMPRESSION_NONE, emptyList())
    }
}
