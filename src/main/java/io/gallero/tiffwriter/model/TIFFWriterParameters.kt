/*
 * Bundles the binarize filter, DPI, compression and custom tags that are passed to each native
 * write.
 */
package io.gallero.tiffwriter.model

data class TIFFWriterParameters(
    @JvmField val binarizeFilter: Int,
    @JvmField val dpi: Int,
    @JvmField val compression: TIFFWriterCompressionOptions,
    @JvmField val userDefinedFields: ArrayList<TIFFWriterUserDefinedField>
)
