/*
 * Decides the status of a recognised cheque against a list of accepted standards, then wraps that
 * status, the cheque's fields and the image into the app's result.
 */
package io.gallero.sdk.check.entity

import android.graphics.Bitmap
import check.CheckType
import io.gallero.check.model.CheckRecognizerStatus
import io.gallero.check.model.Result

/**
 * Builds the app's cheque result from the recogniser's: a cheque of a standard that is not among
 * the accepted ones (when any are given) fails validation.
 */
object CheckResultFactory {
    fun create(result: Result, acceptedStandards: List<CheckType>, image: Bitmap?): CheckRecognizerResult {
        // Standards match by enum name. An empty list accepts every cheque, and so does a result
        // with no cheque.
        val accepted = acceptedStandards.isEmpty() || result.check == null ||
                acceptedStandards.any { it.name == result.check.type.name }
        val status = if (accepted) result.status else CheckRecognizerStatus.FAIL_VALIDATION
        return CheckRecognizerResult(status, result.check, image)
    }
}
