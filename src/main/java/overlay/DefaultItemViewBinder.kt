/*
 * Binder side of the barcode overlay: on each bind it sets a label's text, visibility and colours
 * from the item's text style.
 */
package overlay

import android.view.View
import android.widget.TextView
import io.gallero.sdk.barcode.ui.BarcodePolygonsView

/**
 * Fills a label made by [DefaultItemViewFactory]: the barcode's text (and type) as its text style's
 * format says, in the highlighted or normal colours; the label is hidden for [BarcodeTextFormat.NONE].
 */
class DefaultItemViewBinder : BarcodePolygonsView.BarcodeItemViewBinder {

    override fun bindView(item: BarcodePolygonsView.PolygonItem) {
        // Views that are not TextViews are left untouched.
        val label = item.view as? TextView ?: return
        val style = item.textStyle
        val barcode = item.barcodeItem
        label.text = when (style.textFormat) {
            // The text is cleared as well as the label being hidden below.
            BarcodeTextFormat.NONE -> ""
            BarcodeTextFormat.CODE -> barcode.text
            // Two lines: the barcode text first, then the constant name of its format.
            BarcodeTextFormat.CODE_AND_TYPE -> "${barcode.text}\n${barcode.barcodeFormat.name}"
        }
        label.visibility = if (style.textFormat == BarcodeTextFormat.NONE) View.GONE else View.VISIBLE
        // The highlighted flag chooses both the text colour and the background colour.
        label.setTextColor(if (item.highlighted) style.textHighlightedColor else style.textColor)
        label.setBackgroundColor(if (item.highlighted) style.textContainerHighlightedColor else style.textContainerColor)
    }
}
