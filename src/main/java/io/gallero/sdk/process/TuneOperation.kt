/*
 * A parcelable tune operation whose constructor rejects any value outside the tune type's
 * inclusive min..max range with IllegalArgumentException.
 */
package io.gallero.sdk.process

import kotlinx.parcelize.Parcelize

@Parcelize
data class TuneOperation(
    val tuneType: ImageFilterTuneType,
    val numValue: Float
) : Operation(OperationType.TUNE) {

    init {
        require(tuneType.minValue <= numValue && numValue <= tuneType.maxValue) { "value should be in range of min:${tuneType.minValue}..max:${tuneType.maxValue}" }
    }
}
