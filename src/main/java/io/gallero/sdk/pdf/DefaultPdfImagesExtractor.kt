/*
 * Subclasses compute a bitmap size with calculatePageSize and then pass it to renderBitmap, both
 * working on an open PdfRenderer.Page.
 */
package io.gallero.sdk.pdf

import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.pdf.PdfRenderer
import io.gallero.sdk.persistence.fileio.FileIOProcessor

/**
 * Renders PDF pages to bitmaps with Android's PdfRenderer.
 */
open class DefaultPdfImagesExtractor(protected val fileIOProcessor: FileIOProcessor) : PdfImagesExtractor {

    /**
     * The bitmap size for a page: its size in points times the scaling, e.g. an A4 page (595 x 842)
     * at 2.0 gives 1190 x 1684.
     */
    protected fun calculatePageSize(scaling: Float, page: PdfRenderer.Page): Pair<Int, Int> =
        (page.width * scaling).toInt() to (page.height * scaling).toInt()

    /**
     * Draws the page over a white bitmap of the given size, as it is shown on a display.
     */
    protected fun renderBitmap(width: Int, height: Int, bitmapConfig: Bitmap.Config, page: PdfRenderer.Page): Bitmap {
        val bitmap = Bitmap.createBitmap(width, height, bitmapConfig)
        // A new bitmap is fully transparent; filling it white first keeps areas the page does not
        // paint from staying transparent.
        bitmap.eraseColor(Color.WHITE)
        // A null clip and transform render the whole page scaled to the bitmap's size.
        page.render(bitmap, null, null, PdfRenderer.Page.RENDER_MODE_FOR_DISPLAY)
        return bitmap
    }
}
