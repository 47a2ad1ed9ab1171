// Stands in for the OCR step inside the native text recognisers (MRZ, VIN, licence plate, text
// line), which can't be had. The shadows read a frame's text through [FrameText.ocr] and apply the
// recogniser's own rule (MRZ lines and check digits, VIN check digit, plate and line patterns) to
// that text. No OCR engine is set here: until one is (the OCR developer's tesseract, or a caller
// that knows the text), a frame reads as no text, so the recognisers find nothing.
package recogshadows

import android.graphics.Rect

object FrameText {

    /** Reads the text lines on a grey image (one byte a pixel, [width] x [height], upright). */
    @JvmStatic
    var ocr: ((grey: ByteArray, width: Int, height: Int) -> String)? = null

    /**
     * The text of the NV21 frame's [area] (the whole frame if null), turned upright by
     * [orientation] (the clockwise turn the frame needs); "" when no OCR is set.
     */
    fun read(nv21: ByteArray, width: Int, height: Int, orientation: Int, area: Rect?): String {
        val reader = ocr ?: return ""
        val a = Rect(0, 0, width, height).apply { if (area != null && !intersect(area)) setEmpty() }
        if (a.isEmpty) return ""
        var grey = ByteArray(a.width() * a.height()) { i -> nv21[(a.top + i / a.width()) * width + a.left + i % a.width()] }
        var w = a.width()
        var h = a.height()
        repeat(((orientation % 360 + 360) % 360) / 90) {
            val turned = ByteArray(grey.size)
            for (y in 0 until h) for (x in 0 until w) turned[x * h + (h - 1 - y)] = grey[y * w + x]
            grey = turned
            w = h.also { h = w }
        }
        return reader(grey, w, h)
    }

    /** The text's lines, upper-cased, with spaces taken out. */
    fun compactLines(text: String): List<String> =
        text.lines().map { it.uppercase().replace(" ", "").trim() }.filter { it.isNotEmpty() }
}
