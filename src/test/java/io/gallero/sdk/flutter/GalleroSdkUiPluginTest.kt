/*
 * Sends the plugin's method calls on the gallero_sdk channel through a DartSide helper and checks
 * each reply: a success value (often JSON text), an error code, or not-implemented. Pages come
 * from createPage, using either the sample photo or a generated sentence image, and tests read
 * back the files whose URIs the replies carry. Without PDF and OCR granted, those calls fail or
 * answer empty. grantPdfAndOcr wraps the SDK component so both services work, and the tests that
 * use it call it before their first page call.
 */
package io.gallero.sdk.flutter

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import androidx.preference.PreferenceManager
import app.di.factory.SdkComponent
import app.document.Document
import app.document.OcrLanguage
import app.document.PageDocument
import app.ocr.DefaultOcrPdfService
import app.ocr.OcrPdfService
import io.gallero.pdf.model.PdfConfig
import io.gallero.sdk.docprocessing.DefaultDocumentProcessor
import io.gallero.sdk.docprocessing.DocumentProcessorMonitor
import io.gallero.sdk.docprocessing.compose.BaseComposerFactory
import io.gallero.sdk.docprocessing.compose.InternalComposerCache
import io.gallero.sdk.docprocessing.compose.JpegComposer
import io.gallero.sdk.docprocessing.compose.SimpleComposer
import io.gallero.sdk.docprocessing.draft.CombinedDocumentDraftExtractor
import io.gallero.sdk.docprocessing.draft.CompositeDraftExtractor
import io.gallero.sdk.docprocessing.draft.MultipleDocumentsDraftExtractor
import io.gallero.sdk.persistence.BlobStoreStrategy
import io.gallero.sdk.persistence.DocumentStoreStrategy
import io.gallero.sdk.persistence.Page
import io.gallero.sdk.persistence.PageStorageSettings
import io.gallero.sdk.process.PDFRenderer
import ocr.OcrSettings
import ocr.PdfRenderer2
import ocr.SapFallbackOcr
import org.apache.pdfbox.Loader
import org.robolectric.RuntimeEnvironment
import host.DartSide
import host.DartSide.Reply
import host.SdkPages
import io.gallero.ocr.PrintedSentence
import io.gallero.sdk.GalleroSDK
import io.gallero.sdk.GalleroSDKInitializer
import io.gallero.sdk.ui.view.ScreenFlows
import org.json.JSONObject
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.io.File
import java.net.URI
import javax.imageio.ImageIO

/**
 * Each of the plugin's methods sent as the Dart side sends it, through the host app's engine
 * (`activity.AppComponent` registers the plugin). The licence stand-in refuses every key.
 */
@RunWith(RobolectricTestRunner::class)
class GalleroSdkUiPluginTest {

    /**
     * Recreated in startHostApp for every test, after the component has been cleared.
     */
    private lateinit var dart: DartSide

    @Before
    fun startHostApp() {
        // The SDK's component is built once per process; each test's app builds its own.
        GalleroSDK.sdkComponent = null
        dart = DartSide()
    }

    private fun call(method: String, arguments: Any? = null): Reply = dart.call("gallero_sdk", method, arguments)

    /**
     * Fails the test, naming the method and the reply, unless the reply is a success, and then
     * unwraps its value.
     */
    private fun success(method: String, arguments: Any? = null): Any? {
        val reply = call(method, arguments)
        assertTrue("$method: $reply", reply is Reply.Success)
        return (reply as Reply.Success).value
    }

    /**
     * Expects the success value's string form to be a JSON object.
     */
    private fun json(method: String, arguments: Any? = null) = JSONObject(success(method, arguments).toString())

    /**
     * Page replies carry file: URIs. File(URI) accepts only absolute file URIs and throws on
     * anything else.
     */
    private fun file(uri: String) = File(URI(uri))

    /** A page as createPage answers it, from examples/page.jpg (a white sheet on a dark table). */
    private fun page(detect: Boolean = false, image: String = "examples/page.jpg"): Map<*, *> {
        // createPage answers JSON text. fromJson turns it back into a map, so the page can be
        // passed as an argument to later calls.
        val text = success("createPage", mapOf("originalImageFileUri" to "file://${File(image).absolutePath}", "shouldDetectDocument" to detect))
        return DartSide.fromJson(text as String) as Map<*, *>
    }

    private fun sentencePage(): Map<*, *> {
        // The sentence image is written to a temporary JPEG so that createPage can read it by
        // path. The file is removed when the JVM exits.
        val jpeg = File.createTempFile("sentence", ".jpg").apply { writeBytes(PrintedSentence.jpeg); deleteOnExit() }
        return page(image = jpeg.path)
    }

    private fun documentImage(page: JSONObject) = BitmapFactory.decodeFile(file(page.getString("documentImageFileUri")).path)

    @Test
    fun licenceStatusIsTheRefusal() {
        val status = json("getLicenseStatus")
        assertFalse(status.getBoolean("isLicenseValid"))
        assertTrue(status.getString("message").isNotEmpty())
    }

    @Test
    fun initializeSdkStartsTheLicenceManagerWithTheKey() {
        val status = json("initializeSdk", mapOf("licenseKey" to "any-key", "documentDetectorMode" to "EDGE_BASED"))
        assertFalse(status.getBoolean("isLicenseValid"))
        // A non-empty key is reported as corrupted, and getLicenseStatus then reports the same
        // state. An empty key gives the not-set status instead.
        assertEquals("StatusFailureCorrupted", status.getString("status"))
        val asked = json("getLicenseStatus")
        assertEquals("StatusFailureCorrupted", asked.getString("status"))
        assertTrue(asked.getString("message"), asked.getString("message").contains("can't be verified"))
        assertEquals("StatusFailureNotSet", json("initializeSdk", mapOf("licenseKey" to "", "documentDetectorMode" to "EDGE_BASED")).getString("status"))
    }

    @Test
    fun initializeSdkConfigurationEncryptsThePagesInItsFormat() {
        success("initializeSdk", mapOf("documentDetectorMode" to "EDGE_BASED", "storageImageFormat" to "PNG",
            "fileEncryptionMode" to "AES128", "fileEncryptionPassword" to "password"))
        try {
            val uri = page()["originalImageFileUri"] as String
            assertTrue(uri, uri.endsWith(".png"))
            // The first four bytes of a plain PNG file. The stored file must not start with them,
            // while decrypting it through the plugin must restore them.
            val png = byteArrayOf(0x89.toByte(), 'P'.code.toByte(), 'N'.code.toByte(), 'G'.code.toByte())
            assertFalse(file(uri).readBytes().copyOf(4).contentEquals(png))
            val bytes = success("getDecryptedDataFromFile", mapOf("fileUri" to uri)) as ByteArray
            assertArrayEquals(png, bytes.copyOf(4))
        } finally {
            // The storage settings are process-wide: the other tests store plain JPEGs.
            GalleroSDKInitializer().withFileEncryption(false, null).withPageStorageSettings(PageStorageSettings.Builder().build())
        }
    }

    @Test
    fun createPageStoresTheImageAndAnswersItsUris() {
        val page = page()
        // All four files must exist right after createPage, even without detection, so a document
        // image and its preview are written from the start.
        for (key in listOf("originalImageFileUri", "documentImageFileUri", "originalPreviewImageFileUri", "documentPreviewImageFileUri")) {
            assertTrue(key, file(page[key] as String).isFile)
        }
    }

    @Test
    fun createPageWithImageBytesDetectsTheSheet() {
        val page = json("createPageWithImageBytes", mapOf("originalImageBytes" to File("examples/page.jpg").readBytes(), "shouldDetectDocument" to true))
        // Any status starting with OK passes, including the flagged OK_BUT_ ones.
        assertTrue(page.getString("detectionStatus").startsWith("OK"))
        // The sheet is 320 x 400 of the 640 x 480 photo: the document image is cut to it.
        assertEquals(320.0, documentImage(page).width.toDouble(), 12.0)
    }

    @Test
    fun detectDocumentFindsTheSheet() {
        val page = json("detectDocument", mapOf("page" to page()))
        assertTrue(page.getString("detectionStatus").startsWith("OK"))
        val polygon = page.getJSONArray("polygon")
        assertEquals(4, polygon.length())
        // The first corner's x is the sheet's left edge as a fraction of the width: 160 of 640 is
        // 0.25, with 0.03 allowed.
        assertEquals(0.25, polygon.getJSONObject(0).getDouble("x"), 0.03)
    }

    @Test
    fun applyImageFilterMakesTheDocumentImageGrey() {
        // A filter works on the document image that detection (or cropping) made.
        val page = json("applyImageFilter", mapOf("page" to page(detect = true), "filter" to "GRAYSCALE"))
        assertEquals("GRAYSCALE", page.getString("filter"))
        val image = documentImage(page)
        // Reads every 7th pixel along the middle row and requires the red byte (bits 16..23) to
        // equal the blue byte (bits 0..7), as it does in any grey pixel.
        val colour = (0 until image.width step 7).map { image.getPixel(it, image.height / 2) }
        assertTrue(colour.all { (it shr 16 and 0xff) == (it and 0xff) })
    }

    @Test
    fun rotatePageTurnsTheDocumentImage() {
        val page = json("rotatePage", mapOf("page" to sentencePage(), "rotationsCount" to 1))
        val image = documentImage(page)
        // One quarter turn swaps the sentence image's width and height.
        assertEquals(PrintedSentence.WIDTH, image.height)
        assertEquals(PrintedSentence.HEIGHT, image.width)
    }

    @Test
    fun cropAndRotatePageCutsToThePolygon() {
        // In normalized coordinates, the polygon keeps the left half of the image, with corners
        // listed clockwise from the top-left.
        val polygon = listOf(0.0 to 0.0, 0.5 to 0.0, 0.5 to 1.0, 0.0 to 1.0).map { mapOf("x" to it.first, "y" to it.second) }
        val page = json("cropAndRotatePage", mapOf("page" to sentencePage(), "rotationsCount" to 0, "polygon" to polygon))
        // The answered polygon keeps the given corners, and the document image shrinks to half the
        // sentence image's width, within 2 pixels.
        assertEquals(0.5, page.getJSONArray("polygon").getJSONObject(1).getDouble("x"), 0.001)
        assertEquals(PrintedSentence.WIDTH / 2.0, documentImage(page).width.toDouble(), 2.0)
    }

    @Test
    fun refreshImageUrisAnswersEachPageWithItsFiles() {
        val pages = listOf(page(), sentencePage())
        val answered = json("refreshImageUris", mapOf("pages" to pages)).getJSONArray("pages")
        // Pages come back in the order they were sent, matched by pageId.
        assertEquals(pages.map { it["pageId"] }, (0 until answered.length()).map { answered.getJSONObject(it).getString("pageId") })
        assertTrue(file(answered.getJSONObject(1).getString("documentImageFileUri")).isFile)
    }

    @Test
    fun createPdfIsRefusedWithoutThePdfFeature() {
        val reply = call("createPdf", mapOf("pages" to listOf(page(), sentencePage()),
            "options" to mapOf("pageDirection" to "AUTO", "pageSize" to "A4", "pdfAttributes" to mapOf("title" to "Scan"))))
        // Without PDF creation granted, the failure reaches Dart as an error coded IOException
        // rather than as a success.
        assertEquals("IOException", (reply as Reply.Error).code)
    }

    /**
     * The SDK's component with the PDF renderer and OCR service doing what they do once the licence
     * grants PDF creation and OCR (as GalleroPDFRenderer and SapFallbackOcr run then); the plugin
     * takes its parts from it at its first page call.
     */
    private fun grantPdfAndOcr() {
        // The host's start builds the component off the main thread (its blob task).
        val sdk = ScreenFlows.await { GalleroSDK.sdkComponent }
        // The component's own page file storage and file IO are reused below, so the composed
        // documents read the pages the plugin stored.
        val app = RuntimeEnvironment.getApplication()
        val preferences = PreferenceManager.getDefaultSharedPreferences(app)
        val pageFileStorage = sdk.pageFileStorage()
        val fileIO = sdk.fileIOProcessor()
        val documentStore = DocumentStoreStrategy(app, preferences)
        val simpleComposer = SimpleComposer(documentStore, pageFileStorage, fileIO)
        val documentProcessor = DefaultDocumentProcessor(documentStore,
            BaseComposerFactory(simpleComposer, JpegComposer(documentStore, pageFileStorage)), DocumentProcessorMonitor(documentStore))
        val draftExtractor = CompositeDraftExtractor(CombinedDocumentDraftExtractor(documentStore, preferences), MultipleDocumentsDraftExtractor(preferences))
        // Returns the bitmap unchanged and ignores recycle, so the OCR step reads the page images
        // as they are stored.
        val binarizer = object : PdfRenderer2.BitmapBinarizer {
            override fun binarize(bitmap: Bitmap, recycle: Boolean): Bitmap = bitmap
        }
        val pdfRenderer2 = PdfRenderer2(documentStore, pageFileStorage, BlobStoreStrategy(app, preferences), binarizer, fileIO, InternalComposerCache(app))
        // Delegates every PDFRenderer member to the component's renderer except
        // renderDocumentFromPages. That one builds a combined draft titled scan, attaches the
        // given PDF config and returns the composed file.
        val pdf = object : PDFRenderer by sdk.pdfRenderer() {
            override fun renderDocumentFromPages(pages: List<Page>, pdfConfig: PdfConfig): File? =
                draftExtractor.extract(PageDocument(pages, "scan"))[0].also { it.pdfConfig = pdfConfig }
                    .let { documentProcessor.processDocument(it).documentFile }
        }
        // Delegates the OCR service the same way, but recognizeText runs SapFallbackOcr's
        // Tesseract path with English only and a fixed ocr.pdf document.
        val ocr = object : OcrPdfService by sdk.ocrPdfService() {
            override fun recognizeText(pages: List<Page>) = SapFallbackOcr(sdk.sapManager(), pdfRenderer2, setOf(OcrLanguage.ENG),
                documentStore, simpleComposer, OcrSettings(false), Document().apply { id = "ocr"; name = "ocr.pdf" },
                DefaultOcrPdfService.PagesInput(pages, OcrPdfService.EngineMode.TESSERACT, null)).performTesseractOcr()
        }
        // Everything else comes from the original component. The plugin reads
        // GalleroSDK.sdkComponent, so this replacement is what its later page calls use.
        GalleroSDK.sdkComponent = object : SdkComponent by sdk {
            override fun pdfRenderer() = pdf
            override fun ocrPdfService() = ocr
        }
    }

    @Test
    fun createPdfWithThePdfFeatureWritesOnePageAPage() {
        grantPdfAndOcr()
        val uri = success("createPdf", mapOf("pages" to listOf(page(), sentencePage()),
            "options" to mapOf("pageDirection" to "AUTO", "pageSize" to "A4", "pdfAttributes" to mapOf("title" to "Scan")))) as String
        // The PDF was moved into the plugin storage.
        assertTrue(uri.contains("gallero-sdk-plugin-storage"))
        // PDFBox must open the file and find one page per page sent, plus the title taken from
        // pdfAttributes.
        Loader.loadPDF(file(uri)).use { pdf ->
            assertEquals(2, pdf.numberOfPages)
            assertEquals("Scan", pdf.documentInformation.title)
        }
    }

    @Test
    fun performOcrWithTheOcrFeatureReadsTheSentence() {
        // English traineddata is installed first, as in the test that runs without OCR granted.
        SdkPages.installOcrData("eng")
        grantPdfAndOcr()
        val result = json("performOcr", mapOf("pages" to listOf(sentencePage()), "options" to mapOf(
            "languages" to listOf("en"), "engine" to "TESSERACT", "shouldGeneratePdf" to false,
            "pdfOptions" to mapOf("pageDirection" to "AUTO", "pageSize" to "A4", "pdfAttributes" to mapOf<String, Any>()))))
        // The plain text must equal the sentence after trimming, and the third word on the first
        // page must be brown.
        assertEquals(PrintedSentence.TEXT, result.getString("plainText").trim())
        assertEquals("brown", result.getJSONArray("pages").getJSONObject(0).getJSONArray("words").getJSONObject(2).getString("text"))
    }

    @Test
    fun getOcrConfigsNamesTheInstalledLanguages() {
        SdkPages.installOcrData("eng")
        val configs = json("getOcrConfigs")
        // The language is answered as the two-letter code en, while the file on disk is
        // eng.traineddata in ocrBlobsPath.
        assertEquals("en", configs.getJSONArray("installedLanguages").getString(0))
        assertTrue(File(configs.getString("ocrBlobsPath"), "eng.traineddata").isFile)
    }

    @Test
    fun writeTiffWritesOnePageAPage() {
        // CCITT T6 is a bilevel compression, which is why binarized is set. The TIFF must then
        // hold two images, the second as wide as the sentence image.
        val uri = success("writeTiff", mapOf("pages" to listOf(page(), sentencePage()),
            "options" to mapOf("binarized" to true, "compression" to "CCITT_T6", "dpi" to 300))) as String
        ImageIO.createImageInputStream(file(uri)).use { input ->
            val reader = ImageIO.getImageReaders(input).next()
            reader.input = input
            assertEquals(2, reader.getNumImages(true))
            assertEquals(PrintedSentence.WIDTH, reader.getWidth(1))
        }
    }

    @Test
    fun performOcrGivesNoTextWithoutTheOcrFeature() {
        SdkPages.installOcrData("eng")
        val result = json("performOcr", mapOf("pages" to listOf(sentencePage()), "options" to mapOf(
            "languages" to listOf("en"), "engine" to "TESSERACT", "shouldGeneratePdf" to false,
            "pdfOptions" to mapOf("pageDirection" to "AUTO", "pageSize" to "A4", "pdfAttributes" to mapOf<String, Any>()))))
        // Without OCR granted, the call still succeeds, but it answers no pages and no plainText
        // key.
        assertEquals(0, result.getJSONArray("pages").length())
        assertFalse(result.has("plainText"))
    }

    @Test
    fun getFilteredDocumentPreviewUriWritesTheFilteredPreview() {
        val uri = success("getFilteredDocumentPreviewUri", mapOf("page" to page(detect = true), "filter" to "GRAYSCALE")) as String
        assertTrue(file(uri).isFile)
    }

    @Test
    fun getDecryptedDataFromFileAnswersTheBytes() {
        val page = page()
        val bytes = success("getDecryptedDataFromFile", mapOf("fileUri" to page["originalImageFileUri"])) as ByteArray
        // With no encryption configured, the decrypted bytes equal the file's raw bytes.
        assertArrayEquals(file(page["originalImageFileUri"] as String).readBytes(), bytes)
    }

    @Test
    fun deletePageRemovesItsFiles() {
        val page = page()
        success("deletePage", mapOf("page" to page))
        assertFalse(file(page["originalImageFileUri"] as String).exists())
        assertFalse(file(page["documentImageFileUri"] as String).exists())
    }

    @Test
    fun cleanupStorageRemovesPagesAndPluginFiles() {
        val page = page()
        // A TIFF written to plugin storage shows that cleanupStorage removes plugin files as well
        // as page files.
        val tiff = success("writeTiff", mapOf("pages" to listOf(page), "options" to mapOf("binarized" to false))) as String
        success("cleanupStorage")
        assertFalse(file(page["originalImageFileUri"] as String).exists())
        assertFalse(file(tiff).exists())
    }

    @Test
    fun aMissingArgumentAnswersTheJobsError() {
        // rotatePage without a page fails looking for its files, and writeTiff without pages fails
        // with a NullPointerException. Each error's code is the exception's class name.
        assertEquals("FileAccessException", (call("rotatePage", mapOf("rotationsCount" to 1)) as Reply.Error).code)
        assertEquals("NullPointerException", (call("writeTiff", mapOf("options" to mapOf("binarized" to false))) as Reply.Error).code)
    }

    @Test
    fun aMethodNoSubpluginKnowsIsNotImplemented() {
        // A method no subplugin handles gets the not-implemented reply rather than an error.
        assertEquals(Reply.NotImplemented, call("noSuchMethod"))
    }
}
