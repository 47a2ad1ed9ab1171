/*
 * Lists TIFF Compression tag values by their numeric id, where some ids repeat as aliases.
 */
package io.gallero.tiffwriter.model

enum class TIFFWriterCompressionOptions(@JvmField val id: Int) {
    COMPRESSION_NONE(1),
    COMPRESSION_CCITTRLE(2),
    COMPRESSION_CCITTFAX3(3),
    COMPRESSION_CCITT_T4(3),
    COMPRESSION_CCITTFAX4(4),
    COMPRESSION_CCITT_T6(4),
    COMPRESSION_LZW(5),
    COMPRESSION_CCITTRLEW(32771),
    COMPRESSION_PACKBITS(32773),
    COMPRESSION_DEFLATE(32946),
    COMPRESSION_ADOBE_DEFLATE(8);

    companion object {
        /**
         * Returns the first match, so code 3 yields COMPRESSION_CCITTFAX3 rather than
         * COMPRESSION_CCITT_T4. Unknown codes fall back to COMPRESSION_NONE.
         */
        @JvmStatic
        fun getByCode(code: Int) = values().firstOrNull { it.id == code } ?: COMPRESSION_NONE
    }
}
