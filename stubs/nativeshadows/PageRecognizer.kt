// Part of the stand-ins for the SDK's native OCR core (see ShadowTldrRecognizer and
// ShadowTldrPdfRenderer): reads a page image with Tesseract through the TessBaseAPI stand-in, with
// English data from Debian's tesseract-ocr-eng (/usr/share/tesseract-ocr/<version>/tessdata), and
// gives the page's text with its paragraphs, lines and words.
package nativeshadows

import android.graphics.Rect
import android.graphics.RectF
import com.googlecode.leptonica.android.Pix
import com.googlecode.tesseract.android.ResultIterator
import com.googlecode.tesseract.android.TessBaseAPI
import io.gallero.ocr.model.OcrPage
import io.gallero.ocr.model.OcrResultBlock.OcrResultBlockType
import io.gallero.ocr.model.OcrResultBlock
import java.awt.image.BufferedImage
import java.io.File

object PageRecognizer {

    /** Debian's tessdata folder that holds the English data. */
    val debianTessdata: File
        get() = File("/usr/share/tesseract-ocr").listFiles().orEmpty()
            .map { File(it, "tessdata") }
            .firstOrNull { File(it, "eng.traineddata").exists() }
            ?: throw IllegalStateException("Debian's tesseract-ocr-eng is not installed")

    fun recognize(image: BufferedImage): OcrPage {
        val api = TessBaseAPI()
        try {
            check(api.init(debianTessdata.path, "eng")) { "Tesseract can't load its English data" }
            api.setPageSegMode(TessBaseAPI.PageSegMode.PSM_AUTO)
            api.setImage(Pix(image))
            return OcrPage(
                api.utF8Text.trim(),
                blocks(api, image, TessBaseAPI.PageIteratorLevel.RIL_PARA, OcrResultBlockType.PARAGRAPH),
                blocks(api, image, TessBaseAPI.PageIteratorLevel.RIL_TEXTLINE, OcrResultBlockType.LINE),
                blocks(api, image, TessBaseAPI.PageIteratorLevel.RIL_WORD, OcrResultBlockType.WORD)
            )
        } finally {
            api.end()
        }
    }

    private fun blocks(api: TessBaseAPI, image: BufferedImage, level: Int, type: OcrResultBlockType): List<OcrResultBlock> {
        val blocks = mutableListOf<OcrResultBlock>()
        val iterator: ResultIterator = api.resultIterator
        iterator.begin()
        do {
            val text = iterator.getUTF8Text(level)?.trim()
            val box = iterator.getBoundingBox(level)
            if (text.isNullOrEmpty() || box.size != 4) continue
            blocks.add(
                OcrResultBlock(
                    text,
                    RectF(box[0].toFloat() / image.width, box[1].toFloat() / image.height, box[2].toFloat() / image.width, box[3].toFloat() / image.height),
                    Rect(box[0], box[1], box[2], box[3]),
                    iterator.confidence(level),
                    type
                )
            )
        } while (iterator.next(level))
        return blocks
    }
}
