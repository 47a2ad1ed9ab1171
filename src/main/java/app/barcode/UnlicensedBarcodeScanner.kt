/*
 * Implements FrameScanner so that every scan returns null and config updates are ignored. Each
 * scan still queries the Barcode feature through the optional licence manager and discards the
 * answer.
 */
package app.barcode

import android.graphics.Bitmap
import android.graphics.Rect
import app.listener.SdkFeature
import quarovel.BarcodeScanResult
import quarovel.BarcodeScannerConfigBuilder
import io.gallero.sap.SapManager

internal class UnlicensedBarcodeScanner(
    private val sapManager: SapManager?
) : FrameScanner {

    override fun updateConfig(mutatingFunc: (BarcodeScannerConfigBuilder) -> Unit) {
        //NO OP
    }

    override fun scanNv21InRect(
        nv21: ByteArray,
        width: Int,
        height: Int,
        frameOrientation: Int,
        finderRect: Rect?
    ): BarcodeScanResult? {
        // The returned flag is ignored, so this call never changes the null result; a null
        // sapManager means no call happens.
        sapManager?.isFeatureEnabled(SdkFeature.Barcode)
        return null
    }

    override fun scanNv21(nv21: ByteArray, width: Int, height: Int, frameOrientation: Int): BarcodeScanResult? {
        sapManager?.isFeatureEnabled(SdkFeature.Barcode)
        return null
    }

    override fun scanBitmap(bitmap: Bitmap, frameOrientation: Int): BarcodeScanResult? {
        sapManager?.isFeatureEnabled(SdkFeature.Barcode)
        return null
    }
}
