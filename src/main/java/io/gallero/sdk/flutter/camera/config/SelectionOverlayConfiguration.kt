/*
 * Data class of selection overlay settings; all parameters are non-null and required, with colors
 * as strings and widths as integers.
 */
package io.gallero.sdk.flutter.camera.config

import overlay.BarcodeTextFormat as TextFormat

data class SelectionOverlayConfiguration(
    var overlayEnabled: Boolean,
    var automaticSelectionEnabled: Boolean,
    var polygonColor: String,
    var textColor: String,
    var textContainerColor: String,
    var textFormat: TextFormat,
    var polygonStrokeWidth: Int,
    var polygonCornerRadius: Int
)
