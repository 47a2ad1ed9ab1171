/*
 * Wraps a native VIN scanner. recognize converts the native result into a VinScanResult. Each
 * setter stores one setting and pushes all three settings to the native scanner together.
 */
package vin

import android.graphics.Rect
import io.gallero.vin.NativeVinScanner
import io.gallero.vin.NativeVinScannerConfig

class NativeVinFrameScanner : VinScanner {
    private val scanner: NativeVinScanner = NativeVinScanner()

    /**
     * These defaults stay local until the first setter call, because construction never calls
     * applyConfiguration.
     */
    private var validationMode: Int = 2
    private var recognitionThreshold: Int = 3
    private var orientationHint: Int = 0

    override fun recognize(nv21: ByteArray, width: Int, height: Int, orientation: Int, finderRect: Rect?): VinScanResult? {
        val r = scanner.scanNv21(nv21, width, height, orientation, finderRect)
        return if (r != null) {
            VinScanResult(r.rawString, r.confidenceValue, r.validationSuccessful)
        } else null
    }

    override fun setRecognitionThreshold(v: Int) {
        recognitionThreshold = v
        applyConfiguration()
    }

    override fun setOrientationHint(v: Int) {
        orientationHint = v
        applyConfiguration()
    }

    override fun setValidationMode(v: Int) {
        validationMode = v
        applyConfiguration()
    }

    private fun applyConfiguration() {
        // A full config is rebuilt on every change, so the two settings not being changed are
        // resent with their stored values.
        val conf = NativeVinScannerConfig(validationMode, recognitionThreshold, orientationHint)
        scanner.setConfiguration(conf)
    }
}
