/*
 * Holds a recognized page's full text and its paragraph, line and word blocks.
 */
package io.gallero.ocr.model

data class OcrPage(
    val text: String,
    val paragraphs: List<OcrResultBlock>,
    val lines: List<OcrResultBlock>,
    val words: List<OcrResultBlock>
)
