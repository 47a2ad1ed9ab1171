/*
 * Converts a TiffCompression to writer compression options, looked up by its id.
 */
package app.tiff

import io.gallero.tiffwriter.model.TIFFWriterCompressionOptions

fun TiffCompression.toCompressionOptions(): TIFFWriterCompressionOptions {
    return TIFFWriterCompressionOptions.getByCode(id)
}
