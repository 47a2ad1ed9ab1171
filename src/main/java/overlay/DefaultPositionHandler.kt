/*
 * Places labels using only the bounding box and ignores the polygon's corner points.
 */
package overlay

import android.graphics.PointF
import android.graphics.RectF
import android.view.View
import io.gallero.sdk.barcode.ui.BarcodePolygonsStaticView
import io.gallero.sdk.barcode.ui.BarcodePolygonsView

/**
 * Puts a barcode's label just below the barcode's polygon, centred under it.
 */
class DefaultPositionHandler : BarcodePolygonsView.BarcodeItemPositionHandler,
    BarcodePolygonsStaticView.BarcodeItemViewPositionHandler {

    override fun positionView(view: View, coordinates: List<PointF>, boundingBox: RectF) {
        // The view must be measured first, and measuredWidth / 2 is integer division, so a 101 px
        // label under a box centred at 200 gets an x of 150.
        view.x = boundingBox.centerX() - view.measuredWidth / 2
        view.y = boundingBox.bottom
    }
}
