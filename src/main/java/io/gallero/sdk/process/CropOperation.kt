package io.gallero.sdk.process

import android.graphics.PointF

import kotlinx.parcelize.Parcelize

/**
 * Crops an image using the points of `polygon`.
 */
@Parcelize
data class CropOperation(val polygon: List<PointF>) : Operation(OperationType.CROP)
