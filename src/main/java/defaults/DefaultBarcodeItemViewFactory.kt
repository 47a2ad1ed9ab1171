/*
 * Creates a new TextView for every barcode label and caps it at three lines.
 */
package defaults

import android.view.View
import android.widget.TextView
import di.sap.AppContextHolder
import io.gallero.sdk.barcode.ui.BarcodePolygonsStaticView

/**
 * Makes the label shown beside each barcode of a [BarcodePolygonsStaticView]: a small padded text
 * view, built in the SDK's application context.
 */
class DefaultBarcodeItemViewFactory : BarcodePolygonsStaticView.BarcodeItemViewFactory {

    override fun createView(): View {
        val context = AppContextHolder.getAppContext()
        // Converts 4 dp to pixels; at density 2.0 this gives 8 px, so the label gets 16 px of
        // padding left and right and 8 px top and bottom.
        val padding = (4 * context.resources.displayMetrics.density).toInt()
        return TextView(context).apply {
            setPadding(2 * padding, padding, 2 * padding, padding)
            maxLines = 3
        }
    }
}
