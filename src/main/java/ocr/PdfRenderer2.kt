/*
 * Picks an OCR engine from the input's engine mode and returns a RenderJob that the caller drives
 * one page at a time. Each recognizeNextPage call recognizes the next input page, adds it to a
 * searchable PDF and makes that page's text and paragraph, line and word blocks available through
 * the getters. The Tesseract job uses a native TessBaseAPI loaded with language data from the blob
 * store; the Gallero job uses TldrPdfRenderer. Both open the PDF on the first call and close it on
 * the last page. When fileIOProcessor.useEncryption is on, they write the buffered output through
 * fileIOProcessor. release() clears the shared composer cache and, for Tesseract, ends the native
 * engine.
 */
package ocr

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Rect
import android.graphics.RectF
import android.net.Uri
import android.text.TextUtils
import app.document.Document
import app.document.OcrLanguage
import app.ocr.DefaultOcrPdfService
import app.ocr.OcrPdfService.EngineMode
import app.util.FileUtils
import com.googlecode.leptonica.android.Pix
import com.googlecode.leptonica.android.ReadFile
import com.googlecode.tesseract.android.ResultIterator
import com.googlecode.tesseract.android.TessBaseAPI
import com.googlecode.tesseract.android.TessPdfRenderer
import io.gallero.ocr.model.OcrPage
import io.gallero.ocr.model.OcrResultBlock
import io.gallero.ocr.model.OcrResultBlock.OcrResultBlockType
import io.gallero.ocr.pdf.TldrPdfRenderer
import io.gallero.pdf.model.PdfConfig
import io.gallero.sdk.docprocessing.compose.ComposerCache
import io.gallero.sdk.exceptions.imageprocessing.BitmapAccessException
import io.gallero.sdk.persistence.BlobStoreStrategy
import io.gallero.sdk.persistence.DocumentStoreStrategy
import io.gallero.sdk.persistence.Page
import io.gallero.sdk.persistence.PageFileStorage
import io.gallero.sdk.persistence.PageFileStorage.PageFileType
import io.gallero.sdk.persistence.fileio.FileIOProcessor
import java.io.File
import java.io.FileNotFoundException
import java.io.IOException
import java.util.UUID

/**
 * Both inner jobs reach these collaborators through the outer instance. documentStore locates the
 * output PDF, pageFileStorage resolves page images, blobStore supplies Tesseract language data,
 * and composerCache gives the directory for temp images that release() clears.
 */
class PdfRenderer2 constructor(
    private val documentStore: DocumentStoreStrategy,
    private val pageFileStorage: PageFileStorage,
    private val blobStore: BlobStoreStrategy,
    private val binarizer: BitmapBinarizer,
    private val fileIOProcessor: FileIOProcessor,
    private val composerCache: ComposerCache,

    ) {

    // рендер документа должен обязательно начинаться с страницы 0

    /**
     * Creates document PDF Renderer
     */
    fun createRenderer(document: Document, recognizerInput: DefaultOcrPdfService.OcrInput, languages: Collection<OcrLanguage>, ocrSettings: OcrSettings): RenderJob {

        // The when covers every EngineMode. Languages and ocrSettings reach only the Tesseract
        // job; the Gallero job does not receive them.
        return when(recognizerInput.engineMode) {

            EngineMode.TESSERACT -> TesseractRenderer(document, recognizerInput, languages, ocrSettings)
            EngineMode.GALLERO_OCR -> GalleroOcrRenderer(document, recognizerInput)
        }
    }

    companion object OcrEngineCompanion

    /**
     * TesseractRenderer calls this with recycle = false, recycles the returned bitmap itself and
     * recycles the source bitmap separately.
     */
    interface BitmapBinarizer {
        fun binarize(bitmap: Bitmap, recycle: Boolean): Bitmap
    }

    /**
     * recognizeNextPage returns true after handling one page and false once pageCount pages are
     * done. Each call starts by discarding the previous page's results, so the getters report only
     * the most recent page.
     */
    interface RenderJob {
        @Throws(IOException::class)
        fun recognizeNextPage(): Boolean

        fun release()
        /**
         * Get the detected text.
         *
         * @return The detected text or empty string if nothing was recognized.
         */
        fun getDetectedText(): String
        /**
         * Get the paragraph elements from the OCR result.
         *
         * @return List of paragraph elements or empty list if nothing was recognized.
         */
        fun getParagraphs(): List<OcrResultBlock>


        /**
         * Get the word elements from the OCR result.
         *
         * @return List of word elements or empty list if nothing was recognized.
         */
        fun getWords(): List<OcrResultBlock>

        /**
         * Get the line elements from the OCR result.
         *
         * @return List of line elements or empty list if nothing was recognized.
         */
        fun getLines(): List<OcrResultBlock>
    }

    /**
     * Tesseract based PDF Renderer
     */
    internal inner class TesseractRenderer(
        document: Document,
        private val recognizerInput: DefaultOcrPdfService.OcrInput,
        languages: Collection<OcrLanguage>,
        private val ocrSettings: OcrSettings,
        ) : RenderJob {

        /**
         * Index of the next input page. It decides when the PDF is begun (0) and ended (pageCount
         * - 1), and when calls stop returning true.
         */
        private var pageIndex: Int = 0
        /**
         * These per-page result holders are replaced by reset() rather than cleared. A list handed
         * out by a getter therefore keeps the older page's blocks.
         */
        private var paragraphResults: MutableList<OcrResultBlock> = ArrayList()
        private var lineResults: MutableList<OcrResultBlock> = ArrayList()
        private var wordResults: MutableList<OcrResultBlock> = ArrayList()
        private var detectedTextBuilder: StringBuilder = StringBuilder()
        /**
         * The PDF target in the document directory. Tesseract writes it by path when encryption is
         * off; with encryption it is written from the output buffer at the end.
         */
        private val outputFile: File
        private val tessBaseAPI: TessBaseAPI
        private val tessPdfRenderer: TessPdfRenderer

        /**
         * Call once the page loop is finished. It ends the native engine, so the job should not be
         * used afterwards.
         */
        override fun release() {
            composerCache.clear()
            tessBaseAPI.end()
            tessPdfRenderer.recycle()
        }

        /**
         * The document directory is created before the output path is resolved. With encryption
         * on, TessPdfRenderer gets no output path, and the PDF is fetched later with
         * getOutputBuffer.
         */
        init {
            documentStore.getDocumentDir(document.id).mkdirs()
            outputFile = documentStore.getDocumentFile(document.id, document.name)
            tessBaseAPI = createTessBaseAPI(OcrLanguage.toOcrBlobTags(languages))
            tessPdfRenderer = if (fileIOProcessor.useEncryption) TessPdfRenderer(tessBaseAPI) else TessPdfRenderer(tessBaseAPI, FileUtils.getPdfOutputPath(outputFile))
        }

        override fun getDetectedText(): String {
            return detectedTextBuilder.toString()
        }

        override fun getParagraphs(): List<OcrResultBlock> {
            return paragraphResults
        }

        /**
         * Call repeatedly until it returns false; the PDF is finished only by the call that
         * handles the last page.
         */
        @Throws(IOException::class)
        override fun recognizeNextPage(): Boolean {
            reset()

            // The Tesseract document is begun on the very first call, before the page-count check
            // runs.
            if (pageIndex == 0) {
                tessBaseAPI.beginDocument(tessPdfRenderer)
            }

            // Once every page has been handled, further calls return false without touching the
            // engine.
            if (pageIndex >= recognizerInput.pageCount) {
                return false
            }

            // BitmapInput is rejected by this job and is accepted only by the Gallero job. Uri and
            // page inputs are indexed by pageIndex.
            when (recognizerInput) {
                is DefaultOcrPdfService.PagesInput -> {
                    processPage(recognizerInput.pages[pageIndex])
                }
                is DefaultOcrPdfService.BitmapInput -> {
                    throw IOException("Tesseract based OcrPdfRenderer doesn't support Bitmap as an input source!")
                }
                is DefaultOcrPdfService.UrisInput -> {
                    processUri(recognizerInput.uris[pageIndex], recognizerInput.encryptedInput)
                }
            }

            // The call for the last page closes the PDF. For example, with pageCount 3 the calls
            // for indexes 0, 1 and 2 return true, the third ends the document and the fourth
            // returns false.
            if (pageIndex == recognizerInput.pageCount - 1) {
                tessBaseAPI.endDocument(tessPdfRenderer)
                if (fileIOProcessor.useEncryption) {
                    fileIOProcessor.write(tessBaseAPI.getOutputBuffer(tessPdfRenderer), outputFile)
                }
            }

            pageIndex++
            return true
        }

        override fun getWords(): List<OcrResultBlock> {
            return wordResults
        }

        override fun getLines(): List<OcrResultBlock> {
            return lineResults
        }

        /**
         * The language codes are joined with "+" into one Tesseract language string, for example
         * ["eng", "deu"] becomes "eng+deu". The traineddata is read from
         * blobStore.ocrDataDirectory.
         */
        private fun createTessBaseAPI(languageCodes: List<String>): TessBaseAPI {
            val tessBaseAPI = TessBaseAPI()
            tessBaseAPI.init(blobStore.ocrDataDirectory.toString(), TextUtils.join("+", languageCodes))
            tessBaseAPI.setPageSegMode(1)
            return tessBaseAPI
        }

        /**
         * Create a recognized [OcrResultBlock] from a [ResultIterator].
         *
         * @param resultIterator the result iterator
         * @param pageIteratorLevel the iterator level
         * @param thresholdedImage the thresholded page image used for the relative bounds, may be null
         * @param blockType the type of the paragraph, line or word
         * @return recognized OcrResultBlock
         */
        private fun createBlock(
            resultIterator: ResultIterator,
            pageIteratorLevel: Int,
            thresholdedImage: Pix?,
            blockType: OcrResultBlockType,
        ): OcrResultBlock {

            // Null text from the iterator becomes an empty string, so every block has non-null
            // text.
            val text = resultIterator.getUTF8Text(pageIteratorLevel) ?: ""
            var percentBox = RectF()
            var pixelBox = Rect()
            val rect = resultIterator.getBoundingBox(pageIteratorLevel)

            // Both boxes stay empty unless the iterator returns exactly four coordinates.
            if (rect.size == 4) {
                // BoundingBox array is organized as left, top, right, bottom
                pixelBox = Rect(rect[0], rect[1], rect[2], rect[3])

                // The relative box divides pixel coordinates by the thresholded image size. For
                // example, [50, 100, 250, 150] on a 500x1000 image gives (0.1, 0.1, 0.5, 0.15).
                if (thresholdedImage != null) {
                    percentBox = RectF((rect[0].toFloat() / thresholdedImage.width), (rect[1].toFloat() / thresholdedImage.height),
                        (rect[2].toFloat() / thresholdedImage.width), (rect[3].toFloat() / thresholdedImage.height)
                    )
                }
            }

            val confidence = resultIterator.confidence(pageIteratorLevel)
            return OcrResultBlock(text, percentBox, pixelBox, confidence, blockType)
        }

        @Throws(IOException::class)
        private fun createTempImage(tempFileName: String, imageFile: File): File {
            // Temp images live in the composer cache directory, which is created on demand and
            // wiped by release().
            val cacheDir = composerCache.getCacheDir()
            if (!cacheDir.exists()) {
                cacheDir.mkdirs()
            }
            // The temp file name carries the page id or a random UUID. createTempFile already
            // creates an empty file, so the copy must overwrite it.
            val tempImageFile = File.createTempFile("gallero_", tempFileName + "_pdf_image", cacheDir)
            imageFile.copyTo(tempImageFile, true)
            return tempImageFile
        }

        /**
         * Reads the engine's results for the page it last recognized, at one iterator level. The
         * element at begin() is added first, then one more for each successful next(). The
         * iterator is deleted and the thresholded image recycled here, after the block sizes have
         * been read from it.
         */
        private fun extractBlocks(tessBaseAPI: TessBaseAPI, pageIteratorLevel: Int, blockType: OcrResultBlockType): List<OcrResultBlock> {
            val blocks: MutableList<OcrResultBlock> = ArrayList()
            val thresholdedImage = tessBaseAPI.thresholdedImage
            val iterator = tessBaseAPI.resultIterator

            iterator.begin()
            blocks.add(createBlock(iterator, pageIteratorLevel, thresholdedImage, blockType))
            while (iterator.next(pageIteratorLevel)) {
                blocks.add(createBlock(iterator, pageIteratorLevel, thresholdedImage, blockType))
            }
            iterator.delete()
            thresholdedImage?.recycle()
            return blocks
        }

        /**
         * Process the URI input.
         */
        @Throws(IOException::class)
        private fun processUri(uri: Uri, encrypted: Boolean) {
            // uri.path!! throws NullPointerException for a URI without a path. A random UUID names
            // the temp image for Uri inputs.
            val imageFile = File(uri.path!!)
            processImage(imageFile, encrypted, UUID.randomUUID().toString())
        }

        /**
         * Process the DocumentPage [Page] input.
         */
        @Throws(IOException::class)
        private fun processPage(page: Page) {
            // Prefers the DOCUMENT image and falls back to ORIGINAL when that file does not exist.
            // Page images are always treated as encrypted input, and the pageId names the temp
            // file.
            val documentImageFile = File(pageFileStorage.getImageURI(page.pageId, PageFileType.DOCUMENT).path!!)
            val originalImageFile = File(pageFileStorage.getImageURI(page.pageId, PageFileType.ORIGINAL).path!!)

            val imageFile = when {
                !documentImageFile.exists() -> originalImageFile
                else -> documentImageFile
            }

            processImage(imageFile, true, page.pageId)
        }

        /**
         * Process the image file input for Tesseract.
         */
        @Throws(IOException::class)
        private fun processImage(file: File, encrypted: Boolean, tempFileName: String) {
            // A missing file is skipped silently: nothing is added to the PDF or to the results,
            // but the caller still advances pageIndex.
            if (!file.exists()) return

            // Encrypted input is decoded through fileIOProcessor and plain input through
            // BitmapFactory. Either decode returning null raises BitmapAccessException.
            val bitmap: Bitmap = when (encrypted){
                true -> fileIOProcessor.readImage(file)
                    ?: throw BitmapAccessException("Cannot decode an image for PDF page.")
                false -> BitmapFactory.decodeFile(file.path)
                    ?: throw BitmapAccessException("Cannot decode an image for PDF page.")
            }

            val pix:Pix

            // In this branch the binarized Pix is passed as the first argument of
            // addPageToDocument. The unbinarized image is passed as the second, either as a Pix or
            // as a temp file copy.
            if (ocrSettings.binarizeImage) {
                // binarize the original image before passing it to Tesseract
                val binarizeFilter = binarizer.binarize(bitmap, false)
                pix = ReadFile.readBitmap(binarizeFilter)
                binarizeFilter.recycle()

                // The original goes in as a Pix only when both the input is encrypted and
                // encryption is on. Otherwise a temp copy of the source file is passed by path and
                // deleted afterwards.
                if (encrypted && fileIOProcessor.useEncryption) {
                    val pixCrypt = ReadFile.readBitmap(bitmap)
                    tessBaseAPI.addPageToDocument(pix, pixCrypt, tessPdfRenderer)
                    pixCrypt.recycle()
                } else {
                    val tempImageFile = createTempImage(tempFileName, file)
                    if (!tessBaseAPI.addPageToDocument(pix, tempImageFile.path, tessPdfRenderer)) {
                        throw Error("Failed to render document.")
                    }
                    tempImageFile.delete()
                }
                // The decoded bitmap is recycled only after both addPageToDocument paths are done
                // with it.
                bitmap.recycle()
            } else {
                // if no binarization , use Pix form input image and transfer it directly to Tesseract.
                pix = ReadFile.readBitmap(bitmap)
                bitmap.recycle()
                // Without encryption the source file's own path is passed, so this branch makes no
                // temp copy.
                if (encrypted && fileIOProcessor.useEncryption) {
                    tessBaseAPI.addPageToDocument(pix, "", tessPdfRenderer)
                } else {
                    tessBaseAPI.addPageToDocument(pix, file.path, tessPdfRenderer)
                }
            }

            // All reads run after addPageToDocument has recognized the page. Each extractBlocks
            // call pairs one iterator level number with the block type its results are stored
            // under.
            detectedTextBuilder.append(tessBaseAPI.utF8Text)
            paragraphResults.addAll(extractBlocks(tessBaseAPI, 1, OcrResultBlockType.PARAGRAPH))
            lineResults.addAll(extractBlocks(tessBaseAPI, 2, OcrResultBlockType.LINE))
            wordResults.addAll(extractBlocks(tessBaseAPI, 3, OcrResultBlockType.WORD))

            // The Pix is recycled last, after all results have been read from the engine.
            pix.recycle()
        }

        /**
         * Assigns fresh containers instead of clearing the old ones, so lists returned earlier
         * keep their own page's contents.
         */
        private fun reset(){
            detectedTextBuilder = StringBuilder()
            paragraphResults = ArrayList()
            lineResults = ArrayList()
            wordResults = ArrayList()
        }
    }

    /**
     * Gallero OCR based PDF Renderer
     */
    internal inner class GalleroOcrRenderer(
        private val document: Document,
        private val recognizerInput: DefaultOcrPdfService.OcrInput
    ) : RenderJob {

        /**
         * Same per-page bookkeeping as the Tesseract job; reset() replaces the containers at the
         * start of each recognizeNextPage.
         */
        private var pageIndex: Int = 0
        private var paragraphResults: MutableList<OcrResultBlock> = ArrayList()
        private var lineResults: MutableList<OcrResultBlock> = ArrayList()
        private var wordResults: MutableList<OcrResultBlock> = ArrayList()
        private var detectedTextBuilder: StringBuilder = StringBuilder()
        /**
         * The PDF target. It is passed to tldrRenderer by path when encryption is off, or written
         * from the endRender stream when encryption is on.
         */
        private val documentFile: File
        private val tldrRenderer: TldrPdfRenderer

        /**
         * Only the composer cache is cleared; tldrRenderer gets no cleanup call here.
         */
        override fun release() {
            composerCache.clear()
        }

        /**
         * The document directory is created before the PDF file path is resolved.
         */
        init {
            documentStore.getDocumentDir(document.id).mkdirs()
            documentFile = documentStore.getDocumentFile(document.id, document.name)
            tldrRenderer = TldrPdfRenderer()

        }

        override fun getDetectedText(): String {
            return detectedTextBuilder.toString()
        }

        override fun getParagraphs(): List<OcrResultBlock> {
            return paragraphResults
        }

        @Throws(BitmapAccessException::class, FileNotFoundException::class)
        override fun recognizeNextPage(): Boolean {
            reset()

            // Rendering is begun on the first call. With encryption the renderer gets no file
            // path, and a null pdfConfig falls back to PdfConfig.defaultConfig().
            if (pageIndex == 0) {
                if (fileIOProcessor.useEncryption) {
                    tldrRenderer.beginRender(recognizerInput.pdfConfig ?: PdfConfig.defaultConfig())
                } else {
                    tldrRenderer.beginRender(
                        documentFile.path,
                        recognizerInput.pdfConfig ?: PdfConfig.defaultConfig()
                    )
                }
            }

            // Once every page has been handled, further calls return false.
            if (pageIndex >= recognizerInput.pageCount) {
                return false
            }

            // BitmapInput supplies one bitmap, whatever the pageIndex, and processBitmap recycles
            // it after adding the page.
            when (recognizerInput) {
                is DefaultOcrPdfService.PagesInput -> {
                    processPage(recognizerInput.pages[pageIndex])
                }
                is DefaultOcrPdfService.BitmapInput -> {
                    processBitmap(recognizerInput.bitmap)
                }
                is DefaultOcrPdfService.UrisInput -> {
                    processUri(recognizerInput.uris[pageIndex], recognizerInput.encryptedInput)
                }
            }

            // On the last page endRender finishes the PDF. Its stream is written to documentFile
            // only when encryption is on and the stream is non-null.
            if (pageIndex == recognizerInput.pageCount - 1) {
                val outputStream = tldrRenderer.endRender()
                if (fileIOProcessor.useEncryption && outputStream != null) {
                    fileIOProcessor.write(outputStream, documentFile)
                }
            }

            pageIndex++
            return true
        }

        override fun getWords(): List<OcrResultBlock> {
            return wordResults
        }

        override fun getLines(): List<OcrResultBlock> {
            return lineResults
        }

        /**
         * The bitmap is recycled right after it is added. A null OcrPage adds no blocks to any of
         * the lists.
         */
        private fun processBitmap(bitmap: Bitmap) {
            val ocrPage = tldrRenderer.addPageBitmap(bitmap, 0)
            bitmap.recycle()

            detectedTextBuilder.append(ocrPage?.text)
            ocrPage?.paragraphs?.let { paragraphResults.addAll(it) }
            ocrPage?.lines?.let { lineResults.addAll(it) }
            ocrPage?.words?.let { wordResults.addAll(it) }
        }

        /**
         * Process the URI input.
         */
        @Throws(BitmapAccessException::class)
        private fun processUri(uri: Uri, encrypted: Boolean) {
            // uri.path!! throws NullPointerException for a URI without a path; the encrypted flag
            // comes from the input.
            processImageFile(File(uri.path!!), encrypted)
        }

        /**
         * Process the DocumentPage [Page] input.
         */
        @Throws(BitmapAccessException::class)
        private fun processPage(page: Page) {
            // Prefers the DOCUMENT image and falls back to ORIGINAL. Unlike the Tesseract job, the
            // page counts as encrypted only when fileIOProcessor.useEncryption is on.
            val documentImageFile =
                File(pageFileStorage.getImageURI(page.pageId, PageFileType.DOCUMENT).path!!)
            val originalImageFile =
                File(pageFileStorage.getImageURI(page.pageId, PageFileType.ORIGINAL).path!!)

            val imageFile = when { !documentImageFile.exists() -> originalImageFile else -> documentImageFile }

            processImageFile(imageFile, fileIOProcessor.useEncryption)
        }

        /**
         * Process the image file input for Gallero-OCR.
         */
        @Throws(BitmapAccessException::class)
        private fun processImageFile(file: File, encrypted: Boolean){

            // A missing file is skipped silently, and the caller still advances pageIndex.
            if (!file.exists()) return

            var ocrPage: OcrPage? = null

            // Encrypted files are decoded through fileIOProcessor and passed as a bitmap, which is
            // recycled afterwards. Plain files are read by the renderer from their path.
            if (encrypted) {
                val bitmap = fileIOProcessor.readImage(file)
                    ?: throw BitmapAccessException("Cannot decode an image for PDF page.")
                ocrPage = tldrRenderer.addPageBitmap(bitmap, 0)
                bitmap.recycle()
            } else {
                ocrPage = tldrRenderer.addPageImagePath(file.path)
            }

            // Each list is filled only if the page and that list are non-null.
            detectedTextBuilder.append(ocrPage?.text)
            ocrPage?.paragraphs?.let { paragraphResults.addAll(it) }
            ocrPage?.lines?.let { lineResults.addAll(it) }
            ocrPage?.words?.let { wordResults.addAll(it) }
        }

        /**
         * Fresh containers are assigned, so lists handed out earlier keep the previous page's
         * results.
         */
        private fun reset(){
            detectedTextBuilder = StringBuilder()
            paragraphResults = ArrayList()
            lineResults = ArrayList()
            wordResults = ArrayList()
        }
    }
}
