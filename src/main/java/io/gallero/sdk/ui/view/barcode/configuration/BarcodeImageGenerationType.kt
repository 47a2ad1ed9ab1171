/*
 * Plain enum without logic; the JSON layer maps it to and from its JSON twin by constant name.
 */
package io.gallero.sdk.ui.view.barcode.configuration

/**
 * Which image a barcode result carries: none, the camera frame it was found in, or a picture
 * taken when it was found.
 */
enum class BarcodeImageGenerationType {
    NONE,
    VIDEO_FRAME,
    CAPTURED_IMAGE
}
