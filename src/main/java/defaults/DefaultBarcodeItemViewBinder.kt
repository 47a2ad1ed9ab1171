/*
 * Writes the barcode's text into the label for each item and ignores the filled flag; a view that
 * is not a TextView stays unchanged.
 */
package defaults

import android.view.View
import android.widget.TextView
import io.gallero.sdk.barcode.ui.BarcodePolygonsStaticView
import quarovel.BarcodeItem2

/**
 * Shows the barcode's text in a label made by [DefaultBarcodeItemViewFactory].
 */
class DefaultBarcodeItemViewBinder : BarcodePolygonsStaticView.BarcodeItemViewBinder {

    override fun bindView(view: View, item: BarcodeItem2, filled: Boolean) {
        (view as? TextView)?.text = item.text
    }
}
