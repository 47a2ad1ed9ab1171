/*
 * Recognizes text with Tesseract from a single bitmap, a list of stored pages or a list of image
 * URIs, and builds one OcrPage per image. The OcrPage holds the full text plus paragraph, line and
 * word blocks with pixel and normalized boxes. recognize checks the OCR feature, and
 * recognizeInput creates one TessBaseAPI with the configured language tags and dispatches on the
 * input kind. Each recognize helper ends that API in a finally block, so an API serves exactly one
 * input. IOExceptions are logged and turn into an empty result.
 */
package ocr

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Rect
import android.graphics.RectF
import android.os.SystemClock
import android.text.TextUtils
import app.document.Document
import app.document.OcrLanguage
import app.listener.SdkFeature
import app.ocr.DefaultOcrPdfService
import com.googlecode.leptonica.android.Pix
import com.googlecode.tesseract.android.ResultIterator
import com.googlecode.tesseract.android.TessBaseAPI
import io.gallero.ocr.model.OcrPage
import io.gallero.ocr.model.OcrResultBlock
import io.gallero.sap.SapManager
import io.gallero.sdk.exceptions.imageprocessing.BitmapAccessException
import io.gallero.sdk.persistence.BlobStoreStrategy
import io.gallero.sdk.persistence.Page
import io.gallero.sdk.persistence.PageFileStorage
import io.gallero.sdk.persistence.fileio.FileIOProcessor
import io.gallero.sdk.util.log.Logger
import java.io.File
import java.io.IOException
import logging.AppLogger
import recognition.OcrEngine
import recognition.OcrResult2

class TesseractOcr(
        private val sapManager: SapManager,
        private val languages: Set<OcrLanguage>,
        private val blobStoreStrategy: BlobStoreStrategy,
        private val pageFileStorage: PageFileStorage,
        private val fileIOProcessor: FileIOProcessor,
        private val ocrSettings: OcrSettings,
        private val bitmapBinarizer: PdfRenderer2.BitmapBinarizer,
        private val input: DefaultOcrPdfService.OcrInput
) : OcrEngine {

    private val logger: Logger = AppLogger.logger

    // region Tesseract helpers

    private fun createTessApi(languageCodes: List<String>): TessBaseAPI {
        val tess = TessBaseAPI()

        // Language tags are joined with "+", the form Tesseract uses for several languages: tags A
        // and B become "A+B". The trained data is read from the blob store's OCR data directory.
        tess.init(blobStoreStrategy.ocrDataDirectory.toString(), TextUtils.join("+", languageCodes))

        // Automatic page segmentation with orientation and script detection.
        tess.pageSegMode = TessBaseAPI.PageSegMode.PSM_AUTO_OSD

        return tess
    }

    /**
     * Must run after setImage; each readBlocks call takes its own thresholded image and iterator
     * and frees them, so the three levels can be read one after another.
     */
    private fun TessBaseAPI.readPage(): OcrPage {
        val text = utF8Text
        val paragraphs = readBlocks(this, TessBaseAPI.PageIteratorLevel.RIL_PARA, OcrResultBlock.OcrResultBlockType.PARAGRAPH)
        val lines = readBlocks(this, TessBaseAPI.PageIteratorLevel.RIL_TEXTLINE, OcrResultBlock.OcrResultBlockType.LINE)
        val words = readBlocks(this, TessBaseAPI.PageIteratorLevel.RIL_WORD, OcrResultBlock.OcrResultBlockType.WORD)
        return OcrPage(text, paragraphs, lines, words)
    }

    /**
     * Normalized boxes divide x by pix.width and y by pix.height; if no thresholded image exists, or
     * the box does not have four values, empty rects are kept.
     */
    private fun readBlock(it: ResultIterator, level: Int, pix: Pix?, type: OcrResultBlock.OcrResultBlockType): OcrResultBlock {
        // A null text at this level becomes an empty string.
        val text: String = it.getUTF8Text(level) ?: ""
        val coordsArray = it.getBoundingBox(level)
        var boundingBox: Rect = Rect()
        var boundingBoxNorm: RectF = RectF()
        // Example: box (10, 20, 110, 70) on a 200 by 100 image gives the normalized rect (0.05,
        // 0.2, 0.55, 0.7).
        if (coordsArray.size == 4) {
            boundingBox = Rect(coordsArray[0], coordsArray[1], coordsArray[2], coordsArray[3])
            pix?.let {
                boundingBoxNorm = RectF(
                        coordsArray[0].toFloat() / pix.width,
                        coordsArray[1].toFloat() / pix.height,
                        coordsArray[2].toFloat() / pix.width,
                        coordsArray[3].toFloat() / pix.height)
            }
        }
        return OcrResultBlock(text, boundingBoxNorm, boundingBox, it.confidence(level), type)
    }

    private fun resolvePageFile(page: Page): File {
        val docPageImageFile = File(pageFileStorage.getImageURI(page.pageId, PageFileStorage.PageFileType.DOCUMENT).path)
        val origPageImageFile = File(pageFileStorage.getImageURI(page.pageId, PageFileStorage.PageFileType.ORIGINAL).path)

        // Prefers the processed document image and falls back to the original when it is missing;
        // callers still check existence, so a page with neither file is skipped.
        return if (!docPageImageFile.exists()) origPageImageFile else docPageImageFile
    }

    private fun readBlocks(it: TessBaseAPI, level: Int, type: OcrResultBlock.OcrResultBlockType): List<OcrResultBlock> {
        val blocks: MutableList<OcrResultBlock> = mutableListOf()
        val pix = it.thresholdedImage
        val resultIterator = it.resultIterator
        try {
            // begin places the iterator on the first element, which is read before next is called;
            // next(level) then advances at the same level until it returns false.
            resultIterator.begin()
            blocks.add(readBlock(resultIterator, level, pix, type))
            while (resultIterator.next(level)) {
                blocks.add(readBlock(resultIterator, level, pix, type))
            }
        } finally {
            // The iterator and the thresholded image are freed even if reading a block fails.
            resultIterator.delete()
            pix?.recycle()
        }
        return blocks
    }

    private fun recognizeBitmap(bitmapSrc: DefaultOcrPdfService.BitmapInput, api: TessBaseAPI): List<OcrPage> {
        try {
            // A single bitmap is binarized with false as the second argument, while stored pages
            // and URIs pass true.
            val bitmap: Bitmap = if (ocrSettings.binarizeImage) {
                bitmapBinarizer.binarize(bitmapSrc.bitmap, false)
            } else bitmapSrc.bitmap
            api.setImage(bitmap)
            return listOf(api.readPage())
        } finally {
            // Ending the API here makes it unusable afterwards, which is why recognizeInput
            // creates a new one for each input.
            api.end()
        }
    }

    private fun recognizePages(inputSrc: DefaultOcrPdfService.PagesInput, api: TessBaseAPI): List<OcrPage> {
        val pages: MutableList<OcrPage> = mutableListOf()
        try {
            inputSrc.pages.forEach { p ->
                val originalImageFile = resolvePageFile(p)
                // Pages with no image file are skipped, so the result can hold fewer pages than
                // the input.
                if (originalImageFile.exists()) {
                    // An image that exists but cannot be decoded throws BitmapAccessException and
                    // stops the loop; the finally block still ends the API.
                    val origBitmap = pageFileStorage.getImage(originalImageFile)
                            ?: throw BitmapAccessException("Cannot decode an image for PDF page.")
                    if (ocrSettings.binarizeImage) {
                        api.setImage(bitmapBinarizer.binarize(origBitmap, true))
                    } else {
                        api.setImage(origBitmap)
                    }
                    origBitmap.recycle()
                    pages.add(api.readPage())
                }
            }
        } finally {
            api.end()
        }
        return pages
    }

    private fun recognizeUris(inputSrc: DefaultOcrPdfService.UrisInput, api: TessBaseAPI): List<OcrPage> {
        val pages: MutableList<OcrPage> = mutableListOf()
        try {
            inputSrc.uris.forEach { uri ->
                val file = File(uri.path)
                // A missing file is skipped without an error, as with stored pages.
                if (file.exists()) {
                    // Encrypted files are decrypted through the processor; plain files are decoded
                    // directly. Either way an undecodable image raises an IOException.
                    val bitmap = if (inputSrc.encryptedInput) {
                        fileIOProcessor.readImage(uri)
                                ?: throw IOException("Cannot decode an image for PDF page.")
                    } else BitmapFactory.decodeFile(uri.path)
                            ?: throw IOException("Cannot decode an image for PDF page.")

                    if (ocrSettings.binarizeImage) {
                        api.setImage(bitmapBinarizer.binarize(bitmap, true))
                    } else {
                        api.setImage(bitmap)
                    }
                    bitmap.recycle()
                    pages.add(api.readPage())
                }
            }
        } finally {
            api.end()
        }

        return pages
    }

    private fun recognizeInput(input: DefaultOcrPdfService.OcrInput, languages: Set<OcrLanguage>): OcrResult2 {
        // One API is created per call with tags derived from the language set; each branch below
        // ends it.
        val api = createTessApi(OcrLanguage.toOcrBlobTags(languages))
        // Recognizes text and creates an OcrPage per page
        val pages: List<OcrPage> = when (input) {
            is DefaultOcrPdfService.BitmapInput -> recognizeBitmap(input, api)
            is DefaultOcrPdfService.PagesInput -> recognizePages(input, api)
            is DefaultOcrPdfService.UrisInput -> recognizeUris(input, api)
        }
        // Returns one OcrResult object filled with recognized pages
        return OcrResult2(Document(), null, pages)
    }

    private fun logElapsed(start: Long) {
        val end = SystemClock.elapsedRealtime()
        val totalTimeSec = (end - start) / 1000f
        logger.logInformation("OCR", "Ocr total: " + totalTimeSec + " sec")
    }

    // endregion

    private fun recognizeLanguages(input: DefaultOcrPdfService.OcrInput, languages: Set<OcrLanguage>): OcrResult2 {
        logger.logInformation("OCR", "Starting OCR with languages: $languages")
        return recognizeInput(input, languages)
    }

    override fun recognize(): OcrResult2 {
        var ocrResult = OcrResult2(null, null, emptyList())

        // Only the OCR feature is checked here, unlike the fallback engine, which also needs PDF
        // creation.
        if (!sapManager.isFeatureEnabled(SdkFeature.OCR)) return ocrResult

        val start = SystemClock.elapsedRealtime()

        try {
            // Any IOException, for example an undecodable URI image, is logged and leaves the
            // empty result; the elapsed time is logged either way.
            ocrResult = recognizeLanguages(input, languages)
        } catch (e: IOException) {
            logger.logException(e)
        }

        logElapsed(start)

        return ocrResult
    }
}
