package io.gallero.sdk.process

import android.util.SparseArray

/**
 * ImageFilterTuneType enum specifies available tune types
 */
enum class ImageFilterTuneType(val code: Int, val filterName: String, val minValue: Float, val maxValue: Float) {

    /**
     * Brightness range [-1, 1]
     */
    BRIGHTNESS(0, "BRIGHTNESS", -1.0f, 1.0f),

    /**
     * Contrast range [-1, 1]
     */
    CONTRAST(1, "CONTRAST", -1.0f, 1.0f),

    /**
     * SaturationLowerBalance range [-1, 1]
     */
    SATURATION_LOWER_BALANCE(2, "SATURATION_LOWER_BALANCE", -1.0f, 1.0f),

    /**
     * SaturationUpperBalance range [-1, 1]
     */
    SATURATION_UPPER_BALANCE(3, "SATURATION_UPPER_BALANCE", -1.0f, 1.0f),

    /**
     * Vibrance range [-1, 1]
     */
    VIBRANCE(4, "VIBRANCE", -1.0f, 1.0f),

    /**
     * BlackPoint range [-1, 1]
     */
    BLACK_POINT(5, "BLACK_POINT", -1.0f, 1.0f),

    /**
     * WhitePoint range [-1, 1]
     */
    WHITE_POINT(6, "WHITE_POINT", -1.0f, 1.0f),

    /**
     * Saturation range [-1, 1]
     */
    SATURATION(7, "SATURATION", -1.0f, 1.0f),

    /**
     * Tint range [-1, 1]
     */
    TINT(8, "TINT", -1.0f, 1.0f),

    /**
     * Temperature range [-1, 1]
     */
    TEMPERATURE(9, "TEMPERATURE", -1.0f, 1.0f),

    /**
     * Shadow range [-1, 1]
     */
    SHADOW(10, "SHADOW", -1.0f, 1.0f),

    /**
     * Highlights range [-1, 1]
     */
    HIGHLIGHTS(11, "HIGHLIGHTS", -1.0f, 1.0f),

    /**
     * SpecialContrast range [-1, 1]
     */
    SPECIAL_CONTRAST(12, "SPECIAL_CONTRAST", -1.0f, 1.0f),

    /**
     * [ZeroBased] WhitePoint range [0, 1]
     */
    WHITE_POINT_ZERO_BASED(13, "WHITE_POINT_ZERO_BASED", 0.0f, 1.0f),

    /**
     * [ZeroBased] BlackPoint range [0, 1]
     */
    BLACK_POINT_ZERO_BASED(14, "BLACK_POINT_ZERO_BASED", 0.0f, 1.0f),

    /**
     * [ZeroBased] Contrast range [0, 1]
     */
    CONTRAST_ZERO_BASED(15, "CONTRAST_ZERO_BASED", 0.0f, 1.0f),

    /**
     * Combined WhitePoint, BlackPoint range [-1, 1]
     */
    COMBINED_WHITE_BLACK_POINT(16, "COMBINED_WHITE_BLACK_POINT", -1.0f, 1.0f),

    /**
     * [ZeroBased] Combined saturation range [0, 1]
     */
    COMBINED_SATURATION_ZERO_BASED(17, "COMBINED_SATURATION_ZERO_BASED", 0.0f, 1.0f);

    /**
     * The minValue and maxValue of each entry state the allowed range, for example BRIGHTNESS -1
     * to 1 and the ZERO_BASED entries 0 to 1; nothing here clamps values to them.
     */
    companion object {

        /**
         * Built once when the companion loads, mapping each code to its value; codes 0 to 17 are
         * unique, so no entry overwrites another.
         */
        val codeMap = SparseArray<ImageFilterTuneType>()

        init {
            values().forEach {
                codeMap.put(it.code, it)
            }
        }

        /**
         * Helper method to obtain optimization type by its code.
         *
         * @param code code of optimization type.
         * @return optimization type.
         */
        fun getByCode(code: Int): ImageFilterTuneType {
            // An unknown code throws IllegalStateException rather than returning null; values
            // outside 0 to 17 always fail.
            return codeMap.get(code) ?: throw IllegalStateException("No Optimization type for code: $code")
        }
    }
}
