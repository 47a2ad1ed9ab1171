package io.gallero.sdk.check.entity

import android.graphics.Bitmap
import io.gallero.check.model.CheckRecognizerStatus
import io.gallero.genericdocument.entity.GenericDocument

/**
 * A recognised cheque: the recogniser's status, the cheque's fields as a document (null when none
 * was read) and, when asked for, the cheque's image.
 */
data class CheckRecognizerResult(
    val status: CheckRecognizerStatus,
    val document: GenericDocument?,
    val image: Bitmap?
)
