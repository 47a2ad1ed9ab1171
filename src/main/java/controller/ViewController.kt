/*
 * Declares what a scanner view exposes beyond IAutoSnappingViewController: pause and resume hooks
 * for the host to forward, closing the camera, the detection pause and the barcode filter.
 */
package controller

import app.barcode.BarcodeFilter2
import io.gallero.sdk.ui.IAutoSnappingViewController

/**
 * Controls the camera, the barcode detection and the auto snapping of a BarcodeScannerView.
 */
interface ViewController : IAutoSnappingViewController {

    fun onPause()

    fun onResume()

    fun closeCamera()

    /**
     * Pause, in milliseconds, after a detection before the next frame is scanned.
     */
    fun getDetectionDelayMs(): Long

    /**
     * Takes milliseconds, the same unit getDetectionDelayMs returns.
     */
    fun setDetectionDelayMs(value: Long)

    /**
     * Only barcodes the filter allows reach the listeners; null lets every barcode through.
     */
    fun setBarcodeFilter(barcodeFilter: BarcodeFilter2?)
}
