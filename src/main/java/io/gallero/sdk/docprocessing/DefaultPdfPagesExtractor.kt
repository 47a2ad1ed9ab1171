/*
 * Imports a PDF by rendering each page into a bitmap with Android's PdfRenderer, storing it
 * through the page file storage and collecting the strings that storage returns. Page sizing and
 * bitmap rendering come from the inherited image extractor. Cancellation is checked before each
 * page. Once the import is cancelled, every page already stored is removed and the call fails.
 */
package io.gallero.sdk.docprocessing

import android.graphics.Bitmap
import android.graphics.pdf.PdfRenderer
import android.os.ParcelFileDescriptor
import io.gallero.sdk.exceptions.OperationCancelledException
import io.gallero.sdk.exceptions.docprocessing.PdfImportException
import io.gallero.sdk.pdf.DefaultPdfImagesExtractor
import io.gallero.sdk.persistence.PageFileStorage
import io.gallero.sdk.persistence.PageImageSource
import io.gallero.sdk.persistence.fileio.FileIOProcessor
import java.io.File
import java.io.IOException
import callback.CancelCallback
import callback.ProgressCallback

class DefaultPdfPagesExtractor(
    val pageFileStorage: PageFileStorage,
    fileIOProcessor: FileIOProcessor
) : DefaultPdfImagesExtractor(fileIOProcessor), PdfPagesExtractor {

    override fun pagesFromPdf(
        pdfFile: File,
        scaling: Float,
        bitmapConfig: Bitmap.Config,
        cancelCallback: CancelCallback?,
        progressCallback: ProgressCallback?
    ): List<String> {
        val pages = mutableListOf<String>()
        try {
            val renderer =
                PdfRenderer(ParcelFileDescriptor.open(pdfFile, ParcelFileDescriptor.MODE_READ_ONLY))
            for (i in 0 until renderer.pageCount) {
                if (cancelCallback?.isCancelled() == true) {
                    break
                }
                val page = renderer.openPage(i)
                val (width, height) = calculatePageSize(scaling, page)
                val bitmap = renderBitmap(width, height, bitmapConfig, page)
                pages.add(pageFileStorage.add(bitmap, PageImageSource.IMPORT))
                bitmap.recycle()
                page.close()
                // The index is zero-based, so a 3-page file reports 0/3, 1/3 and 2/3.
                progressCallback?.onProgress(i, renderer.pageCount)
            }
            renderer.close()
        } catch (e: IOException) {
            // An IOException from opening or rendering is rethrown as PdfImportException, with a
            // fallback message when it has none.
            throw PdfImportException(e.message ?: "Error while converting pdf to pages")
        }

        // This is checked again after the loop so that a cancel arriving during the last page
        // still discards the stored pages.
        if (cancelCallback?.isCancelled() == true) {
            pages.forEach(pageFileStorage::remove)
            pages.clear()
            throw OperationCancelledException()
        }
        return pages
    }
}
