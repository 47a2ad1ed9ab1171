/*
 * Contract MRZFrameHandler scans through: recognition over a whole NV21 frame or within a finder
 * rectangle, where null means nothing was recognized.
 */
package app.mrz

import android.graphics.Rect
import io.gallero.mrzscanner.model.MRZGenericDocument

interface MRZScannerSource {
    fun recognize(
        nv21: ByteArray,
        width: Int,
        height: Int,
        orientation: Int
    ): MRZGenericDocument?

    fun recognizeInFinder(
        nv21: ByteArray,
        width: Int,
        height: Int,
        orientation: Int,
        finderRect: Rect,
        detectMRZ: Boolean
    ): MRZGenericDocument?
}
