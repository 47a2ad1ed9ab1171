/*
 * Copies each preview frame's orientation, width and height onto the polygons view through the
 * view's companion extension setters.
 */
package defaults

import app.camera.FrameHandler
import io.gallero.sdk.barcode.ui.BarcodePolygonsStaticView
import io.gallero.sdk.barcode.ui.BarcodePolygonsStaticView.Companion.setImageHeight
import io.gallero.sdk.barcode.ui.BarcodePolygonsStaticView.Companion.setImageWidth
import io.gallero.sdk.barcode.ui.BarcodePolygonsStaticView.Companion.setOrientation

/**
 * Tells a [BarcodePolygonsStaticView] the size and orientation of the camera frames, so the
 * barcode points of each result can be placed on the view. It never consumes a frame.
 */
class DefaultFrameHandler(private val view: BarcodePolygonsStaticView) : FrameHandler() {

    override fun handleFrame(previewFrame: Frame): Boolean {
        // The values are set again for every frame, so a rotation or resolution change reaches the
        // view with the next frame.
        view.setOrientation(previewFrame.frameOrientation)
        view.setImageWidth(previewFrame.width)
        view.setImageHeight(previewFrame.height)
        return false
    }
}
