/*
 * Interface a camera view calls with the preview size and fill mode, so the finder can place
 * itself over the preview.
 */
package camera

import app.camera.FillMode

/**
 * A finder laid over the camera preview; the camera view tells it the preview buffer size and
 * how the preview fills the view.
 */
interface FinderView {
    fun setCameraParameters(previewWidth: Int, previewHeight: Int, previewMode: FillMode)
}
