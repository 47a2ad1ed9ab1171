/*
 * Runs page jobs end to end through the SDK's own page file storage and page processor. Before
 * each test it clears the process-wide component and initializes it with the edge-based detector
 * and PNG storage. Test photos are drawn pixel by pixel, so each expected crop size, polygon
 * corner and colour follows from known rectangles. The tests go through adding a page, detection
 * and cropping, a quarter turn, filters, a size limit, a photo without paper, flagged detections,
 * and the errors raised when an image file is missing.
 */
package io.gallero.sdk.docprocessing

import android.app.Application
import android.graphics.Bitmap
import android.graphics.Color
import io.gallero.sdk.GalleroSDK
import io.gallero.sdk.GalleroSDKInitializer
import io.gallero.sdk.core.contourdetector.ContourDetector
import io.gallero.sdk.core.contourdetector.DetectionStatus
import io.gallero.sdk.exceptions.files.FileAccessException
import io.gallero.sdk.persistence.Page
import io.gallero.sdk.persistence.PageFileStorage.PageFileType
import io.gallero.sdk.persistence.PageStorageProcessor
import io.gallero.sdk.persistence.PageStorageSettings
import io.gallero.sdk.process.ImageFilterType
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import java.awt.image.BufferedImage
import java.io.ByteArrayOutputStream
import java.io.File
import javax.imageio.ImageIO

/**
 * The page jobs through the parts GalleroSDK hands out after the SDK's start (no licence gate
 * stands before them): page file storage and page processor over the native contour detector and
 * image processor.
 */
@RunWith(RobolectricTestRunner::class)
class PageProcessorTest {

    private val app: Application = RuntimeEnvironment.getApplication()
    private val settings = PageStorageSettings.Builder().imageFormat(io.gallero.sdk.persistence.CameraImageFormat.PNG).build()
    /**
     * Set in startSdk before each test. The two getters below read it at every use, so they always
     * reach the current test's SDK.
     */
    private lateinit var sdk: GalleroSDK
    private val pageFileStorage get() = sdk.getPageFileStorage()
    private val pageProcessor get() = sdk.getPageProcessor()

    @Before
    fun startSdk() {
        // Clearing the cached component makes initialize build a fresh one with this test's
        // settings instead of keeping the one an earlier test left.
        GalleroSDK.sdkComponent = null
        GalleroSDKInitializer().withContourDetectorType(ContourDetector.Type.EDGE_BASED)
            .withPageStorageSettings(settings).initialize(app)
        sdk = GalleroSDK(app)
    }

    /** A 400x300 photo: white paper from (30,20) to (370,280) with a (black) mark near its top-left corner, on a dark desk. */
    private fun photo(paper: Boolean = true, mark: Int = 0x000000): ByteArray {
        val image = BufferedImage(400, 300, BufferedImage.TYPE_INT_RGB)
        for (y in 0 until 300) for (x in 0 until 400) {
            // The paper spans x 30..369 and y 20..279, which is 340 x 260 pixels. The mark is a 40
            // x 30 block at x 50..89 and y 40..69, and it is drawn only where there is paper.
            val onPaper = paper && x in 30 until 370 && y in 20 until 280
            val onMark = onPaper && x in 50 until 90 && y in 40 until 70
            image.setRGB(x, y, if (onMark) mark else if (onPaper) 0xF0F0F0 else 0x3C3C46)
        }
        return ByteArrayOutputStream().also { ImageIO.write(image, "jpg", it) }.toByteArray()
    }

    /**
     * The !! turns a missing document image into a NullPointerException that fails the test at the
     * call.
     */
    private fun document(pageId: String): Bitmap = pageFileStorage.getImage(pageId, PageFileType.DOCUMENT)!!

    @Test
    fun addedJpegPageIsDetectedCroppedRotatedFilteredAndRemoved() {
        val pageId = pageFileStorage.add(photo())
        assertTrue(pageId in pageFileStorage.getStoredPages())
        assertEquals(400, pageFileStorage.getImage(pageId, PageFileType.ORIGINAL)!!.width)
        val files = listOf(pageFileStorage.getImageURI(pageId, PageFileType.ORIGINAL), pageFileStorage.getPreviewImageURI(pageId, PageFileType.ORIGINAL)).map { File(it.path!!) }
        assertTrue(files.all { it.length() > 0 })
        // The test expects the preview width to equal previewTargetMax exactly, here for the
        // original image and later for the document image.
        assertEquals(settings.previewTargetMax, pageFileStorage.getPreviewImage(pageId, PageFileType.ORIGINAL)!!.width)

        val detected = pageProcessor.detectDocument(Page(pageId))
        assertEquals(DetectionStatus.OK, detected.detectionStatus)
        // Polygon points are fractions of the image size. The paper's left edge, 30 of 400, gives
        // 0.075, and its bottom edge, 280 of 300, gives about 0.933, each allowed 0.02 off.
        assertEquals(30f / 400, detected.polygon[0].x, 0.02f)
        assertEquals(280f / 300, detected.polygon[2].y, 0.02f)
        val cropped = document(pageId)
        // The crop must match the paper's 340 x 260 within 8 pixels either way.
        assertEquals(340.0, cropped.width.toDouble(), 8.0)
        assertEquals(260.0, cropped.height.toDouble(), 8.0)
        assertEquals(settings.previewTargetMax, pageFileStorage.getPreviewImage(pageId, PageFileType.DOCUMENT)!!.width)
        // The mark starts 20 pixels right of and 20 pixels below the paper's corner and covers 40
        // x 30, so (40,25) in the crop falls inside it.
        assertTrue(Color.red(cropped.getPixel(40, 25)) < 60) // the mark, now near the crop's corner

        // one clockwise quarter turn: the document stands upright, the mark goes to the top-right
        val rotated = pageProcessor.cropAndRotate(detected, 1, detected.polygon)
        val turned = document(pageId)
        assertEquals(cropped.height.toDouble(), turned.width.toDouble(), 2.0)
        assertTrue(Color.red(turned.getPixel(turned.width - 25, 40)) < 60)
        // The quarter turn is applied to the stored original as well: its width becomes the
        // photo's 300-pixel height.
        assertEquals(300, pageFileStorage.getImage(pageId, PageFileType.ORIGINAL)!!.width)
        // A clockwise turn makes a point's new x equal 1 minus its old y. The first corner
        // therefore comes from the paper's bottom edge: 1 − 280/300 ≈ 0.067.
        assertEquals(1f - 280f / 300, rotated.polygon[0].x, 0.02f)

        val documentFile = File(pageFileStorage.getImageURI(pageId, PageFileType.DOCUMENT).path!!)
        assertTrue(documentFile.exists())
        assertTrue(pageFileStorage.remove(pageId))
        assertFalse(pageId in pageFileStorage.getStoredPages())
        // remove must delete the page's folder as well as its files, so the document file's parent
        // directory is checked too.
        assertFalse(documentFile.exists() || documentFile.parentFile!!.exists())
    }

    /**
     * Samples every 7th pixel in both directions and keeps the distinct colours. That is enough to
     * tell a filter's palette without reading every pixel.
     */
    private fun colours(image: Bitmap) = (0 until image.height step 7).flatMap { y -> (0 until image.width step 7).map { image.getPixel(it, y) } }.toSet()

    @Test
    fun filtersChangeThePixelsAsTheirNamesSay() {
        // A red mark lets the colour filters be told apart from the grey ones.
        val page = pageProcessor.detectDocument(Page(pageFileStorage.add(photo(mark = 0xC81E1E))))
        // In the crop, (40,35) lies inside the mark, which sits 20 pixels in from the crop's
        // corner.
        val mark = document(page.pageId).getPixel(40, 35)
        assertTrue(Color.red(mark) > 150 && Color.green(mark) < 80)

        pageProcessor.applyFilter(page, ImageFilterType.GRAYSCALE)
        val grey = colours(document(page.pageId))
        assertTrue(grey.all { Color.red(it) == Color.green(it) && Color.green(it) == Color.blue(it) })
        // More than two grey levels keeps a black-and-white result from passing as grayscale.
        assertTrue(grey.size > 2)

        pageProcessor.applyFilter(page, ImageFilterType.BINARIZED)
        // The binarized image may hold only pure black and pure white, and both must occur.
        assertEquals(setOf(Color.BLACK, Color.WHITE), colours(document(page.pageId)))

        // colour document: the paper turns white, the coloured mark keeps its colour
        pageProcessor.applyFilter(page, ImageFilterType.COLOR_DOCUMENT)
        val colourDocument = document(page.pageId)
        assertEquals(Color.WHITE, colourDocument.getPixel(200, 150))
        assertEquals(mark, colourDocument.getPixel(40, 35))
    }

    @Test
    fun aFilteredPageKeepsItsSizeLimitWhenTheFilterIsTakenOff() {
        // The page starts with a grayscale filter and a 100 x 100 document size limit, both
        // applied when detection makes the document image.
        val limited = Page(pageFileStorage.add(photo()), filter = ImageFilterType.GRAYSCALE, documentImageSizeLimit = Page.Size(100, 100))
        val page = pageProcessor.detectDocument(limited)

        pageProcessor.applyFilter(page, ImageFilterType.NONE)

        // Removing the filter must still honour the size limit, so the 340-pixel-wide crop may not
        // come back at full width.
        assertTrue(document(page.pageId).width <= 100)
    }

    @Test
    fun aPhotoWithoutPaperIsReportedAsNothingDetectedAndKeepsTheWholeImage() {
        // With createDocument set, add detects at once. With no paper to find, the document image
        // is still written, as the whole 400-pixel-wide photo.
        val page = pageFileStorage.add(photo(paper = false), PageStorageProcessor.Configuration(createDocument = true))

        assertEquals(DetectionStatus.ERROR_NOTHING_DETECTED, page.detectionStatus)
        assertEquals(400, document(page.pageId).width)
    }

    @Test
    fun smallOrCroppedOffDocumentsAreFlaggedButKeepTheirPolygon() {
        val detector = sdk.getContourDetector()
        assertEquals(DetectionStatus.OK, detector.detect(photo()).status)

        // Raising the accepted size score to 95 makes the same paper count as too small, while its
        // four corners are still returned.
        detector.setAcceptedSizeScore(95.0)
        val small = detector.detect(photo())
        assertEquals(DetectionStatus.OK_BUT_TOO_SMALL, small.status)
        assertEquals(4, small.polygon.size)

        // The size score is reset to 0 so that only the 1:1 aspect ratio can fail, and the paper,
        // 340 x 260, is not square.
        detector.setAcceptedSizeScore(0.0)
        detector.setRequiredAspectRatios(listOf(io.gallero.sdk.AspectRatio(1.0, 1.0)))
        assertEquals(DetectionStatus.OK_BUT_BAD_ASPECT_RATIO, detector.detect(photo()).status)
    }

    @Test
    fun missingImagesGiveTheErrorTheCodeHas() {
        val pageId = pageFileStorage.add(photo())
        // never cropped: no document image to filter
        assertTrue(runCatching { pageProcessor.applyFilter(Page(pageId), ImageFilterType.GRAYSCALE) }.exceptionOrNull() is FileAccessException)
        // the original image is gone: nothing to detect on
        assertTrue(File(pageFileStorage.getImageURI(pageId, PageFileType.ORIGINAL).path!!).delete())
        // With the original file deleted, detection fails with FileAccessException as well.
        assertTrue(runCatching { pageProcessor.detectDocument(Page(pageId)) }.exceptionOrNull() is FileAccessException)
    }
}
