/*
 * Records one image filter, chosen by ImageFilterType, as a parcelable operation.
 */
package io.gallero.sdk.process

import kotlinx.parcelize.Parcelize

@Parcelize
data class FilterOperation(val filterType: ImageFilterType) : Operation(OperationType.FILTER)
