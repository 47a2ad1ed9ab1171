/*
 * Implements VinScanner without recognition: recognize always returns null, which
 * VinScannerFrameHandler treats as a handled frame, and the setters ignore their values.
 */
package vin

import android.graphics.Rect

class NoOpVinScanner : VinScanner {

    override fun recognize(nv21: ByteArray, width: Int, height: Int, orientation: Int, finderRect: Rect?) = null

    override fun setRecognitionThreshold(v: Int) {
        // No-op
    }

    override fun setOrientationHint(v: Int) {
        // No-op
    }

    override fun setValidationMode(v: Int) {
        // No-op
    }
}
