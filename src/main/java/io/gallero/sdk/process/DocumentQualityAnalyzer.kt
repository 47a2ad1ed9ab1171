package io.gallero.sdk.process

import android.graphics.Bitmap

import io.gallero.sdk.process.model.DocumentQualityResult

/**
 * Interface class for Document Quality Analyzer
 */
interface DocumentQualityAnalyzer {

    /**
     * The method analyzes the specified image for a captured document on the image.
     *
     * @param nv21        The image array of pixels.
     * @param width       The image width.
     * @param height      The image height.
     * @param orientation Orientation of the image.
     * @return The Document Quality Result object with detected results.
     */
    fun analyze(nv21: ByteArray, width: Int, height: Int, orientation: Int): DocumentQualityResult

    /**
     * The method analyzes the specified image for a captured document on the image.
     *
     * @param bgr         The image array of pixels.
     * @param width       The image width.
     * @param height      The image height.
     * @param orientation Orientation of the image.
     * @return The Document Quality Result object with detected results.
     */
    fun analyzeInBGR(bgr: ByteArray, width: Int, height: Int, orientation: Int): DocumentQualityResult

    /**
     * The method analyzes the specified image for a captured document on the image.
     *
     * @param bitmap      The image bitmap.
     * @param orientation Orientation of the image.
     * @return The Document Quality Result object with detected results.
     */
    fun analyzeInBitmap(bitmap: Bitmap, orientation: Int): DocumentQualityResult

    /**
     * The method analyzes the specified image for a captured document on the image.
     *
     * @param jpeg        The image in jpeg.
     * @param width       The image width.
     * @param height      The image height.
     * @param orientation Orientation of the image.
     * @return The Document Quality Result object with detected results.
     */
    fun analyzeInJPEG(jpeg: ByteArray, width: Int, height: Int, orientation: Int): DocumentQualityResult

    /**
     * Set the max size of the image to analyze.
     *
     * @param limit Max size of the image.
     */
    fun setAnalyzerImageSizeLimit(limit: Int)
}
