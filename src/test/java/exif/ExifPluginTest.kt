package exif

import androidx.exifinterface.media.ExifInterface
import host.DartSide
import host.DartSide.Reply
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.awt.image.BufferedImage
import java.io.File
import javax.imageio.ImageIO

@RunWith(RobolectricTestRunner::class)
class ExifPluginTest {

    @get:Rule
    val folder = TemporaryFolder()

    private fun jpeg(): File = folder.newFile("photo.jpg").also { ImageIO.write(BufferedImage(8, 8, BufferedImage.TYPE_INT_RGB), "jpg", it) }

    @Test
    fun setAttributesAreReadBackAndSavedInTheFile() {
        val file = jpeg()
        val dart = DartSide()
        val id = (dart.call("native_exif", "initPath", file.path) as Reply.Success).value as Int
        val values = mapOf("Make" to "Gallero", "DateTimeOriginal" to "2026:12:14 10:30:00")

        assertEquals(Reply.Success(null), dart.call("native_exif", "setAttributes", mapOf("id" to id, "values" to values)))
        val attributes = (dart.call("native_exif", "getAttributes", mapOf("id" to id)) as Reply.Success).value as Map<*, *>
        assertEquals("Gallero", attributes["Make"])
        assertEquals("2026:12:14 10:30:00", attributes["DateTimeOriginal"])
        assertEquals(Reply.Success("Gallero"), dart.call("native_exif", "getAttribute", mapOf("id" to id, "tag" to "Make")))
        assertEquals(Reply.Success(null), dart.call("native_exif", "close", mapOf("id" to id)))

        assertEquals("Gallero", ExifInterface(file.path).getAttribute(ExifInterface.TAG_MAKE))
        assertEquals(Reply.Error("NOT_FOUND", "Exif with given id was not found in memory", null),
            dart.call("native_exif", "getAttribute", mapOf("id" to id, "tag" to "Make")))
    }

    @Test
    fun unknownIdAnswersNotFoundAndMissingArgumentsBadArguments() {
        val dart = DartSide()
        assertEquals("NOT_FOUND", (dart.call("native_exif", "getAttributes", mapOf("id" to 42)) as Reply.Error).code)
        assertEquals("BAD_ARGUMENTS", (dart.call("native_exif", "getAttributes", null) as Reply.Error).code)
        assertEquals("BAD_ARGUMENTS", (dart.call("native_exif", "setAttribute", mapOf("id" to 0, "tag" to "Make")) as Reply.Error).code)
        assertEquals(Reply.NotImplemented, dart.call("native_exif", "rename", null))
    }
}
