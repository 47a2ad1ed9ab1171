/*
 * Keeps the overlay's coordinate space matched to the camera frames by copying each frame's
 * geometry onto the view.
 */
package overlay

import app.camera.FrameHandler
import io.gallero.sdk.barcode.ui.BarcodePolygonsView
import io.gallero.sdk.barcode.ui.BarcodePolygonsView.Companion.setImageHeight
import io.gallero.sdk.barcode.ui.BarcodePolygonsView.Companion.setImageWidth
import io.gallero.sdk.barcode.ui.BarcodePolygonsView.Companion.setOrientation

/**
 * Tells a [BarcodePolygonsView] the size and orientation of the camera frames, so the barcode
 * points of each result can be placed on the view. It never consumes a frame.
 */
class PolygonsFrameHandler(private val view: BarcodePolygonsView) : FrameHandler() {

    override fun handleFrame(previewFrame: Frame): Boolean {
        // Set on every frame, so a rotation or a change in frame size is picked up with the next
        // frame.
        view.setOrientation(previewFrame.frameOrientation)
        view.setImageWidth(previewFrame.width)
        view.setImageHeight(previewFrame.height)
        return false
    }
}
