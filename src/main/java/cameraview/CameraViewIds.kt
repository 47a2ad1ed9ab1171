package cameraview

import io.gallero.sdk.flutter.R

/**
 * Ids of the views inside the scanner's camera views that code outside them looks up.
 */
object CameraViewIds {
    /** The CameraX `PreviewView` inside `GalleroCameraXView`. */
    val previewView: Int = R.id.camera_preview_view
}
