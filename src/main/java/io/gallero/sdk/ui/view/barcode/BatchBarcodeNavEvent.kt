/*
 * Navigation events for batch scanning: a finished barcode list, or notice that new barcodes were
 * processed.
 */
package io.gallero.sdk.ui.view.barcode

import quarovel.BarcodeItem2
import io.gallero.sdk.ui.utils.Event

sealed class BatchBarcodeNavEvent : Event {
    data class BarcodesScanFinished(val barcodes: List<BarcodeItem2>) : BatchBarcodeNavEvent()
    object NewBarcodesProcessed : BatchBarcodeNavEvent()
}
