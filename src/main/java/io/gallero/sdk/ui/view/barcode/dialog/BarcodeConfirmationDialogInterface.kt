/*
 * Callbacks through which the host activity learns whether scanned barcodes were confirmed or
 * rejected.
 */
package io.gallero.sdk.ui.view.barcode.dialog

import quarovel.BarcodeScanResult

interface BarcodeConfirmationDialogInterface {
    fun onBarcodeConfirmed(result: BarcodeScanResult)
    fun onBarcodeRejected()
}
