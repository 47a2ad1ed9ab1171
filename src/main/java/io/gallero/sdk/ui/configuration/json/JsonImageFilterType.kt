package io.gallero.sdk.ui.configuration.json

/**
 * A filter that can be applied to images.
 */
enum class JsonImageFilterType {
    /**
     * Constant order fixes each ordinal, so only append new filters at the end.
     */
    NONE,
    COLOR,
    GRAYSCALE,
    BINARIZED,
    COLOR_DOCUMENT,
    PURE_BINARIZED,
    BACKGROUND_CLEAN,
    BLACK_AND_WHITE,
    OTSU_BINARIZATION,
    DEEP_BINARIZATION,
    EDGE_HIGHLIGHT,
    LOW_LIGHT_BINARIZATION,
    LOW_LIGHT_BINARIZATION_2,
    SENSITIVE_BINARIZATION,
    PURE_GRAY
}
