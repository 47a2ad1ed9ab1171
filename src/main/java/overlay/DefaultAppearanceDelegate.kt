/*
 * Pass-through delegate: both methods hand back the default style they receive and ignore the
 * barcode, so all barcodes look alike.
 */
package overlay

import io.gallero.sdk.barcode.ui.BarcodePolygonsView
import quarovel.BarcodeItem2

/**
 * Draws every barcode in the view's own polygon and text styles.
 */
class DefaultAppearanceDelegate : BarcodePolygonsView.BarcodeAppearanceDelegate {

    /**
     * Returns the very style object it was given, not a copy.
     */
    override fun getPolygonStyle(
        defaultStyle: BarcodePolygonsView.BarcodePolygonStyle,
        barcodeItem: BarcodeItem2
    ): BarcodePolygonsView.BarcodePolygonStyle = defaultStyle

    override fun getTextViewStyle(
        defaultStyle: BarcodePolygonsView.BarcodeTextViewStyle,
        barcodeItem: BarcodeItem2
    ): BarcodePolygonsView.BarcodeTextViewStyle = defaultStyle
}
