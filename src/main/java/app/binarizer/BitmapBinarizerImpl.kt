/*
 * Adapts the SDK image processor to the OCR renderer's binarizer contract by running one BINARIZED
 * filter over each page bitmap.
 */
package app.binarizer

import android.graphics.Bitmap
import io.gallero.sdk.process.FilterOperation
import io.gallero.sdk.process.ImageFilterType
import io.gallero.sdk.process.ImageProcessor
import ocr.PdfRenderer2

/**
 * Binarizes page images for OCR (when OcrSettings.binarizeImage is on) with the SDK's image
 * processor. With recycle set, the source bitmap is recycled once the binarized copy exists.
 */
class BitmapBinarizerImpl(private val imageProcessor: ImageProcessor) : PdfRenderer2.BitmapBinarizer {

    override fun binarize(bitmap: Bitmap, recycle: Boolean): Bitmap {
        val binarized = imageProcessor.processBitmap(bitmap, FilterOperation(ImageFilterType.BINARIZED))
        // Recycles only when the processor returned a new bitmap; recycling an input that is also
        // the result would hand back a dead bitmap.
        if (recycle && binarized !== bitmap) {
            bitmap.recycle()
        }
        return binarized
    }
}
