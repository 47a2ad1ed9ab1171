// Stands in for the OCR step inside the native text recognisers (MRZ, VIN, licence plate, text
// line), which can't be had. The shadows read a frame's text through [FrameText.ocr] and apply the
// recogniser's own rule (MRZ lines and check digits, VIN check digit, plate and line patterns) to
// that text. The OCR is Debian's tesseract (English data) through the OCR stand-in
// (nativeshadows.PageRecognizer); a caller that already knows a frame's text may set another reader.
package recogshadows

import android.graphics.Rect
import java.awt.image.BufferedImage
import nativeshadows.PageRecognizer

object FrameText {

    /** Reads the text lines on a grey image with tesseract. */
    @JvmStatic
    val tesseract: (grey: ByteArray, width: Int, height: Int) -> String = { grey, width, height ->
        val image = BufferedImage(width, height, BufferedImage.TYPE_BYTE_GRAY)
        image.raster.setDataElements(0, 0, width, height, grey)
        PageRecognizer.recognize(image).text
    }

    /** Reads the text lines on a grey image (one byte a pixel, [width] x [height], upright). */
    @JvmStatic
    var ocr: ((grey: ByteArray, width: Int, height: Int) -> String)? = tesseract

    /**
     * The text of the NV21 frame's [area] (the whole frame if null), turned upright by
     * [orientation] (the clockwise turn the frame needs); "" when no reader is set.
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
