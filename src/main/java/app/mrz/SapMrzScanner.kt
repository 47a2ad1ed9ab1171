/*
 * Implements MRZScannerSource over an optional SapManager. Both methods query whether the MRZ
 * recognition feature is enabled, skip the query when sapManager is null, and return null without
 * reading the frame.
 */
package app.mrz

import android.graphics.Rect
import app.listener.SdkFeature
import io.gallero.mrzscanner.model.MRZGenericDocument
import io.gallero.sap.SapManager

class SapMrzScanner(var sapManager: SapManager?) : MRZScannerSource {

    override fun recognize(
        nv21: ByteArray,
        width: Int,
        height: Int,
        orientation: Int
    ): MRZGenericDocument? {
        sapManager?.isFeatureEnabled(SdkFeature.MRZRecognition)
        // With null here, MRZFrameHandler treats the frame as having no result and keeps running.
        return null
    }

    override fun recognizeInFinder(
        nv21: ByteArray,
        width: Int,
        height: Int,
        orientation: Int,
        finderRect: Rect,
        detectMRZ: Boolean
    ): MRZGenericDocument? {
        sapManager?.isFeatureEnabled(SdkFeature.MRZRecognition)
        return null
    }
}
