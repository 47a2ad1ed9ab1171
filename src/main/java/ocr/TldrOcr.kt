/*
 * Recognizes text with TldrRecognizer from a single bitmap, a list of stored pages or a list of
 * image URIs, producing one OcrPage per readable image. The input is optionally binarized first,
 * as in the Tesseract engine. recognize checks the OCR feature, times the run and delegates to
 * recognizeInput, which dispatches on the input kind. A null page from the recognizer is replaced
 * by an empty OcrPage, so every image that exists and decodes yields exactly one page.
 * IOExceptions are logged and give an empty result.
 */
package ocr

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.os.SystemClock
import app.document.Document
import app.listener.SdkFeature
import app.ocr.DefaultOcrPdfService
import io.gallero.ocr.TldrRecognizer
import io.gallero.ocr.model.OcrPage
import io.gallero.sap.SapManager
import io.gallero.sdk.exceptions.imageprocessing.BitmapAccessException
import io.gallero.sdk.persistence.Page
import io.gallero.sdk.persistence.PageFileStorage
import io.gallero.sdk.persistence.fileio.FileIOProcessor
import io.gallero.sdk.util.log.Logger
import java.io.File
import java.io.IOException
import logging.AppLogger
import recognition.OcrEngine
import recognition.OcrResult2

class TldrOcr(
        private val sapManager: SapManager,
        private val pageFileStorage: PageFileStorage,
        private val fileIOProcessor: FileIOProcessor,
        private val ocrSettings: OcrSettings,
        private val bitmapBinarizer: PdfRenderer2.BitmapBinarizer,
        private val input: DefaultOcrPdfService.OcrInput
) : OcrEngine {

    private val logger: Logger = AppLogger.logger

    // region TLDR helpers

    private fun resolvePageFile(page: Page): File {
        val docPageImageFile = File(pageFileStorage.getImageURI(page.pageId, PageFileStorage.PageFileType.DOCUMENT).path)
        val origPageImageFile = File(pageFileStorage.getImageURI(page.pageId, PageFileStorage.PageFileType.ORIGINAL).path)

        // Uses the processed document image when it exists and the original otherwise; callers
        // skip the page if that file is missing too.
        return if (!docPageImageFile.exists()) origPageImageFile else docPageImageFile
    }

    private fun recognizeBitmap(inputSrc: DefaultOcrPdfService.BitmapInput): List<OcrPage> {
        val bitmap: Bitmap = if (ocrSettings.binarizeImage) {
            // A single bitmap passes false to the binarizer, while stored pages and URIs pass
            // true.
            bitmapBinarizer.binarize(inputSrc.bitmap, false)
        } else inputSrc.bitmap

        val page = TldrRecognizer().recognizeBitmap(bitmap, 0)
        // The result always has one page; a null recognition becomes an OcrPage with empty text
        // and no blocks.
        return listOf(page ?: OcrPage("", emptyList(), emptyList(), emptyList()))
    }

    private fun recognizePages(inputSrc: DefaultOcrPdfService.PagesInput): List<OcrPage> {
        val pages: MutableList<OcrPage> = mutableListOf()
        // One recognizer is shared by every page in this call.
        val api = TldrRecognizer()
        inputSrc.pages.forEach { p ->
            val originalImageFile = resolvePageFile(p)
            if (originalImageFile.exists()) {
                // An undecodable image throws BitmapAccessException, which ends the whole input
                // rather than skipping that page.
                val origBitmap = pageFileStorage.getImage(originalImageFile)
                        ?: throw BitmapAccessException("Cannot decode an image for PDF page.")
                val page = if (ocrSettings.binarizeImage) {
                    api.recognizeBitmap(bitmapBinarizer.binarize(origBitmap, true), 0)
                } else api.recognizeBitmap(origBitmap, 0)

                origBitmap.recycle()
                // Empty placeholder pages keep the output aligned with the images that exist, but
                // missing files are still skipped.
                pages.add(page ?: OcrPage("", emptyList(), emptyList(), emptyList()))
            }
        }

        return pages
    }

    private fun recognizeUris(inputSrc: DefaultOcrPdfService.UrisInput): List<OcrPage> {
        val pages: MutableList<OcrPage> = mutableListOf()
        val api = TldrRecognizer()

        inputSrc.uris.forEach { uri ->
            val file = File(uri.path)
            if (file.exists()) {
                // Encrypted input is read through the processor, plain files are decoded directly,
                // and a null bitmap either way raises an IOException that recognize logs.
                val bitmap = if (inputSrc.encryptedInput) {
                    fileIOProcessor.readImage(uri) ?: throw IOException("Cannot decode an image for PDF page.")
                } else BitmapFactory.decodeFile(uri.path) ?: throw IOException("Cannot decode an image for PDF page.")

                val page = if (ocrSettings.binarizeImage) {
                    api.recognizeBitmap(bitmapBinarizer.binarize(bitmap, true), 0)
                } else api.recognizeBitmap(bitmap, 0)

                bitmap.recycle()
                pages.add(page ?: OcrPage("", emptyList(), emptyList(), emptyList()))
            }
        }

        return pages
    }

    /**
     * The when has no else, so a new input kind needs a branch here.
     */
    private fun recognizeInput(input: DefaultOcrPdfService.OcrInput): OcrResult2 {
        logger.logInformation("OCR", "Starting OCR")
        // Recognizes text and creates an OcrPage per page
        val pages: List<OcrPage> = when (input) {
            is DefaultOcrPdfService.BitmapInput -> recognizeBitmap(input)
            is DefaultOcrPdfService.PagesInput -> recognizePages(input)
            is DefaultOcrPdfService.UrisInput -> recognizeUris(input)
        }
        // Returns one OcrResult object filled with recognized pages
        return OcrResult2(Document(), null, pages)
    }

    private fun logElapsed(start: Long) {
        val end = SystemClock.elapsedRealtime()
        // Example: 1500 ms of elapsed time logs as 1.5 sec.
        val totalTimeSec = (end - start) / 1000f
        logger.logInformation("OCR", "Ocr total: " + totalTimeSec + " sec")
    }

    // endregion

    override fun recognize(): OcrResult2 {
        var ocrResult = OcrResult2(null, null, emptyList())

        // Only the OCR feature is checked; when it is disabled, nothing is recognized or timed.
        if (!sapManager.isFeatureEnabled(SdkFeature.OCR)) return ocrResult

        val start = SystemClock.elapsedRealtime()
        try {
            // An IOException is logged and the empty result is returned; the elapsed time is still
            // logged.
            ocrResult = recognizeInput(input)
        } catch (e: IOException) {
            logger.logException(e)
        }

        logElapsed(start)

        return ocrResult
    }
}
