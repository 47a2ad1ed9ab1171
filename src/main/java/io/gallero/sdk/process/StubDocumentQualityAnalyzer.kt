/*
 * Implements the quality analyzer as a no-op. The size limit is ignored, and every analysis call
 * returns NO_DOCUMENT without reading its input, whatever the pixel format: NV21, bitmap, BGR or
 * JPEG.
 */
package io.gallero.sdk.process

import android.graphics.Bitmap
import io.gallero.sdk.process.model.DocumentQualityResult

class StubDocumentQualityAnalyzer : DocumentQualityAnalyzer {
    /**
     * The limit is accepted and discarded; nothing is stored.
     */
    override fun setAnalyzerImageSizeLimit(pixels: Int) {}
    override fun analyze(nv21: ByteArray, width: Int, height: Int, orientation: Int): DocumentQualityResult {
        return DocumentQualityResult.NO_DOCUMENT
    }

    override fun analyzeInBitmap(bitmap: Bitmap, orientation: Int): DocumentQualityResult {
        return DocumentQualityResult.NO_DOCUMENT
    }

    override fun analyzeInBGR(bgr: ByteArray, width: Int, height: Int, orientation: Int): DocumentQualityResult {
        return DocumentQualityResult.NO_DOCUMENT
    }

    override fun analyzeInJPEG(jpeg: ByteArray, width: Int, height: Int, orientation: Int): DocumentQualityResult {
        return DocumentQualityResult.NO_DOCUMENT
    }
}
