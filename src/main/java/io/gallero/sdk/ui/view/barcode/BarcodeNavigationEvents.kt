/*
 * Closed set of navigation events raised by the barcode scanning flow. A scanned result can carry
 * its image and preview-frame paths and a post-scan delay, and selected barcodes can be flagged as
 * chosen automatically. Nullable fields default to null when not supplied.
 */
package io.gallero.sdk.ui.view.barcode

import quarovel.BarcodeItem2
import quarovel.BarcodeScanResult
import io.gallero.sdk.ui.utils.Event

sealed class BarcodeNavigationEvents : Event {
    object SnappingTimeOut : BarcodeNavigationEvents()
    data class BarcodeScanned(
        val result: BarcodeScanResult,
        val barcodeImagePath: String? = null,
        val barcodePreviewFramePath: String? = null,
        val delayAfterScanMs: Long? = null,
    ) : BarcodeNavigationEvents()

    data class ShowConfirmationDialog(val result: BarcodeScanResult) : BarcodeNavigationEvents()
    /**
     * automaticSelection is false unless the sender sets it, so manual selection is the default
     * case.
     */
    data class BarcodesSelected(
        val selected: List<BarcodeItem2>,
        val automaticSelection: Boolean = false,
        val delayAfterScanMs: Long? = null,
    ): BarcodeNavigationEvents()
}
