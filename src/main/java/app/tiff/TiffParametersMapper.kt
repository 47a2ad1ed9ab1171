/*
 * Builds writer parameters from TiffWriterOptions, copying the filter code and dpi and converting
 * the compression and each user-defined field through their own mappers.
 */
package app.tiff

import io.gallero.tiffwriter.model.TIFFWriterParameters

fun TiffWriterOptions.toTiffParameters(): TIFFWriterParameters {
    val binarizationFilterCode = binarizationFilter.code
    val dpi = dpi
    val compression = compression.toCompressionOptions()

    val userDefinedFields = userDefinedFields.map {
        it.toTiffUserField()
    }.toCollection(ArrayList())

    return TIFFWriterParameters(binarizationFilterCode, dpi, compression, userDefinedFields)
}
