package io.gallero.sdk.pdf

/**
 * Settings of the PDF images extractor the SDK is set up with.
 */
data class PdfImagesExtractorSettings(val type: PdfImagesExtractor.Type)
