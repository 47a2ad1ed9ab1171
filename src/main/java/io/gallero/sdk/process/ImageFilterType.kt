/*
 * Enumerates the image filters, each with a numeric code from FilterCodes and a lowercase name.
 * When the companion is first used, it fills a SparseArray that maps each code to its filter.
 * getByCode looks codes up in that array and throws IllegalStateException for unknown ones.
 * getBinarizationFilters returns a fixed subset.
 */
package io.gallero.sdk.process

import android.util.SparseArray

/**
 * ImageFilterType enum specifies available filter types
 */
enum class ImageFilterType(val code: Int, val filterName: String) {

    NONE(FilterCodes.CODE_NONE, "none"),
    COLOR_ENHANCED(FilterCodes.CODE_COLOR_ENHANCED, "color_enhanced"),
    GRAYSCALE(FilterCodes.CODE_GRAYSCALE, "grayscale"),
    /**
     * Declared fourth but has code 0x15, so ordinal and code must not be confused.
     */
    PURE_GRAYSCALE(FilterCodes.CODE_PURE_GRAYSCALE, "pure_grayscale"),
    BINARIZED(FilterCodes.CODE_BINARIZED, "binarized"),
    COLOR_DOCUMENT(FilterCodes.CODE_COLOR_DOCUMENT, "color_document"),
    PURE_BINARIZED(FilterCodes.CODE_PURE_BINARIZED, "pure_binarized"),
    BACKGROUND_CLEAN(FilterCodes.CODE_BACKGROUND_CLEAN, "background_clean"),
    BLACK_AND_WHITE(FilterCodes.CODE_BLACK_AND_WHITE, "black_and_white"),
    OTSU_BINARIZATION(FilterCodes.CODE_OTSU_BINARIZATION, "otsu_binarization"),
    DEEP_BINARIZATION(FilterCodes.CODE_DEEP_BINARIZATION, "deep_binarization"),
    EDGE_HIGHLIGHT(FilterCodes.CODE_EDGE_HIGHLIGHT, "edge_highlight"),
    LOW_LIGHT_BINARIZATION(FilterCodes.CODE_LOW_LIGHT_BINARIZATION, "low_light_binarization"),
    LOW_LIGHT_BINARIZATION_2(FilterCodes.CODE_LOW_LIGHT_BINARIZATION_2, "low_light_binarization_2"),
    SENSITIVE_BINARIZATION(FilterCodes.CODE_SENSITIVE_BINARIZATION, "sensitive_binarization");

    companion object {

        /**
         * Each code must be unique, because a later put with the same key would overwrite the
         * earlier entry and hide it from getByCode.
         */
        val codeMap = SparseArray<ImageFilterType>()

        init {
            values().forEach {
                codeMap.put(it.code, it)
            }
        }

        /**
         * Builds a new list of six filters on each call, in this order, and SENSITIVE_BINARIZATION
         * is not among them.
         */
        @JvmStatic
        fun getBinarizationFilters(): List<ImageFilterType> = listOf(BINARIZED, DEEP_BINARIZATION, PURE_BINARIZED,
                LOW_LIGHT_BINARIZATION, LOW_LIGHT_BINARIZATION_2, OTSU_BINARIZATION)

        /**
         * Helper method to obtain filter type by its code.
         *
         * @param code code of filter type.
         * @return filter type.
         */
        @JvmStatic
        fun getByCode(code: Int): ImageFilterType {
            // SparseArray.get returns null for a missing key, and the elvis turns that into the
            // exception; for example, getByCode(0x10) gives DEEP_BINARIZATION.
            return codeMap.get(code) ?: throw IllegalStateException("No Optimization type for code: $code")
        }
    }

    /**
     * Helper class to hold the codes of image filter types.
     */
    object FilterCodes {
        /**
         * Codes are not contiguous: they jump from 0x4 to 0x0b, and 0x0c is unused, so
         * getByCode(5) or getByCode(12) throws.
         */
        const val CODE_NONE = 0x0
        const val CODE_COLOR_ENHANCED = 0x1
        const val CODE_GRAYSCALE = 0x2
        const val CODE_BINARIZED = 0x3
        const val CODE_COLOR_DOCUMENT = 0x4
        const val CODE_PURE_BINARIZED = 0x0b
        const val CODE_BACKGROUND_CLEAN = 0x0d
        const val CODE_BLACK_AND_WHITE = 0x0e
        const val CODE_OTSU_BINARIZATION = 0x0f
        const val CODE_DEEP_BINARIZATION = 0x10
        const val CODE_EDGE_HIGHLIGHT = 0x11
        const val CODE_LOW_LIGHT_BINARIZATION = 0x12
        const val CODE_LOW_LIGHT_BINARIZATION_2 = 0x13
        const val CODE_SENSITIVE_BINARIZATION = 0x14
        const val CODE_PURE_GRAYSCALE = 0x15
    }
}
