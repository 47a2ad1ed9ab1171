package io.gallero.ocr.model

import android.graphics.Rect
import android.graphics.RectF

/**
 * Result of text recognition for a concrete text block (paragraph, line or word).
 */
data class OcrResultBlock(
    /**
     * Recognized text for the current text block.
     */
    val text: String,
    /**
     * The bounding rectangle of the recognized text block.
     */
    val boundingBox: RectF,
    /**
     * The bounding rectangle of the recognized text block in image coordinates.
     */
    val boundingBoxWithImageSize: Rect,
    /**
     * Recognition confidence of the text block.
     */
    val confidenceValue: Float,
    /**
     * Text block type, for an array of words the type will be `OcrResultBlockType.WORD`.
     */
    val blockType: OcrResultBlockType
) {
    /**
     * Type of text block.
     */
    enum class OcrResultBlockType(val id: Int) {
        /**
         * Ids must match the values native code produces; fromId matches on them, not on ordinal.
         */
        PARAGRAPH(0),
        LINE(1),
        WORD(2);

        companion object {
            @JvmStatic
            fun fromId(id: Int): OcrResultBlockType {
                // An unknown id maps to PARAGRAPH rather than failing, so such blocks are reported
                // as paragraphs.
                return values().find { it.id == id } ?: PARAGRAPH
            }
        }
    }
}
