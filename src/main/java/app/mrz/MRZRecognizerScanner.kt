/*
 * Adapts MRZRecognizer to MRZScannerSource: each method forwards the NV21 frame and its size and
 * orientation to the one recognizer the scanner holds.
 */
package app.mrz

import android.graphics.Rect
import io.gallero.mrzscanner.MRZRecognizer
import io.gallero.mrzscanner.model.MRZGenericDocument

class MRZRecognizerScanner : MRZScannerSource {
    val mrzRecognizer = MRZRecognizer()

    override fun recognize(
        nv21: ByteArray,
        width: Int,
        height: Int,
        orientation: Int
    ): MRZGenericDocument? {
        return mrzRecognizer.recognize(nv21, width, height, orientation)
    }

    override fun recognizeInFinder(
        nv21: ByteArray,
        width: Int,
        height: Int,
        orientation: Int,
        finderRect: Rect,
        detectMRZ: Boolean
    ): MRZGenericDocument? {
        // Finder searches map to recognizeInArea with detectMRZ passed through unchanged;
        // MRZFrameHandler always passes false here.
        return mrzRecognizer.recognizeInArea(nv21, width, height, orientation, finderRect, detectMRZ)
    }
}
