/*
 * Lets a scanner view's owner switch the selection overlay and pass it the two BarcodePolygonsView
 * delegates for highlighting and appearance.
 */
package controller

import io.gallero.sdk.barcode.ui.BarcodePolygonsView

/**
 * Controls the overlay of a BarcodeScannerView that draws the detected barcodes and lets the user
 * pick one.
 */
interface SelectionOverlayController {

    /**
     * Shows or hides the overlay; a hidden overlay processes no frames.
     */
    fun setEnabled(enabled: Boolean)

    /**
     * Unlike the appearance setter, this one accepts null.
     */
    fun setBarcodeHighlightedDelegate(highlightDelegate: BarcodePolygonsView.BarcodeHighlightDelegate?)

    fun setAppearanceDelegate(barcodeAppearanceDelegate: BarcodePolygonsView.BarcodeAppearanceDelegate)
}
