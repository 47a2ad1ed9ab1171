/*
 * Holds the options for writing a TIFF: dpi, compression, user fields and a binarization filter
 * that defaults to NONE when null is passed.
 */
package app.tiff

import io.gallero.sdk.exceptions.tiff.UnsupportedFilterException
import io.gallero.sdk.process.ImageFilterType

class TiffWriterOptions constructor(
    binarizationFilter: ImageFilterType?,
    val dpi: Int,
    val compression: TiffCompression,
    val userDefinedFields: List<UserDefinedField>
) {

    val binarizationFilter: ImageFilterType =
        binarizationFilter ?: ImageFilterType.NONE

    companion object {}

    init {
        // Only a non-null filter other than NONE is checked; it must be one of the binarization
        // filters, or construction throws UnsupportedFilterException.
        if (binarizationFilter != null) {
            if (binarizationFilter != ImageFilterType.NONE &&
                !ImageFilterType.getBinarizationFilters().contains(
                    binarizationFilter
                )
            ) {
                throw UnsupportedFilterException("You can use only filter types from ImageFilterType.getBinarizationFilters() or ImageFilterType.NONE")
            }
        }
    }

}
