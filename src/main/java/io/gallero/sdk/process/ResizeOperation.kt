package io.gallero.sdk.process

import kotlinx.parcelize.Parcelize

/**
 * Resizes image to biggest side equal to maxSize.
 * Proportions will be saved (aspect ratio)
 *
 * @param maxSize - biggest side limit in px
 * @return [Operation]
 */
@Parcelize
data class ResizeOperation(val maxSize: Int) : Operation(OperationType.RESIZE)
