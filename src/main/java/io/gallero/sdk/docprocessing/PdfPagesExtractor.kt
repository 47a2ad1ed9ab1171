package io.gallero.sdk.docprocessing

import android.graphics.Bitmap
import callback.CancelCallback
import callback.ProgressCallback
import java.io.File

/**
 * Extracts pages from a PDF file
 */
interface PdfPagesExtractor {
    /**
     * Renders the PDF into Bitmap
     * @param pdfFile PDF file from which the pages are taken and converted to Bitmaps
     * @param scaling Scaling to apply when converting PDF page to Bitmap
     * @param bitmapConfig Bitmap configuration
     * @param cancelCallback Callback from where it can be determined whether image processing has been canceled.
     * @param progressCallback Callback with information about current progress.
     * @return URIs to the created bitmap images
     */
    fun pagesFromPdf(
        pdfFile: File,
        scaling: Float = DEFAULT_SCALING,
        bitmapConfig: Bitmap.Config = Bitmap.Config.ARGB_8888,
        cancelCallback: CancelCallback? = null,
        progressCallback: ProgressCallback? = null
    ): List<String>

    /**
     * DEFAULT_SCALING is the default for the scaling parameter of pagesFromPdf. DEFAULT_QUALITY is
     * not referenced by anything in this interface.
     */
    companion object {

        /**
         * The scaling of the image resolution when converting PDF to Bitmaps.
         */
        const val DEFAULT_SCALING = 2.0f

        /**
         * The default quality of the image decoding from PDF page.
         */
        const val DEFAULT_QUALITY = 90
    }
}
