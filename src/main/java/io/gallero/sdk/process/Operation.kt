package io.gallero.sdk.process

import android.os.Parcelable

import androidx.annotation.RestrictTo

import java.io.Serializable

import json.JsonName

/**
 * Base class for image processing operations.
 * Implementations of this class provide functionality that can be applied to bitmaps or Jpeg Bytes.
 *
 * @param operationType Type of image operation to decode in serialization
 *
 * You can chain a combinations of these [Operation]'s inside [ImageProcessor]
 */
sealed class Operation constructor (
    @field:JsonName("operation") @RestrictTo(RestrictTo.Scope.LIBRARY_GROUP) val operationType: OperationType,
) : Parcelable, Serializable
