package app.barcode

import android.graphics.Bitmap
import android.graphics.Rect
import quarovel.BarcodeScanResult
import quarovel.BarcodeScannerConfigBuilder

/**
 * Common contract for barcode scanners; any method may return null when nothing is found or
 * scanning is not possible.
 */
interface FrameScanner {

    /**
     * Update the scanning configuration.
     * @param mutatingFunc a function to mutate the existing configuration.
     */
    fun updateConfig(mutatingFunc: (BarcodeScannerConfigBuilder) -> Unit)

    /**
     * Scan a single NV21 image frame.
     * @param nv21 NV21 frame data as a byte array.
     * @param width frame width in pixels.
     * @param height frame height in pixels.
     * @param frameOrientation the frame orientation
     * @param finderRect the finder rect. If specified, scanning happens inside this rect only.
     * @return recognized barcode if available on this frame, or null if no barcode was found.
     */
    fun scanNv21InRect(
        nv21: ByteArray,
        width: Int,
        height: Int,
        frameOrientation: Int,
        finderRect: Rect?
    ): BarcodeScanResult?

    /**
     * Scan a single NV21 image frame.
     * @param nv21 NV21 frame data as a byte array.
     * @param width frame width in pixels.
     * @param height frame height in pixels.
     * @param frameOrientation the frame orientation
     * @return recognized barcode if available on this frame, or null if no barcode was found.
     */
    fun scanNv21(nv21: ByteArray, width: Int, height: Int, frameOrientation: Int): BarcodeScanResult?

    fun scanBitmap(bitmap: Bitmap, frameOrientation: Int): BarcodeScanResult?
}
