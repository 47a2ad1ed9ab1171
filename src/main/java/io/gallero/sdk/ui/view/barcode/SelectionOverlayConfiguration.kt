/*
 * Holds the display settings for a barcode selection overlay: whether it is shown, automatic
 * selection, text format, and colors for polygons, text and text containers.
 */
package io.gallero.sdk.ui.view.barcode

import android.graphics.Color
import overlay.BarcodeTextFormat
import java.io.Serializable

/**
 * Only overlayEnabled must be given. The highlighted colors default to null, and Serializable lets
 * instances be written with Java serialization.
 */
data class SelectionOverlayConfiguration(
    var overlayEnabled: Boolean,
    var automaticSelectionEnabled: Boolean = false,
    var textFormat: BarcodeTextFormat = BarcodeTextFormat.CODE,
    var polygonColor: Int = Color.WHITE,
    var textColor: Int = Color.BLACK,
    var textContainerColor: Int = Color.WHITE,
    var highlightedPolygonColor: Int? = null,
    var highlightedTextColor: Int? = null,
    var highlightedTextContainerColor: Int? = null,
) : Serializable
