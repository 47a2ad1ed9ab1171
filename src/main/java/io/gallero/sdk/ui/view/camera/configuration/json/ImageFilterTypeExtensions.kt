/*
 * Converts image filters between the SDK's ImageFilterType and the JSON configuration's
 * JsonImageFilterType, with one function for each direction. Each constant of one type is paired
 * with exactly one constant of the other, so toSdk undoes toJson. For example, COLOR_ENHANCED
 * becomes COLOR and then COLOR_ENHANCED again. Neither `when` expression has an else branch, so a
 * constant added to either enum stops compilation until it is mapped here, and the other function
 * needs the matching line to keep the round trip.
 */
package io.gallero.sdk.ui.view.camera.configuration.json

import io.gallero.sdk.process.ImageFilterType
import io.gallero.sdk.ui.configuration.json.JsonImageFilterType

/**
 * The extension function to convert [ImageFilterType] to [JsonImageFilterType]
 */
fun ImageFilterType.toJson(): JsonImageFilterType = when (this) {
    ImageFilterType.NONE -> JsonImageFilterType.NONE
    // This is one of two pairs whose names differ; the other is PURE_GRAYSCALE and PURE_GRAY.
    ImageFilterType.COLOR_ENHANCED -> JsonImageFilterType.COLOR
    ImageFilterType.GRAYSCALE -> JsonImageFilterType.GRAYSCALE
    ImageFilterType.PURE_GRAYSCALE -> JsonImageFilterType.PURE_GRAY
    ImageFilterType.BINARIZED -> JsonImageFilterType.BINARIZED
    ImageFilterType.COLOR_DOCUMENT -> JsonImageFilterType.COLOR_DOCUMENT
    ImageFilterType.PURE_BINARIZED -> JsonImageFilterType.PURE_BINARIZED
    ImageFilterType.BACKGROUND_CLEAN -> JsonImageFilterType.BACKGROUND_CLEAN
    ImageFilterType.BLACK_AND_WHITE -> JsonImageFilterType.BLACK_AND_WHITE
    ImageFilterType.OTSU_BINARIZATION -> JsonImageFilterType.OTSU_BINARIZATION
    ImageFilterType.DEEP_BINARIZATION -> JsonImageFilterType.DEEP_BINARIZATION
    ImageFilterType.EDGE_HIGHLIGHT -> JsonImageFilterType.EDGE_HIGHLIGHT
    ImageFilterType.LOW_LIGHT_BINARIZATION -> JsonImageFilterType.LOW_LIGHT_BINARIZATION
    ImageFilterType.LOW_LIGHT_BINARIZATION_2 -> JsonImageFilterType.LOW_LIGHT_BINARIZATION_2
    ImageFilterType.SENSITIVE_BINARIZATION -> JsonImageFilterType.SENSITIVE_BINARIZATION
}

/**
 * The extension function to convert [JsonImageFilterType] to [ImageFilterType]
 */
fun JsonImageFilterType.toSdk(): ImageFilterType = when (this) {
    JsonImageFilterType.NONE -> ImageFilterType.NONE
    // This reverses the COLOR_ENHANCED pairing in toJson.
    JsonImageFilterType.COLOR -> ImageFilterType.COLOR_ENHANCED
    JsonImageFilterType.GRAYSCALE -> ImageFilterType.GRAYSCALE
    JsonImageFilterType.BINARIZED -> ImageFilterType.BINARIZED
    JsonImageFilterType.COLOR_DOCUMENT -> ImageFilterType.COLOR_DOCUMENT
    JsonImageFilterType.PURE_BINARIZED -> ImageFilterType.PURE_BINARIZED
    JsonImageFilterType.BACKGROUND_CLEAN -> ImageFilterType.BACKGROUND_CLEAN
    JsonImageFilterType.BLACK_AND_WHITE -> ImageFilterType.BLACK_AND_WHITE
    JsonImageFilterType.OTSU_BINARIZATION -> ImageFilterType.OTSU_BINARIZATION
    JsonImageFilterType.DEEP_BINARIZATION -> ImageFilterType.DEEP_BINARIZATION
    JsonImageFilterType.EDGE_HIGHLIGHT -> ImageFilterType.EDGE_HIGHLIGHT
    JsonImageFilterType.LOW_LIGHT_BINARIZATION -> ImageFilterType.LOW_LIGHT_BINARIZATION
    JsonImageFilterType.LOW_LIGHT_BINARIZATION_2 -> ImageFilterType.LOW_LIGHT_BINARIZATION_2
    JsonImageFilterType.SENSITIVE_BINARIZATION -> ImageFilterType.SENSITIVE_BINARIZATION
    // This branch comes last rather than in toJson's order, which changes nothing, since each
    // branch matches a single distinct constant.
    JsonImageFilterType.PURE_GRAY -> ImageFilterType.PURE_GRAYSCALE
}
