/*
 * Factory side of the barcode overlay; each call returns a new, unbound label.
 */
package overlay

import android.view.View
import android.widget.TextView
import io.gallero.sdk.barcode.ui.BarcodePolygonsView

/**
 * Makes the label shown beside each detected barcode: a small padded text view.
 */
class DefaultItemViewFactory(private val polygonsView: BarcodePolygonsView) :
    BarcodePolygonsView.BarcodeItemViewFactory {

    override fun createView(): View {
        // 4 dp converted to pixels and truncated; at density 2.0 that gives 8 px top and bottom
        // and 16 px left and right.
        val padding = (4 * polygonsView.resources.displayMetrics.density).toInt()
        return TextView(polygonsView.context).apply {
            setPadding(2 * padding, padding, 2 * padding, padding)
            maxLines = 3
        }
    }
}
