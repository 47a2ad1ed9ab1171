// Stands in for the native half of io.gallero.tiffwriter.NativeTIFFWriter (the SDK's closed TIFF
// core, whose library can't be loaded on a JVM): a Robolectric shadow of its natives
// (robolectric.properties) that writes a multi-page TIFF with the JDK's ImageIO. It honours the
// compression, the dpi, the user-defined fields and the binarization filter of the parameters
// (any filter but NONE gives black-and-white pages; the CCITT compressions need them too).
package nativeshadows

import android.graphics.Bitmap
import io.gallero.tiffwriter.NativeTIFFWriter

import io.gallero.sdk.process.ImageFilterType
import io.gallero.tiffwriter.model.TIFFWriterCompressionOptions
import io.gallero.tiffwriter.model.TIFFWriterParameters
import io.gallero.tiffwriter.model.TIFFWriterUserDefinedFieldType
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import java.awt.image.BufferedImage
import java.io.ByteArrayOutputStream
import java.io.File
import java.io.IOException
import javax.imageio.IIOImage
import javax.imageio.ImageIO
import javax.imageio.ImageTypeSpecifier
import javax.imageio.ImageWriteParam
import javax.imageio.plugins.tiff.BaselineTIFFTagSet
import javax.imageio.plugins.tiff.TIFFDirectory
import javax.imageio.plugins.tiff.TIFFField
import javax.imageio.plugins.tiff.TIFFTag

@Implements(NativeTIFFWriter::class)
class ShadowNativeTIFFWriter {

    @Implementation
    fun ctor(): Long = System.identityHashCode(this).toLong() or 1L

    @Implementation
    fun dtor(tiffWriterPtr: Long) = Unit

    @Implementation
    fun writeTIFF(nativePtr: Long, bitmaps: Array<Bitmap>, targetFilePath: String, parameters: TIFFWriterParameters): Boolean =
        writeToFile(bitmaps.map { { PageImages.fromBitmap(it) } }, targetFilePath, parameters)

    @Implementation
    fun writeTIFFFromFilePaths(nativePtr: Long, sourceFilePaths: Array<String>, targetFilePath: String, parameters: TIFFWriterParameters): Boolean =
        writeToFile(sourceFilePaths.map { { PageImages.fromFile(it) } }, targetFilePath, parameters)

    @Implementation
    fun writeTIFFToBuffer(nativePtr: Long, bitmaps: Array<Bitmap>, parameters: TIFFWriterParameters): ByteArray =
        writeToBuffer(bitmaps.map { { PageImages.fromBitmap(it) } }, parameters)

    @Implementation
    fun writeTIFFFromFilePathsToBuffer(nativePtr: Long, sourceFilePaths: Array<String>, parameters: TIFFWriterParameters): ByteArray =
        writeToBuffer(sourceFilePaths.map { { PageImages.fromFile(it) } }, parameters)

    private fun writeToFile(pages: List<() -> BufferedImage>, targetFilePath: String, parameters: TIFFWriterParameters): Boolean =
        try {
            File(targetFilePath).writeBytes(encode(pages, parameters))
            true
        } catch (e: IOException) {
            false
        } catch (e: IllegalArgumentException) {
            false
        }

    private fun writeToBuffer(pages: List<() -> BufferedImage>, parameters: TIFFWriterParameters): ByteArray =
        try {
            encode(pages, parameters)
        } catch (e: IOException) {
            ByteArray(0)
        } catch (e: IllegalArgumentException) {
            ByteArray(0)
        }

    private fun encode(pages: List<() -> BufferedImage>, parameters: TIFFWriterParameters): ByteArray {
        if (pages.isEmpty()) throw IllegalArgumentException("No pages")
        val compression = compressionType(parameters.compression)
        val bilevel = parameters.binarizeFilter != ImageFilterType.NONE.code || compression?.startsWith("CCITT") == true
        val writer = ImageIO.getImageWritersByFormatName("tiff").next()
        val out = ByteArrayOutputStream()
        ImageIO.createImageOutputStream(out).use { stream ->
            writer.output = stream
            val param = writer.defaultWriteParam
            param.compressionMode = ImageWriteParam.MODE_EXPLICIT
            if (compression == null) {
                param.compressionMode = ImageWriteParam.MODE_DISABLED
            } else {
                param.compressionType = compression
            }
            writer.prepareWriteSequence(null)
            pages.forEach { load ->
                val image = load().let { if (bilevel) PageImages.binarize(it) else it }
                writer.writeToSequence(IIOImage(image, null, metadata(writer, image, param, parameters)), param)
            }
            writer.endWriteSequence()
        }
        writer.dispose()
        return out.toByteArray()
    }

    private fun metadata(writer: javax.imageio.ImageWriter, image: BufferedImage, param: ImageWriteParam, parameters: TIFFWriterParameters) =
        TIFFDirectory.createFromMetadata(writer.getDefaultImageMetadata(ImageTypeSpecifier.createFromRenderedImage(image), param)).apply {
            val tags = BaselineTIFFTagSet.getInstance()
            if (parameters.dpi > 0) {
                val dpi = arrayOf(longArrayOf(parameters.dpi.toLong(), 1L))
                addTIFFField(TIFFField(tags.getTag(BaselineTIFFTagSet.TAG_X_RESOLUTION), TIFFTag.TIFF_RATIONAL, 1, dpi))
                addTIFFField(TIFFField(tags.getTag(BaselineTIFFTagSet.TAG_Y_RESOLUTION), TIFFTag.TIFF_RATIONAL, 1, dpi))
                addTIFFField(TIFFField(tags.getTag(BaselineTIFFTagSet.TAG_RESOLUTION_UNIT), BaselineTIFFTagSet.RESOLUTION_UNIT_INCH.toLong()))
            }
            parameters.userDefinedFields.forEach { field ->
                val tiffField = when (field.fieldType) {
                    TIFFWriterUserDefinedFieldType.NumericInteger -> TIFFField(
                        TIFFTag(field.fieldName, field.fieldTag, 1 shl TIFFTag.TIFF_SLONG), TIFFTag.TIFF_SLONG, 1, intArrayOf(field.intValue ?: 0)
                    )
                    TIFFWriterUserDefinedFieldType.NumericDouble -> TIFFField(
                        TIFFTag(field.fieldName, field.fieldTag, 1 shl TIFFTag.TIFF_DOUBLE), TIFFTag.TIFF_DOUBLE, 1, doubleArrayOf(field.doubleValue ?: 0.0)
                    )
                    TIFFWriterUserDefinedFieldType.String -> TIFFField(
                        TIFFTag(field.fieldName, field.fieldTag, 1 shl TIFFTag.TIFF_ASCII), TIFFTag.TIFF_ASCII, 1, arrayOf(field.stringValue ?: "")
                    )
                }
                addTIFFField(tiffField)
            }
        }.asMetadata

    /** The JDK writer's name for each compression; null writes the pages uncompressed. */
    private fun compressionType(compression: TIFFWriterCompressionOptions): String? = when (compression) {
        TIFFWriterCompressionOptions.COMPRESSION_NONE -> null
        TIFFWriterCompressionOptions.COMPRESSION_CCITTRLE -> "CCITT RLE"
        TIFFWriterCompressionOptions.COMPRESSION_CCITTFAX3, TIFFWriterCompressionOptions.COMPRESSION_CCITT_T4 -> "CCITT T.4"
        TIFFWriterCompressionOptions.COMPRESSION_CCITTFAX4, TIFFWriterCompressionOptions.COMPRESSION_CCITT_T6 -> "CCITT T.6"
        TIFFWriterCompressionOptions.COMPRESSION_LZW -> "LZW"
        TIFFWriterCompressionOptions.COMPRESSION_PACKBITS -> "PackBits"
        TIFFWriterCompressionOptions.COMPRESSION_DEFLATE -> "Deflate"
        TIFFWriterCompressionOptions.COMPRESSION_ADOBE_DEFLATE -> "ZLib"
        TIFFWriterCompressionOptions.COMPRESSION_CCITTRLEW -> throw IllegalArgumentException("CCITT RLEW is not written here")
    }
}
