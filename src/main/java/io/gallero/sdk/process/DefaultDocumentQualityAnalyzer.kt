/*
 * Implements DocumentQualityAnalyzer by forwarding every call, unchanged, to a
 * NativeDocumentQualityAnalyzer held in a public mutable field. If the field is replaced, all
 * later calls go to the new analyzer. A size limit set earlier stays on the old instance and does
 * not carry over.
 */
package io.gallero.sdk.process

import android.graphics.Bitmap

import io.gallero.sdk.process.model.DocumentQualityResult

class DefaultDocumentQualityAnalyzer: DocumentQualityAnalyzer {

    var analyzer = NativeDocumentQualityAnalyzer()

    override fun analyze(nv21: ByteArray, width: Int, height: Int, orientation: Int): DocumentQualityResult =
        analyzer.analyze(nv21, width, height, orientation)

    override fun analyzeInBGR(bgr: ByteArray, width: Int, height: Int, orientation: Int): DocumentQualityResult =
        analyzer.analyzeInBGR(bgr, width, height, orientation)

    override fun analyzeInBitmap(bitmap: Bitmap, orientation: Int): DocumentQualityResult =
        analyzer.analyzeInBitmap(bitmap,orientation)

    override fun analyzeInJPEG(jpeg: ByteArray, width: Int, height: Int, orientation: Int): DocumentQualityResult =
        analyzer.analyzeInJPEG(jpeg, width, height,orientation)

    /**
     * Stores the limit on the current analyzer only.
     */
    override fun setAnalyzerImageSizeLimit(limit: Int) {
        analyzer.analyzerImageSizeLimit = limit
    }
}
