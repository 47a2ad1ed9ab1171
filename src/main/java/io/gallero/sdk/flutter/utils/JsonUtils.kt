/*
 * Builds org.json objects by hand: resultToJson maps each page through pageToJson, which maps its
 * paragraphs, lines and words through blocksToJson.
 */
package io.gallero.sdk.flutter.utils

import io.gallero.ocr.model.OcrPage
import io.gallero.ocr.model.OcrResultBlock
import org.json.JSONArray
import org.json.JSONObject
import recognition.OcrResult2

/**
 * JSON for the Dart side of results that Gson does not map as they are.
 */
object JsonUtils {

    /**
     * The recognised pages: `{"pages": [{"text", "paragraphs", "lines", "words"}]}`, each block with
     * its text, confidence and bounding box (relative to the image, 0..1).
     */
    fun resultToJson(ocrResult: OcrResult2): JSONObject =
        JSONObject().put("pages", JSONArray(ocrResult.pages.map { pageToJson(it) }))

    private fun pageToJson(page: OcrPage): JSONObject = JSONObject()
        .put("text", page.text)
        .put("paragraphs", blocksToJson(page.paragraphs))
        .put("lines", blocksToJson(page.lines))
        .put("words", blocksToJson(page.words))

    /**
     * Width and height come from width() and height(), that is right minus left and bottom minus
     * top. A box from 0.1 to 0.4 across gives x 0.1 and width 0.3. Floats are widened to Double
     * for JSONObject.
     */
    private fun blocksToJson(blocks: List<OcrResultBlock>): JSONArray = JSONArray(blocks.map { block ->
        JSONObject()
            .put("text", block.text)
            .put("confidence", block.confidenceValue.toDouble())
            .put("boundingBox", JSONObject()
                .put("x", block.boundingBox.left.toDouble())
                .put("y", block.boundingBox.top.toDouble())
                .put("width", block.boundingBox.width().toDouble())
                .put("height", block.boundingBox.height().toDouble()))
    })
}
