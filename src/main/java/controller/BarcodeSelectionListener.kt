/*
 * Implementers get every CameraViewCallback event, plus one call for each barcode tapped on the
 * overlay.
 */
package controller

import app.gallero.ui.CameraViewCallback
import quarovel.BarcodeItem2

/**
 * Camera callbacks of a BarcodeScannerView, plus the barcode the user tapped on the selection
 * overlay.
 */
interface BarcodeSelectionListener : CameraViewCallback {

    fun onSelectionOverlayBarcodeClicked(barcodeItem: BarcodeItem2)
}
