/*
 * Defines VIN recognition on an NV21 frame, optionally limited to a finder rectangle, plus three
 * tuning setters.
 */
package vin

import android.graphics.Rect

interface VinScanner {
    fun recognize(nv21: ByteArray, width: Int, height: Int, orientation: Int, finderRect: Rect?): VinScanResult?

    fun setRecognitionThreshold(v: Int)

    fun setOrientationHint(v: Int)

    fun setValidationMode(v: Int)
}
