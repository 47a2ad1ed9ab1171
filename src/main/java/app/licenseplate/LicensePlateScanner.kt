/*
 * Declares the plate-scanner contract used by LicensePlateFrameHandler: scan returns a result for
 * one NV21 frame or null, and the setters tune strategy, validation and length bounds.
 */
package app.licenseplate

import android.graphics.Rect

interface LicensePlateScanner {
    fun scan(
        nv21: ByteArray,
        width: Int,
        height: Int,
        orientation: Int,
        finderRect: Rect?
    ): LicensePlateScanResult?

    fun setScanStrategy(scanStrategy: ScanStrategy)
    fun setValidationEnabled(value: Boolean)
    fun setMinPlateLength(value: Int)
    fun setMaxPlateLength(value: Int)
    fun cleanQueue()
}
