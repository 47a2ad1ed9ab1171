/*
 * Setters for the polygon's visibility, outline, fill and shadow, and for the auto-snapping
 * progress outline. ContourPolygonView has matching setters for all of them except visibility.
 */
package io.gallero.sdk.docdetection.ui.controller

/**
 * Look of the detected document's polygon drawn over the camera preview of a DocumentScannerView.
 */
interface PolygonConfiguration {

    fun setPolygonVisible(visible: Boolean)

    fun setStrokeWidth(strokeWidth: Int)

    fun setCornerRadius(cornerRadius: Int)

    fun setStrokeColor(color: Int)

    fun setStrokeColorOK(color: Int)

    fun setFillColor(color: Int)

    fun setFillColorOK(color: Int)

    fun setDrawShadows(enabled: Boolean)

    fun setAutoSnapProgressEnabled(enabled: Boolean)

    fun setAutoSnappingProgressStrokeWidth(strokeWidth: Int)

    fun setAutoSnappingProgressStrokeColor(color: Int)
}
