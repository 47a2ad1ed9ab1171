/*
 * Bridges a Flutter method-channel reply to a suspended coroutine: the caller passes in its
 * continuation, and whichever reply method runs resumes it. On success it builds a title and
 * subtitle from the reply map, falling back to the barcode's format name and text.
 */
package io.gallero.sdk.flutter

import quarovel.BarcodeItem2 as BarcodeItem
import quarovel.BarcodeItemDetails
import io.flutter.plugin.common.MethodChannel
import kotlin.coroutines.Continuation
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException

class FormattedDataCallback(
    private val barcodeItem: BarcodeItem,
    private val continuation: Continuation<BarcodeItemDetails?>
) : MethodChannel.Result {

    override fun success(result: Any?) {
        // The cast throws if the reply is not a HashMap, while missing or non-string keys below
        // fall back instead.
        val rawResult: HashMap<String, Any> = result as HashMap<String, Any>
        val displayTitle = rawResult["title"] as? String ?: barcodeItem.barcodeFormat.name
        // For example, a reply without a subtitle for a barcode with null text gives an empty
        // subtitle.
        val displaySubtitle = rawResult["subtitle"] as? String ?: barcodeItem.text ?: ""
        continuation.resume(BarcodeItemDetails(displayTitle, displaySubtitle))
    }

    override fun error(errorCode: String, errorMessage: String?, errorDetails: Any?) {
        // The error code and details are dropped, so only the message reaches the resumed caller.
        continuation.resumeWithException(IllegalStateException(errorMessage))
    }

    override fun notImplemented() {
        continuation.resumeWithException(IllegalStateException("Not yet implemented"))
    }
}
